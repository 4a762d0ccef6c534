/*
 * Hands the intent this activity was launched with to WeChatModule.handleIntent, then finishes at
 * once without showing a screen.
 */
package com.dorvivel.lhjing.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.reactnative.modules.wx.WeChatModule;

public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeChatModule.handleIntent(getIntent());

        finish();
    }

}
