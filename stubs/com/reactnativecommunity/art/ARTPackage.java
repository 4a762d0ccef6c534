// Stands for the third-party React Native package ARTPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.art;

import com.facebook.react.ReactPackage;

public class ARTPackage implements ReactPackage {
}
