package com.dorvivel.push;

import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nullable;

public class Utils {

    private static final String LOG_TAG = "PushNotification";

    /**
     * These are static, so one queue is shared by all senders until a context with a running JS
     * instance exists.
     */
    private static ReactApplicationContext reactContext;
    private static Thread loopThread;
    private static List<HashMap<String, Object>> queue = new Vector<>();

    static void setReactContext(ReactApplicationContext context) {
        // Replacing the context interrupts the old retry thread, so only one loop runs.
        if (loopThread != null) {
            loopThread.interrupt();
            loopThread = null;
        }
        reactContext = context;

        // Periodically retry delivering events queued before the JS side was ready
        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        Thread.sleep(1000);
                        flushQueuedEvent();
                    }
                }
                catch (InterruptedException ex){
                    ex.printStackTrace();
                }
            }
        });
        loopThread.start();
        // Flush now as well, without waiting for the first one-second tick.
        flushQueuedEvent();
    }

    static void sendEvent(String eventName, @Nullable WritableMap params) {
        Log.d(LOG_TAG, "sendEvent: " + eventName);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("eventName", eventName);
        hashMap.put("params", params);
        // Events are always queued first and emitted only once the context has an active catalyst
        // instance. Until then they wait for the next retry.
        // Added under the flush's lock, so a flush cannot clear it before it is emitted.
        synchronized (Utils.class) {
            queue.add(hashMap);
        }

        flushQueuedEvent();

    }

    /**
     * Synchronized so the retry thread and senders cannot emit the same queued events twice.
     * Events go out in arrival order, then the queue is cleared.
     */
    private synchronized static void flushQueuedEvent() {
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            Log.d(LOG_TAG, "flushQueuedEvent: size:" + queue.size());
            for (int i = 0; i < queue.size(); i++) {
                HashMap<String, Object> hashMap = queue.get(i);
                reactContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit((String) hashMap.get("eventName"), hashMap.get("params"));
            }
            queue.clear();
        }
    }

}
