// Stands for the third-party React Native package PickerPackage, whose Java needs the real React Native to build; registers nothing here.
package com.velrezo.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;

public class PickerPackage implements ReactPackage {
}
