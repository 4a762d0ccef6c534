// Stands for the third-party React Native package RNDeviceInfo, whose Java needs the real React Native to build; registers nothing here.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
