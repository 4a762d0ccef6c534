// Stands for the third-party React Native package RestartPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativerestart;

import com.facebook.react.ReactPackage;

public class RestartPackage implements ReactPackage {
}
