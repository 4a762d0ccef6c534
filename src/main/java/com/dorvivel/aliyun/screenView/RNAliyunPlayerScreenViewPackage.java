/*
 * Registers the player with React Native: one native module named after the view, and one view
 * manager that creates the player views. React Native calls each factory method when it sets up
 * this package.
 */
package com.dorvivel.aliyun.screenView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RNAliyunPlayerScreenViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.<NativeModule>asList(new RNAliyunPlayerScreenViewModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        List<ViewManager> views = new ArrayList<>();
        // Each call creates a new manager, and each manager tracks its own last created view and
        // context.
        views.add(new RNAliyunPlayerScreenViewManager());
        return views;
    }
}
