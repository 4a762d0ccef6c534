// Stand-in for React Native's UiThreadUtil (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): runs work on the main looper, at
// once when already on it, posted otherwise.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isOnUiThread()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
