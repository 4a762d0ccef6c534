/*
 * Decides which share targets to offer from which of two app packages are installed on the device.
 * checkApkExist answers each installed-package question, and getExistApks turns the answers into
 * the list of target names defined here.
 */
package com.dorvivel.yjroottools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckApkUtil {

    public static final String WECHAT = "wechat";
    public static final String FRIENDS = "friends";
    public static final String COPY = "copy";
    public static final String SMS = "sms";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";



    /**
     * 检查指定包名的App是否存在
     *
     * @param context 上下文
     * @param packageName 目标包名
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName))
            return false;
        PackageInfo packageInfo;
        try {
            // Any exception from the lookup, including a missing package, counts as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        if(packageInfo == null){
            return false;
        }else{
            return true;
        }
    }

    public static List<String> getExistApks(Context context){
        List<String> apps = new ArrayList<>();
        if(checkApkExist(context,"com.tencent.mm")){
            apps.add(WECHAT);
            apps.add(FRIENDS);
        }
        if(checkApkExist(context,"com.tencent.mobileqq")){
            apps.add(QQ);
            apps.add(QZONE);
        }
        // sms is always added. copy follows only when sms is the only entry, that is, when neither
        // package is installed: none installed gives [sms, copy], while only the first gives
        // [wechat, friends, sms].
        apps.add(SMS);
        if(apps.size() <= 1){
            apps.add(COPY);
        }
        return apps;
    }

}
