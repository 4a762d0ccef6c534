// Stand-in for React Native's ReadableArray (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): a JS array handed to native
// code.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    ArrayList<Object> toArrayList();
}
