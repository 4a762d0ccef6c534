// Stands for the third-party React Native package ImageResizerPackage, whose Java needs the real React Native to build; registers nothing here.
package fr.bamlab.rnimageresizer;

import com.facebook.react.ReactPackage;

public class ImageResizerPackage implements ReactPackage {
}
