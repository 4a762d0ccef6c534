// Stands for the third-party React Native package RNGestureHandlerPackage, whose Java needs the real React Native to build; registers nothing here.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
