// Stands for the third-party React Native package ReactNativeAudioPackage, whose Java needs the real React Native to build; registers nothing here.
package com.rnim.rn.audio;

import com.facebook.react.ReactPackage;

public class ReactNativeAudioPackage implements ReactPackage {
}
