// Stand-in for React Native's ReadableMapKeySetIterator (React Native's Android-only native
// libraries, JNI bridge and JS engine, cannot load on the JVM under Robolectric): walks a map's
// keys.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
