// Stand-in for React Native's WritableArray (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): a JS array native code fills.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushMap(ReadableMap value);

    void pushArray(ReadableArray value);
}
