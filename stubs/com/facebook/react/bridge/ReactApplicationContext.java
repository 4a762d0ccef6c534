// Stand-in for React Native's ReactApplicationContext (React Native's Android-only native
// libraries, JNI bridge and JS engine, cannot load on the JVM under Robolectric): the app-wide
// React context that native modules are made with.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
