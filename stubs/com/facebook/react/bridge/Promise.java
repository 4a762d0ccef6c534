// Stand-in for React Native's Promise (React Native's Android-only native libraries, JNI bridge and
// JS engine, cannot load on the JVM under Robolectric): the JS promise a @ReactMethod settles.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable throwable);
}
