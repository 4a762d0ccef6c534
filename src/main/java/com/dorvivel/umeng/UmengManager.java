/*
 * Wraps Umeng analytics setup behind a lazily created singleton whose methods return that same
 * instance, so calls can be chained. The channel passed to both preInit and init comes from the
 * CHANNEL meta-data entry of the app's own manifest, read through getConfigValue. preInit must run
 * before init is called with an empty key, because init then falls back to the key saved by
 * preInit. Without that call the fallback key is null.
 */
package com.dorvivel.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.Serializable;

public class UmengManager {
    private String mAppkey;

    private UmengManager() {

    }

    public static UmengManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder is loaded only on the first getInstance call, so the class loader builds the single
     * instance lazily and exactly once.
     */
    private static class Holder {
        private static UmengManager INSTANCE = new UmengManager();
    }

    /**
     * Returns the manifest meta-data value for key as text, or an empty string when key is empty,
     * there is no meta-data or no such entry, or the package lookup fails. A non-string entry
     * comes back through toString; an integer entry 5, for example, is returned as "5".
     */
    public String getConfigValue(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if ((appInfo != null) && (appInfo.metaData != null)) {
                    Serializable value = appInfo.metaData.getSerializable(key);
                    if (value != null) {
                        return value.toString();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    public UmengManager preInit(Context context, String appKey) {
        mAppkey = appKey;
        UMConfigure.preInit(context, appKey, getConfigValue(context, "CHANNEL"));
        return UmengManager.getInstance();
    }

    public UmengManager init(Context context, String appKey) {
        String channel = getConfigValue(context, "CHANNEL");
        // A null or empty appKey means the key stored by the last preInit is used instead.
        if (TextUtils.isEmpty(appKey)) {
            UMConfigure.init(context, mAppkey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            return UmengManager.getInstance();
        } else {
            UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
            return UmengManager.getInstance();
        }

    }

    public UmengManager initPageCollectionMode() {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        return UmengManager.getInstance();
    }

    public UmengManager setLogEnabled(boolean isEnable) {
        UMConfigure.setLogEnabled(isEnable);
        return UmengManager.getInstance();
    }
}
