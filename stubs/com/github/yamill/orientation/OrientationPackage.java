// Stands for the third-party React Native package OrientationPackage, whose Java needs the real React Native to build; registers nothing here.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
