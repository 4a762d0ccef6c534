/*
 * Launches WXPayEntryActivity with a prepay id and checks that it finishes at once and passes a
 * result for that id to WeChatModule, read back through getLastResult.
 */
package com.dorvivel.lhjing.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.reactnative.modules.wx.WeChatModule;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void handsThePayResponseOnAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WeChatModule.EXTRA_PREPAY_ID, "wx20240101prepay42");
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // Finishing is already set by the end of setup, before the test acts.
        assertTrue(activity.isFinishing());
        Map<String, Object> result = WeChatModule.getLastResult();
        assertEquals("wx20240101prepay42", result.get("prepayId"));
        // The intent carries only the prepay id, so errCode and errStr come from the activity, not
        // from the test.
        assertEquals(-2, result.get("errCode"));
        assertEquals("unpaid", result.get("errStr"));
    }
}
