// Stands for the third-party React Native package SendSMSPackage, whose Java needs the real React
// Native to build; registers nothing here. The app takes its one shared instance.
package com.tkporter.sendsms;

import com.facebook.react.ReactPackage;

public class SendSMSPackage implements ReactPackage {

    private static class Holder {
        private static final SendSMSPackage INSTANCE = new SendSMSPackage();
    }

    public static SendSMSPackage getInstance() {
        return Holder.INSTANCE;
    }
}
