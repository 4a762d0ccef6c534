// Stand-in for React Native's ReactInstanceManager (React Native's Android-only native libraries,
// JNI bridge and JS engine, cannot load on the JVM under Robolectric): "loads" the JS bundle (the
// file must exist; JS is not run), then creates the context with every package's native modules and
// view managers, kept by name, and follows the host activity.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application mApplication;
    private final String mJSBundleFile;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    public ReactInstanceManager(Application application, String jsBundleFile,
            List<ReactPackage> packages) {
        mApplication = application;
        mJSBundleFile = jsBundleFile;
        mPackages = packages;
    }

    public ReactApplicationContext createReactContext() {
        if (mJSBundleFile == null || !new File(mJSBundleFile).isFile()) {
            throw new RuntimeException("Unable to load script. Make sure the JS bundle is in place: "
                    + mJSBundleFile);
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
        Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                register(nativeModules, module.getName(), module, "Native module ");
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                register(viewManagers, manager.getName(), manager, "View manager ");
            }
        }
        context.initialize(nativeModules, viewManagers);
        mCurrentReactContext = context;
        return context;
    }

    private static <T> void register(Map<String, T> registry, String name, T item, String kind) {
        T existing = registry.put(name, item);
        if (existing != null) {
            throw new IllegalStateException(kind + item.getClass().getSimpleName()
                    + " tried to override " + existing.getClass().getSimpleName() + " for name " + name
                    + ". Check the getPackages() method in MainApplication.java");
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public void onHostResume(Activity activity) {
        if (mCurrentReactContext == null) {
            createReactContext();
        }
        mCurrentReactContext.setCurrentActivity(activity);
    }

    public void onHostPause() {
        // The paused activity stays the current one until it is destroyed, as in React Native.
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.setCurrentActivity(null);
        }
    }
}
