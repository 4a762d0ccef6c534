// Stand-in for React Native's ReactApplication (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): the app that owns the host.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
