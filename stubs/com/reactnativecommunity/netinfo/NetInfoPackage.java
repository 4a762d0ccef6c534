// Stands for the third-party React Native package NetInfoPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.netinfo;

import com.facebook.react.ReactPackage;

public class NetInfoPackage implements ReactPackage {
}
