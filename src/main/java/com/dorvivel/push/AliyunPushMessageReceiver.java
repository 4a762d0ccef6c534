/*
 * Turns Aliyun push callbacks into a single React Native event, "remoteNotificationReceived". The
 * payload carries the flags opened, inApp and remote, plus the notification id, title, content and
 * string-valued extras. Each handler builds a fresh map and passes it to Utils.sendEvent, which
 * queues the event and emits it once the React context has an active catalyst instance. Receipt
 * callbacks get extras as a Map, while the open and click callbacks get a JSON text that is parsed
 * with fastjson. Removal is only logged.
 */
package com.dorvivel.push;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AliyunPushMessageReceiver extends MessageReceiver {

    private static final String LOG_TAG = "PushNotification";
    private static final String DEVICE_NOTIF_EVENT = "remoteNotificationReceived";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.d(LOG_TAG, "onNotification: " + title + ", summary:" + summary);



        WritableMap params = Arguments.createMap();
        params.putBoolean("opened", false);
        params.putBoolean("inApp", false);
        params.putBoolean("remote", true);
        // The id comes from the extras under the SDK key; if that key is absent, null is stored. A
        // null extraMap throws here.
        params.putString("notificationId", extraMap.get("_ALIYUN_NOTIFICATION_ID_"));
        params.putString("title", title);
        params.putString("content", summary);

        WritableMap extras = Arguments.createMap();
        // Every extra is copied as a string, so JS receives the same keys the push carried.
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        params.putMap("extras", extras);

        // Every handler uses the same event name, so JS tells the cases apart only by the opened
        // and inApp flags.
        Utils.sendEvent(DEVICE_NOTIF_EVENT, params);
    }

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Log.d(LOG_TAG, "onMessage: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());

        WritableMap params = Arguments.createMap();

        params.putBoolean("opened",false);
        params.putBoolean("inApp", false);
        params.putBoolean("remote", true);
        // A pass-through message has no extras map, so its message id stands in for the
        // notification id and no extras entry is sent.
        params.putString("notificationId", cPushMessage.getMessageId());
        params.putString("title", cPushMessage.getTitle());
        params.putString("content", cPushMessage.getContent());

        Utils.sendEvent(DEVICE_NOTIF_EVENT, params);
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.d(LOG_TAG, "onNotificationOpened: " + title + ", summary:" + summary + ", extraMap:" + extraMap);

        WritableMap params = Arguments.createMap();
        params.putBoolean("opened",true);
        params.putBoolean("inApp", false);
        params.putBoolean("remote", true);
        params.putString("title", title);
        params.putString("content", summary);

        // extraMap must be JSON object text; fastjson throws on malformed text.
        JSONObject jsonObj = JSON.parseObject(extraMap);
        params.putString("notificationId", jsonObj.getString("_ALIYUN_NOTIFICATION_ID_"));

        WritableMap extras = Arguments.createMap();
        // Each value is copied as its text, so a JSON number or boolean arrives as a string too.
        for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
            extras.putString(entry.getKey(), jsonObj.getString(entry.getKey()));
        }

        params.putMap("extras", extras);

        Utils.sendEvent(DEVICE_NOTIF_EVENT, params);
    }

    /**
     * Produces exactly the payload of onNotificationOpened, so JS cannot distinguish a plain click
     * from an open.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.d(LOG_TAG, "onNotificationClickedWithNoAction: " + title + ", summary:" + summary + ", extraMap:" + extraMap);
        WritableMap params = Arguments.createMap();
        params.putBoolean("opened",true);
        params.putBoolean("inApp", false);
        params.putBoolean("remote", true);
        params.putString("title", title);
        params.putString("content", summary);

        JSONObject jsonObj = JSON.parseObject(extraMap);
        params.putString("notificationId", jsonObj.getString("_ALIYUN_NOTIFICATION_ID_"));

        WritableMap extras = Arguments.createMap();
        for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
            extras.putString(entry.getKey(), jsonObj.getString(entry.getKey()));
        }

        params.putMap("extras", extras);

        Utils.sendEvent(DEVICE_NOTIF_EVENT, params);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.d(LOG_TAG, "onNotificationReceivedInApp: " + title + ", summary:" + summary);

        WritableMap params = Arguments.createMap();
        params.putBoolean("opened", false);
        params.putBoolean("inApp", true);
        params.putBoolean("remote", true);
        params.putString("notificationId", extraMap.get("_ALIYUN_NOTIFICATION_ID_"));
        params.putString("title", title);
        params.putString("content", summary);

        WritableMap extras = Arguments.createMap();
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        // openType becomes text because extras hold only strings, e.g. 2 becomes "2". These keys
        // are written after the copy, so they replace any same-named keys from the push.
        extras.putString("__openType", String.valueOf(openType));
        extras.putString("__openActivity", openActivity);
        extras.putString("__openUrl", openUrl);
        params.putMap("extras", extras);

        Utils.sendEvent(DEVICE_NOTIF_EVENT, params);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // No event reaches JS for a removed notification.
        Log.d(LOG_TAG, "onNotificationRemoved: " + messageId);
    }
}
