/*
 * A React Native package that supplies one push-notification native module, built with the React
 * context, and no view managers.
 */
package com.dorvivel.push;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the push module, which JS reaches as YRNPushNotification.
 */
public class PushNotificationPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new module instance per call, tied to the context it receives.
        return Arrays.<NativeModule>asList(new PushNotificationModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
