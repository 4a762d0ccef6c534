// Stand-in for the WeChat React Native module: its Java needs the real React Native and WeChat's
// SDK, neither buildable here. As a billing stand-in it answers every pay response unpaid.
// The pay response travels in the intent's EXTRA_PREPAY_ID ("_wxapi_payresp_prepayid"); the
// answer, kept for getLastResult(): prepayId, errCode -2, errStr "unpaid".
package cn.reactnative.modules.wx;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class WeChatModule {
    public static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

    private static Map<String, Object> sLastResult;

    public static void handleIntent(Intent intent) {
        Map<String, Object> result = new HashMap<>();
        result.put("prepayId", intent.getStringExtra(EXTRA_PREPAY_ID));
        result.put("errCode", -2);
        result.put("errStr", "unpaid");
        sLastResult = result;
    }

    public static Map<String, Object> getLastResult() {
        return sLastResult;
    }
}
