/*
 * Receives system notifications opened through the push SDK's popup activity. It copies the title,
 * content and extra map into the static map PushNotificationModule.NOTIFICATION and then opens
 * MainActivity, where other code can read that map.
 */
package com.dorvivel.cfds;

import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dorvivel.push.PushNotificationModule;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {

    static final String TAG = "PopupPushActivity";

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        Log.d(TAG, "OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap);

        // Cleared first so that keys from an earlier notification do not carry over; the content
        // is stored under the key "summary".
        PushNotificationModule.NOTIFICATION.clear();
        PushNotificationModule.NOTIFICATION.put("title", title);
        PushNotificationModule.NOTIFICATION.put("summary", content);
        PushNotificationModule.NOTIFICATION.put("extMap", extMap);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
