// Stand-in for the Aliyun push SDK's AndroidPopupActivity (not served by any registry reachable
// here): the activity a tapped system-channel notice starts. Its start intent carries the notice in
// MessageReceiver.EXTRA_TITLE, EXTRA_SUMMARY and EXTRA_EXTRAS (a HashMap<String, String>);
// onCreate hands it to onSysNoticeOpened, synchronously. An intent without EXTRA_TITLE carries no notice.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(MessageReceiver.EXTRA_TITLE)) {
            onSysNoticeOpened(intent.getStringExtra(MessageReceiver.EXTRA_TITLE),
                    intent.getStringExtra(MessageReceiver.EXTRA_SUMMARY), MessageReceiver.extrasOf(intent));
        }
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
