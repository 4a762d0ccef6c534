// Stand-in for React Native's NativeModule (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): a module JS finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
