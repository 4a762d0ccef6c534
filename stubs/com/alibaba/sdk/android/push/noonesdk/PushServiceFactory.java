// Stand-in for the Aliyun push SDK (not served by any registry reachable here). init keeps the
// application, key and secret; the one service registers against them with no push server: the
// device id is derived from the key and the device's ANDROID_ID (stable for both). Callbacks run
// synchronously on the caller's thread.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushServiceFactory {
    public static final String ERROR_NOT_INIT = "NOT_INIT";
    public static final String ERROR_EMPTY_APP_KEY = "EMPTY_APP_KEY";

    private static Application sApplication;
    private static String sAppKey;
    private static String sAppSecret;
    private static String sDeviceId;

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            if (sApplication == null) {
                callback.onFailed(ERROR_NOT_INIT, "PushServiceFactory.init has not run");
                return;
            }
            if (TextUtils.isEmpty(sAppKey)) {
                callback.onFailed(ERROR_EMPTY_APP_KEY, "appKey is empty");
                return;
            }
            String androidId = Settings.Secure.getString(sApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
            sDeviceId = UUID.nameUUIDFromBytes((sAppKey + "/" + androidId).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
            callback.onSuccess(sDeviceId);
        }

        @Override
        public String getDeviceId() {
            return sDeviceId;
        }

        @Override
        public void clearNotifications() {
            ((NotificationManager) sApplication.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    };

    /** A new key means a new registration, so the device id is dropped until register succeeds. */
    public static void init(PushInitConfig config) {
        sApplication = config.mApplication;
        sAppKey = config.mAppKey;
        sAppSecret = config.mAppSecret;
        sDeviceId = null;
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
