// Stands for the third-party React Native package RNCMaskedViewPackage, whose Java needs the real React Native to build; registers nothing here.
package org.reactnative.maskedview;

import com.facebook.react.ReactPackage;

public class RNCMaskedViewPackage implements ReactPackage {
}
