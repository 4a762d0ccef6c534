// Stands for the third-party React Native package ClipboardPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.clipboard;

import com.facebook.react.ReactPackage;

public class ClipboardPackage implements ReactPackage {
}
