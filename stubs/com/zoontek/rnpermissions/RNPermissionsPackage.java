// Stands for the third-party React Native package RNPermissionsPackage, whose Java needs the real React Native to build; registers nothing here.
package com.zoontek.rnpermissions;

import com.facebook.react.ReactPackage;

public class RNPermissionsPackage implements ReactPackage {
}
