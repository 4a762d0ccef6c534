// Stands for the third-party React Native package RNSoundPackage, whose Java needs the real React Native to build; registers nothing here.
package com.zmxv.RNSound;

import com.facebook.react.ReactPackage;

public class RNSoundPackage implements ReactPackage {
}
