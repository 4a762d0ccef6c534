// Stands for the third-party React Native package RNCViewPagerPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.viewpager;

import com.facebook.react.ReactPackage;

public class RNCViewPagerPackage implements ReactPackage {
}
