// Stands for the third-party React Native package KCKeepAwakePackage, whose Java needs the real React Native to build; registers nothing here.
package com.corbt.keepawake;

import com.facebook.react.ReactPackage;

public class KCKeepAwakePackage implements ReactPackage {
}
