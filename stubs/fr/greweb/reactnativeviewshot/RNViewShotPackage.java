// Stands for the third-party React Native package RNViewShotPackage, whose Java needs the real React Native to build; registers nothing here.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;

public class RNViewShotPackage implements ReactPackage {
}
