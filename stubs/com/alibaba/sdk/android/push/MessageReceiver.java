// Stand-in for the Aliyun push SDK's MessageReceiver (not served by any registry reachable here).
// A push arrives as a broadcast; onReceive calls the callback its action names, synchronously:
//   ACTION_NOTIFICATION        EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXTRAS  -> onNotification
//   ACTION_MESSAGE             EXTRA_MESSAGE_ID, EXTRA_TITLE, EXTRA_CONTENT -> onMessage
//   ACTION_NOTIFICATION_OPENED / ACTION_NOTIFICATION_CLICKED_NO_ACTION
//                              EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXTRAS (handed on as JSON text)
//   ACTION_NOTIFICATION_IN_APP EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXTRAS, EXTRA_OPEN_TYPE (int),
//                              EXTRA_OPEN_ACTIVITY, EXTRA_OPEN_URL
//   ACTION_NOTIFICATION_REMOVED EXTRA_MESSAGE_ID
// EXTRA_EXTRAS is a HashMap<String, String> (Serializable); absent, an empty map.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "push.NOTIFICATION";
    public static final String ACTION_MESSAGE = "push.MESSAGE";
    public static final String ACTION_NOTIFICATION_OPENED = "push.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICKED_NO_ACTION = "push.NOTIFICATION_CLICKED_NO_ACTION";
    public static final String ACTION_NOTIFICATION_IN_APP = "push.NOTIFICATION_IN_APP";
    public static final String ACTION_NOTIFICATION_REMOVED = "push.NOTIFICATION_REMOVED";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        Map<String, String> extras = extrasOf(intent);
        if (ACTION_NOTIFICATION.equals(action)) {
            onNotification(context, title, summary, extras);
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                    intent.getStringExtra(EXTRA_CONTENT)));
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, title, summary, new JSONObject(extras).toString());
        } else if (ACTION_NOTIFICATION_CLICKED_NO_ACTION.equals(action)) {
            onNotificationClickedWithNoAction(context, title, summary, new JSONObject(extras).toString());
        } else if (ACTION_NOTIFICATION_IN_APP.equals(action)) {
            onNotificationReceivedInApp(context, title, summary, extras, intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                    intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> extrasOf(Intent intent) {
        Map<String, String> extras = (Map<String, String>) intent.getSerializableExtra(EXTRA_EXTRAS);
        return extras == null ? new HashMap<String, String>() : extras;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}
