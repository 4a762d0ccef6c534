// Stand-in for React Native's MainReactPackage (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): registers nothing, since the
// real one's core modules need those libraries.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
