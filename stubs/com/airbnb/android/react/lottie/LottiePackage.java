// Stands for the third-party React Native package LottiePackage, whose Java needs the real React Native to build; registers nothing here.
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
