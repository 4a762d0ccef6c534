// Stands for the third-party React Native package WeChatPackage, whose Java needs the real React Native to build; registers nothing here.
package cn.reactnative.modules.wx;

import com.facebook.react.ReactPackage;

public class WeChatPackage implements ReactPackage {
}
