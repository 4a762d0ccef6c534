// Stands for the third-party React Native package LinearGradientPackage, whose Java needs the real React Native to build; registers nothing here.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
