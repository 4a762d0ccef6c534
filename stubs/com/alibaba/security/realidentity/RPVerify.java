// Stand-in for the RPVerify real-person verification SDK: an identity service not served by any
// registry reachable here, with no verification server. It answers from its input: before init
// AUDIT_EXCEPTION, for an empty token AUDIT_NOT, otherwise AUDIT_PASS. onFinish runs
// synchronously on the caller's thread; its code is the result's code as text.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.text.TextUtils;

public class RPVerify {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void start(Context context, String token, RPConfig config, RPEventListener listener) {
        verify(token, listener);
    }

    public static void startByNative(Context context, String token, RPConfig config, RPEventListener listener) {
        verify(token, listener);
    }

    private static void verify(String token, RPEventListener listener) {
        RPResult result = sContext == null ? RPResult.AUDIT_EXCEPTION
                : TextUtils.isEmpty(token) ? RPResult.AUDIT_NOT : RPResult.AUDIT_PASS;
        listener.onFinish(result, String.valueOf(result.code), result.message);
    }
}
