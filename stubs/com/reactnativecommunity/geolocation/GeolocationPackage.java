// Stands for the third-party React Native package GeolocationPackage, whose Java needs the real React Native to build; registers nothing here.
package com.reactnativecommunity.geolocation;

import com.facebook.react.ReactPackage;

public class GeolocationPackage implements ReactPackage {
}
