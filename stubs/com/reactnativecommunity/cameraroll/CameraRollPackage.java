// Stands for the third-party React Native package CameraRollPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.cameraroll;

import com.facebook.react.ReactPackage;

public class CameraRollPackage implements ReactPackage {
}
