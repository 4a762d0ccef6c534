// Stands for the third-party React Native package RNReactNativeHapticFeedbackPackage, whose Java needs the real React Native to build; registers nothing here.
package com.mkuczera;

import com.facebook.react.ReactPackage;

public class RNReactNativeHapticFeedbackPackage implements ReactPackage {
}
