/*
 * React Native module named "YRNPushNotification" that exposes the push API to JS. Constructing it
 * hands the React context to Utils, which flushes events queued before JS was ready and keeps
 * retrying. register, getDeviceToken and removeAllDeliveredNotifications call the Aliyun SDK.
 * getInitialNotification rebuilds an opened-notification payload from the static NOTIFICATION map.
 * The remaining methods return fixed empty, zero or false values, or do nothing.
 */
package com.dorvivel.push;

import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Push 通知
 */
public class PushNotificationModule extends ReactContextBaseJavaModule {

    /**
     * getInitialNotification reads the keys "title", "summary" and "extMap" from this shared
     * static map.
     */
    public static HashMap<String, Object> NOTIFICATION = new HashMap<>();

    public PushNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Utils interrupts any earlier retry thread, so a recreated module replaces the older
        // context rather than adding a second one.
        Utils.setReactContext(reactContext);
    }

    @Override
    public String getName() {
        return "YRNPushNotification";
    }

    @ReactMethod
    public void register() {
        AliyunPushNotification.getInstance().register(getReactApplicationContext());
    }

    @ReactMethod
    public void getDeviceToken(Promise promise) {
        // Resolves immediately with whatever id the SDK holds at this moment.
        promise.resolve(PushServiceFactory.getCloudPushService().getDeviceId());
    }

    @ReactMethod
    public void getScheduledLocalNotifications(final Callback callback) {
        // Always returns an empty array; local notifications are not tracked.
        callback.invoke(Arguments.createArray());
    }

    @ReactMethod
    public void getInitialNotification(Promise promise) {
        // Unchecked casts; a value of another type stored under these keys throws a
        // ClassCastException.
        Map<String, String> extMap = (Map<String, String>) NOTIFICATION.get("extMap");
        String title = (String) NOTIFICATION.get("title");
        String summary = (String) NOTIFICATION.get("summary");

        // A missing or empty title means there is no initial notification, and in that case extMap
        // is never read.
        if (TextUtils.isEmpty(title)) {
            promise.resolve(null);
            return;
        }

        WritableMap params = Arguments.createMap();
        params.putBoolean("opened",true);
        params.putBoolean("inApp", false);
        params.putBoolean("remote", true);
        // If a title is set but extMap is absent, this line throws.
        params.putString("notificationId", extMap.get("_ALIYUN_NOTIFICATION_ID_"));
        params.putString("title", title);
        params.putString("content", summary);

        WritableMap extras = Arguments.createMap();
        for (Map.Entry<String, String> entry : extMap.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        params.putMap("extras", extras);

        // The result has the same shape as the opened event that AliyunPushMessageReceiver sends.
        promise.resolve(params);
    }

    @ReactMethod
    public void getDeliveredNotifications(final Callback callback) {
        callback.invoke(Arguments.createArray());
    }

    @ReactMethod
    public void removeAllDeliveredNotifications() {
        PushServiceFactory.getCloudPushService().clearNotifications();
    }

    @ReactMethod
    public void getApplicationIconBadgeNumber(Callback callback) {
        // Always reports 0, whatever badge count is set.
        callback.invoke(0);
    }

    // 占位
    @ReactMethod
    public void checkPermissions(Callback callback) {
        WritableMap permissions = Arguments.createMap();
        // Every permission is reported as false, whatever the app actually holds.
        permissions.putBoolean("alert", false);
        permissions.putBoolean("sound", false);
        permissions.putBoolean("badge", false);
        callback.invoke(permissions);
    }

    // 占位
    @ReactMethod
    public void requestPermissions(ReadableMap permissions) {
    }

    @ReactMethod
    public void scheduleLocalNotification(ReadableMap details) {
    }

    @ReactMethod
    public void presentLocalNotification(ReadableMap details) {
    }

    @ReactMethod
    public void cancelLocalNotifications(ReadableMap userInfo) {
    }

    @ReactMethod
    public void cancelAllLocalNotifications() {
    }

    // 占位
    @ReactMethod
    public void abandonPermissions() {
    }

    // 占位
    @ReactMethod
    public void setApplicationIconBadgeNumber(int number) {
    }

    @ReactMethod
    public void removeDeliveredNotifications(ReadableArray identifiers) {
    }

    @ReactMethod
    public void onFinishRemoteNotification(String notificationId, String fetchResult) {
    }
}
