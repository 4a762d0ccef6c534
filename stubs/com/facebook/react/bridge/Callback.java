// Stand-in for React Native's Callback (React Native's Android-only native libraries, JNI bridge
// and JS engine, cannot load on the JVM under Robolectric): a JS function native code calls back.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
