// Stand-in for the Aliyun push SDK's Xiaomi channel (not served by any registry reachable here; no
// vendor service runs here): it records its arguments for tests to read.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static Object[] lastArgs;

    public static void register(Context context, String appId, String appKey) {
        lastArgs = new Object[]{context, appId, appKey};
    }
}
