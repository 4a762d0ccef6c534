// Stands for the third-party React Native package IDFAPackage, whose Java needs the real React Native to build; registers nothing here.
package com.PTR.IDFA;

import com.facebook.react.ReactPackage;

public class IDFAPackage implements ReactPackage {
}
