/*
 * Keeps two triples of version and MD5 strings in shared preferences via SPUtils: use_sp for the
 * installed resources and new_sp for a downloaded set waiting to be promoted. The service writes
 * new_sp after a successful download, and on the next start CRLocalManager calls new2Use to copy
 * it into use_sp and clear it. It also compares dotted version strings against the packaged config
 * and shows debug-only toasts with the stored values.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.UiThreadUtil;
import com.dorvivel.rnupdate.local.model.CRUpdateModel;
import com.dorvivel.yjroottools.utils.AppUtils;
import com.dorvivel.yjroottools.utils.LogUtils;
import com.dorvivel.yjroottools.utils.SPUtils;

public class CRLocalSpHelper {

    /**
     * Key names for the installed set; the getters below read these.
     */
    private static final String VERSION = "LocalSpHelper_VERSION";
    private static final String BUNDLE_MD5 = "LocalSpHelper_BUNDLE_MD5";
    private static final String ASSETS_MD5 = "LocalSpHelper_ASSETS_MD5";

    /**
     * Key names for the pending set, written by saveNew and emptied by clearNew.
     */
    private static final String NEW_VERSION = "LocalSpHelper_NEW_VERSION";
    private static final String NEW_BUNDLE_MD5 = "LocalSpHelper_NEW_BUNDLE_MD5";
    private static final String NEW_ASSETS_MD5 = "LocalSpHelper_NEW_ASSETS_MD5";

    public static void save(Context context, String version, String bundleMD5, String assetsMD5) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "保存use_sp\nVERSION:" + version + "\nBUNDLE_MD5:" + bundleMD5 + "\nASSETS_MD5:" + assetsMD5);
        SPUtils.setString(context, VERSION, version);
        SPUtils.setString(context, BUNDLE_MD5, bundleMD5);
        SPUtils.setString(context, ASSETS_MD5, assetsMD5);
    }

    public static void saveNew(Context context, String version, String bundleMD5, String assetsMD5) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "保存new_sp\nVERSION:" + version + "\nBUNDLE_MD5:" + bundleMD5 + "\nASSETS_MD5:" + assetsMD5);
        SPUtils.setString(context, NEW_VERSION, version);
        SPUtils.setString(context, NEW_BUNDLE_MD5, bundleMD5);
        SPUtils.setString(context, NEW_ASSETS_MD5, assetsMD5);
    }


    public static void new2Use(Context context) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "更新new_sp到use_sp中");
        // Missing pending values become empty strings in use_sp; new_sp is then removed, so a
        // second call would also write empty strings.
        save(context, SPUtils.getString(context, NEW_VERSION, ""), SPUtils.getString(context, NEW_BUNDLE_MD5, ""), SPUtils.getString(context, NEW_ASSETS_MD5, ""));
        clearNew(context);
    }

    public static void clearUse(Context context) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "清空use_sp");
        SPUtils.remove(context, VERSION);
        SPUtils.remove(context, BUNDLE_MD5);
        SPUtils.remove(context, ASSETS_MD5);
    }

    public static void clearNew(Context context) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "清空new_sp");
        SPUtils.remove(context, NEW_VERSION);
        SPUtils.remove(context, NEW_BUNDLE_MD5);
        SPUtils.remove(context, NEW_ASSETS_MD5);
    }

    public static String getVersion(Context context) {
        // Unset values read as "", which the update request then sends as they are.
        return SPUtils.getString(context, VERSION, "");
    }

    public static String getBundleMd5(Context context) {
        return SPUtils.getString(context, BUNDLE_MD5, "");
    }

    public static String getAssetsMd5(Context context) {
        return SPUtils.getString(context, ASSETS_MD5, "");
    }


    public static void showCurrentVersionToast(Context context) {
        // Both toasts are shown only in debug builds.
        if (!AppUtils.isDebug()) {
            return;
        }
        // Posted to the UI thread because Toast needs a Looper and callers include the update
        // service's worker thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "***当前版本***\nresV:" + getVersion(context) + "\nbundleMD5:" + getBundleMd5(context) + "\nassetsMD5:" + getAssetsMd5(context);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showUpdateVersionToast(Context context, final String prefix, final CRUpdateModel model) {
        // A null model is skipped, because the message reads several of its fields.
        if (!AppUtils.isDebug() || model == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "***当前版本***\nresV:" + getVersion(context) + "\nbundleMD5:" + getBundleMd5(context) + "\nassetsMD5:" + getAssetsMd5(context)
                        + "\n\n***" + prefix + "***\nresV:" + model.getCanUpdateResV() + "\nbundleMD5:" + model.getBundleMD5() + "\nassetsMD5:" + model.getAssetMD5();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Compares versions segment by segment as integers and returns true when the packaged version
     * is higher. Example: use "1.2" against assets "1.2.1" gives i=0 and i=1 equal, then assets 1
     * against use 0, so true. An empty use version splits to [""], parseInt throws and the result
     * is true, so a fresh install is filled from assets. Equal versions return false.
     */
    public static boolean isNeedUpdateUseFromAssets(Context context) {
        String version = SPUtils.getString(context, VERSION, "");
        JSONObject config = CRLocalFileHelper.readJSONConfig(context);
        if (config == null) {
            // assets中的配置读不到，无从比较，保留use中的资源
            return false;
        }
        String assetsVersion = config.getString("resV");
        try {
            String[] useVersions = version.split("\\.");
            String[] assetsVersions = assetsVersion.split("\\.");
            // Iterates to the longer length so that trailing segments are compared against zero.
            int length = useVersions.length > assetsVersions.length ? useVersions.length : assetsVersions.length;
            for (int i = 0; i < length; i++) {
                //assets配置中的版本
                int assetsV = Integer.parseInt(getVersionIndex(assetsVersions, i));
                //sp中保存的版本
                int useV = Integer.parseInt(getVersionIndex(useVersions, i));
                if (assetsV == useV) {
                    continue;
                }
                return assetsV > useV;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    private static String getVersionIndex(String[] versions, int index) {
        // Missing segments count as "0", so "1.2" equals "1.2.0".
        return index >= versions.length ? "0" : versions[index];
    }


    /**
     * Returns "" when the package lookup fails; versionName itself may also be null if the
     * manifest sets none.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
