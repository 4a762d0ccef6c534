// Stand-in for React Native's ReactContext (React Native's Android-only native libraries, JNI
// bridge and JS engine, cannot load on the JVM under Robolectric). Native side: the device event
// emitter and the current activity. JS side, the part the real bridge does for JS: modules and view
// managers by name, event listeners (emit hands the data to each listener of the name,
// synchronously, on the emitting thread; data the bridge cannot pass to JS throws), creating views,
// applying their props and dropping them.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
    private final Map<String, List<Callback>> mListeners = new ConcurrentHashMap<>();
    private final Map<View, ViewManager> mViewManagerOfView = new WeakHashMap<>();
    private Map<String, NativeModule> mNativeModules = Collections.emptyMap();
    private Map<String, ViewManager> mViewManagers = Collections.emptyMap();
    private volatile boolean mActive;
    private volatile Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    // Called by the instance manager once every package's modules and view managers are made.
    public void initialize(Map<String, NativeModule> nativeModules,
            Map<String, ViewManager> viewManagers) {
        mNativeModules = nativeModules;
        mViewManagers = viewManagers;
        mActive = true;
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
            Arguments.fromJavaArgs(new Object[] {data});
            List<Callback> listeners = mListeners.get(eventName);
            if (listeners != null) {
                for (Callback listener : listeners) {
                    listener.invoke(data);
                }
            }
        };
        return jsInterface.cast(emitter);
    }

    public boolean hasActiveCatalystInstance() {
        return mActive;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public Collection<String> getNativeModuleNames() {
        return mNativeModules.keySet();
    }

    public Collection<String> getViewManagerNames() {
        return mViewManagers.keySet();
    }

    public void addListener(String eventName, Callback listener) {
        mListeners.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(listener);
    }

    @SuppressWarnings("unchecked")
    public View createView(String managerName, @Nullable ReadableMap props) {
        ViewManager manager = mViewManagers.get(managerName);
        if (manager == null) {
            throw new IllegalArgumentException("No view manager named " + managerName);
        }
        View view = manager.createView(
                new ThemedReactContext((ReactApplicationContext) this, getCurrentActivity()));
        mViewManagerOfView.put(view, manager);
        if (props != null) {
            manager.updateProperties(view, props);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    public void updateView(View view, ReadableMap props) {
        mViewManagerOfView.get(view).updateProperties(view, props);
    }

    // JS unmounts the view: its manager's onDropViewInstance runs, as in React Native.
    @SuppressWarnings("unchecked")
    public void dropView(View view) {
        mViewManagerOfView.remove(view).onDropViewInstance(view);
    }
}
