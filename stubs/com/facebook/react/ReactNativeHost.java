// Stand-in for React Native's ReactNativeHost (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric): builds the instance manager,
// once, from the app's bundle path and package list.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getJSBundleFile(),
                    getPackages());
        }
        return mReactInstanceManager;
    }

    public Application getApplication() {
        return mApplication;
    }

    public abstract boolean getUseDeveloperSupport();

    protected String getJSBundleFile() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
