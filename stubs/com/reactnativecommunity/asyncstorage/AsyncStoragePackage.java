// Stands for the third-party React Native package AsyncStoragePackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.asyncstorage;

import com.facebook.react.ReactPackage;

public class AsyncStoragePackage implements ReactPackage {
}
