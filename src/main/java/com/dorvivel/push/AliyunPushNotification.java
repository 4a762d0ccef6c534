/*
 * Process-wide singleton that sets up Aliyun push. initCloudChannel stores the Application,
 * creates an Android notification channel and initializes the SDK. register then asks for a device
 * id and reports success or failure only as React events through Utils.sendEvent. The vendor
 * methods hook in the Huawei, Xiaomi, OPPO and vivo channels; they need the stored Application and
 * throw if initCloudChannel has not run. Every method returns the singleton so that calls can be
 * chained.
 */
package com.dorvivel.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushInitConfig;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * Push 通知
 */
public class AliyunPushNotification {

    private static final String LOG_TAG = "PushNotification";

    public static AliyunPushNotification getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The nested holder class is initialized on the first getInstance call, and class
     * initialization guarantees the instance is created once.
     */
    private static class Holder {
        private static AliyunPushNotification INSTANCE = new AliyunPushNotification();
    }

    /**
     * Set only by initCloudChannel and read by the vendor registrations through check.
     */
    private Application mApplication;

    public AliyunPushNotification initCloudChannel(Application application, String appKey, String appSecret) {
        mApplication = application;
        // Does nothing below Android 8.0, where notification channels do not exist.
        createNotificationChannel(mApplication.getApplicationContext());

        PushInitConfig config = new PushInitConfig.Builder()
            .application(application)
            .appKey(appKey).appSecret(appSecret)
            .build();
        PushServiceFactory.init(config);

        return getInstance();
    }

    public AliyunPushNotification register(Context context) {
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();

        // The callback runs later; the result reaches JS only as an event, never as this method's
        // return value.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(LOG_TAG, "register success: " + response);

                WritableMap map = Arguments.createMap();
                // The device id is read inside the callback, after registration has succeeded, and
                // is sent under the key "deviceToken".
                map.putString("deviceToken", pushService.getDeviceId());
                Utils.sendEvent("remoteNotificationsRegistered", map);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(LOG_TAG, "register failed: " + errorCode + ", errorMessage:" + errorMessage);
                WritableMap map = Arguments.createMap();
                map.putString("code", errorCode);
                map.putString("message", errorMessage);
                Utils.sendEvent("remoteNotificationRegistrationError", map);
            }
        });
        return getInstance();
    }

    public AliyunPushNotification huaWeiRegister() {
        check();

        HuaWeiRegister.register(mApplication);
        return getInstance();
    }

    public AliyunPushNotification miRegister(String  xmAppID, String xmAppKey) {
        check();

        MiPushRegister.register(mApplication.getApplicationContext(), xmAppID, xmAppKey);
        return getInstance();
    }

    public AliyunPushNotification oppoRegister(String appKey, String appSecret) {
        check();

        OppoRegister.register(mApplication, appKey, appSecret);
        return getInstance();
    }

    public AliyunPushNotification vivoRegister() {
        check();

        VivoRegister.register(mApplication);
        return getInstance();
    }

    /**
     * Guards every vendor registration, because each one dereferences mApplication.
     */
    private void check() {
        if (null == mApplication) {
            throw new RuntimeException("Please call initCloudChannel first");
        }
    }

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }



        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not reset settings the user has
        // changed; only the name and description are updated.
        String id = "1";
        String description = "通知";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(id, description, importance);
        channel.setDescription("通知详情");
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        // Android reads the values as alternating off and on durations in milliseconds: wait 100,
        // vibrate 200, wait 300, vibrate 400, wait 500, vibrate 400, wait 300, vibrate 200, then
        // wait 400.
        channel.setVibrationPattern(new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L});
        notificationManager.createNotificationChannel(channel);
    }
}
