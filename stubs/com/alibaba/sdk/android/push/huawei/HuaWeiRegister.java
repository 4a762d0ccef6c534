// Stand-in for the Aliyun push SDK's Huawei channel (not served by any registry reachable here; no
// vendor service runs here): it records its arguments for tests to read.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static Object[] lastArgs;

    public static void register(Application application) {
        lastArgs = new Object[]{application};
    }
}
