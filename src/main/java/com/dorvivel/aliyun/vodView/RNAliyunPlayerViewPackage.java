/*
 * A React Native package that supplies one player-view native module, built with the React
 * context, and one view manager.
 */
package com.dorvivel.aliyun.vodView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers the player-view module (RNAliyunPlayerView) and its view manager, which JS resolves by
 * the name AliyunPlayView.
 */
public class RNAliyunPlayerViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.<NativeModule>asList(new RNAliyunPlayerViewModule(reactApplicationContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        // A fresh mutable list on each call; the view manager takes no context, unlike the module.
        List<ViewManager> views = new ArrayList<>();
        views.add(new RNAliyunPlayerViewManager());
        return views;
    }
}
