/*
 * A React Native package that supplies one hot-update native module, built with the React context,
 * and no view managers.
 */
package com.dorvivel.rnupdate.local.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the hot-update module, which JS reaches as CUpdate.
 */
public class CUpdatePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        // A new module instance per call, tied to the context it receives.
        return Arrays.<NativeModule>asList(new CUpdateModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
