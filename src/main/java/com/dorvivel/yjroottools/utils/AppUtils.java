/*
 * Caches the test-build flag in a static field; isDebug stays false until syncIsDebug has run.
 */
package com.dorvivel.yjroottools.utils;

import android.content.Context;

import com.dorvivel.cfds.util.AppMetaUtil;

public class AppUtils {
    private static boolean mIsDebug;

    /**
     * 同步判断测试apk，结果由isDebug()返回
     */
    public static void syncIsDebug(Context context) {
        mIsDebug = AppMetaUtil.isTestApk(context);
    }

    public static boolean isDebug() {
        return mIsDebug;
    }
}
