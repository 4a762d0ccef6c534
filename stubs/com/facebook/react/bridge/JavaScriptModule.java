// Stand-in for React Native's JavaScriptModule (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): a JS-side interface native code
// calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
