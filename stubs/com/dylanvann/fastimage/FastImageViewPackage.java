// Stands for the third-party React Native package FastImageViewPackage, whose Java needs the real React Native to build; registers nothing here.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
