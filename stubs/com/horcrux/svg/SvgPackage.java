// Stands for the third-party React Native package SvgPackage, whose Java needs the real React Native to build; registers nothing here.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
