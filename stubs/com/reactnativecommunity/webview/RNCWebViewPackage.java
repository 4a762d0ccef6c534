// Stands for the third-party React Native package RNCWebViewPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
