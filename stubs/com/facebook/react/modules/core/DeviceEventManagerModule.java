// Stand-in for React Native's DeviceEventManagerModule (React Native's Android-only native
// libraries, JNI bridge and JS engine, cannot load on the JVM under Robolectric): holds the emitter
// interface for device events; ReactContext.getJSModule gives its implementation.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import javax.annotation.Nullable;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, @Nullable Object data);
    }
}
