// Stand-in for SoLoader, React Native's native library loader: the real one fails under Robolectric
// (no nativeLibraryDir), and the React Native libraries it would load are stood in, so there is
// nothing to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
    }
}
