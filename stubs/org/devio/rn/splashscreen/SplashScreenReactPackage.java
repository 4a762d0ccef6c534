// Stands for the third-party React Native package SplashScreenReactPackage, whose Java needs the real React Native to build; registers nothing here.
package org.devio.rn.splashscreen;

import com.facebook.react.ReactPackage;

public class SplashScreenReactPackage implements ReactPackage {
}
