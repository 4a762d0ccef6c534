// Stands for the third-party React Native package ImagePickerPackage, whose Java needs the real React Native to build; registers nothing here.
package com.imagepicker;

import com.facebook.react.ReactPackage;

public class ImagePickerPackage implements ReactPackage {
}
