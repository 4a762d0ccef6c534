// Stands for the third-party React Native package RNFSPackage, whose Java needs the real React Native to build; registers nothing here.
package com.rnfs;

import com.facebook.react.ReactPackage;

public class RNFSPackage implements ReactPackage {
}
