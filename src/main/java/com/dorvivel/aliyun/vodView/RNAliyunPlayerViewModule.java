/*
 * Registers a native module named RNAliyunPlayerView that adds no methods of its own and only
 * passes the application context to its base class.
 */
package com.dorvivel.aliyun.vodView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNAliyunPlayerViewModule extends ReactContextBaseJavaModule {



    public RNAliyunPlayerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNAliyunPlayerView";
    }
}
