// Stands for the third-party React Native package SafeAreaContextPackage, whose Java needs the real React Native to build; registers nothing here.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
