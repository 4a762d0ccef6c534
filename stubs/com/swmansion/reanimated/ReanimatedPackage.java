// Stands for the third-party React Native package ReanimatedPackage, whose Java needs the real React Native to build; registers nothing here.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
