/*
 * Registers a native module with the same name as the view manager; apart from the base class, it
 * offers JS nothing to call.
 */
package com.dorvivel.aliyun.screenView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNAliyunPlayerScreenViewModule extends ReactContextBaseJavaModule {
    private static final String TAG = "ScreenViewModule";
    private static final String VID = "vid";
    private static final String PLAY_AUTH = "playAuth";
    public RNAliyunPlayerScreenViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNAliyunPlayerScreenView";
    }
}
