// Stands for the third-party React Native package LocalBarcodeRecognizerPackage, whose Java needs the real React Native to build; registers nothing here.
package cn.jystudio.local.barcode.recognizer;

import com.facebook.react.ReactPackage;

public class LocalBarcodeRecognizerPackage implements ReactPackage {
}
