/*
 * Moves React Native resources between the packaged app assets, the use directory and the new
 * directory, and reports update status. initLocal first promotes a completed download from new to
 * use, then refills use from the packaged assets when use is incomplete or the packaged version is
 * higher. update starts CRLocalTask on a one-off executor unless the updating flag is set;
 * CRLocalIntentService sets and clears that flag, and getUpdatingState reads it together with the
 * contents of new.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dorvivel.yjroottools.utils.IoUtils;
import com.dorvivel.yjroottools.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CRLocalManager {

    private static final String ASSETS_VERSION = "resV";
    private static final String ASSETS_BUNDLE_MD5 = "bundleMD5";
    private static final String ASSETS_ASSET_MD5 = "assetsMD5";

    /**
     * AtomicBoolean because it is written on the service's worker thread and read by callers of
     * update and getUpdatingState on other threads.
     */
    private static AtomicBoolean updating = new AtomicBoolean(false);

    public static void initLocal(Context context) {
        LogUtils.e("initLocal========================================");
        //检查new目录中是否有资源,如果有,复制到use目录,覆盖use中资源
        if (checkNew(context)) {
            if (moveNew2Use(context)) {
                if (unzipUseAssets(context)) {
                    // new_sp is copied into use_sp only when the move and unzip both succeed;
                    // otherwise use_sp keeps its older values.
                    CRLocalFileHelper.clearNew(context);
                    CRLocalSpHelper.new2Use(context);
                }
            }
        }

        //use目录中没有资源或assets中的版本更高时,把assets的资源复制到use目录
        //解压后读取配置中的版本和MD5,存储到sp
        if (!checkUse(context) || CRLocalSpHelper.isNeedUpdateUseFromAssets(context)) {
            if (moveAssets2Use(context)) {
                if (unzipUseAssets(context)) {
                    JSONObject json = CRLocalFileHelper.readJSONConfig(context);
                    // When the config cannot be read, the files are still copied but the stored
                    // version and MD5s are left unchanged.
                    if (json != null) {
                        CRLocalSpHelper.save(context, json.getString(ASSETS_VERSION), json.getString(ASSETS_BUNDLE_MD5), json.getString(ASSETS_ASSET_MD5));
                    }
                }
            }
        }
    }

    //更新本地资源
    public static void update(Context context) {
        // Returns silently while a run is in progress; the flag is set inside the service, not
        // here.
        if (updating.get()) {
            return;
        }
        //启动新的线程执行更新
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new CRLocalTask(context));
        // A new executor is created for each call; shutdown lets the submitted task finish and
        // then releases the thread.
        service.shutdown();
    }


    public static void setUpdating(boolean updating) {
        CRLocalManager.updating.set(updating);
    }

    public enum UPDATING_STATE {
        DOWNLOADING, NEED_RELOAD, NEWEST
    }

    /**
     * DOWNLOADING takes precedence; NEED_RELOAD means new holds both files that the next initLocal
     * will promote.
     */
    public static UPDATING_STATE getUpdatingState(Context context) {
        if (updating.get()) {
            return UPDATING_STATE.DOWNLOADING;
        }
        //检查new目录下的资源
        if (checkNew(context)) {
            return UPDATING_STATE.NEED_RELOAD;
        }
        return UPDATING_STATE.NEWEST;
    }


    private static boolean checkNew(Context context) {
        // Both bundle and assets must exist; a lone file counts as empty.
        boolean result = CRLocalFileHelper.checkExist(CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_NEW, CRLocalFileHelper.FILE_BUNDLE))
                && CRLocalFileHelper.checkExist(CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_NEW, CRLocalFileHelper.FILE_ASSETS));
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "检查new中有无资源:" + result);
        return result;
    }

    private static boolean checkUse(Context context) {
        // The same two-file rule applies to use, so a half-filled use directory causes a refill
        // from assets.
        boolean result = CRLocalFileHelper.checkExist(CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_BUNDLE))
                && CRLocalFileHelper.checkExist(CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_ASSETS));
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "检查use中有无资源:" + result);
        return result;
    }

    private static boolean moveNew2Use(Context context) {
        //清空use目录下资源,然后迁移new中的资源到use
        return CRLocalFileHelper.clearUse(context) && CRLocalFileHelper.moveBundleAndAssets(context, CRLocalFileHelper.DIR_NEW, CRLocalFileHelper.DIR_USE);
    }

    /**
     * Short-circuit chain: if clearing fails nothing is copied, and if the bundle copy fails the
     * assets copy is skipped.
     */
    private static boolean moveAssets2Use(Context context) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "把assets中的资源复制到use中");
        //清空use目录下资源,然后迁移assets中的资源到use
        return CRLocalFileHelper.clearUse(context)
                && CRLocalFileUtils.copyAssetsToData(context, CRLocalFileHelper.FILE_BUNDLE, CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_BUNDLE))
                && CRLocalFileUtils.copyAssetsToData(context, CRLocalFileHelper.FILE_ASSETS, CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_ASSETS));
    }

    private static boolean unzipUseAssets(Context context) {
        //解压缩use中的assets.zip
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "解压缩use中的assets.zip");
        try {
            // Extracts assets.zip into the use directory itself; failing to open the zip returns
            // false, and so does unZipApache's own false result.
            return IoUtils.unZipApache(new FileInputStream(CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_ASSETS)), CRLocalFileHelper.getDirPath(context, CRLocalFileHelper.DIR_USE));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
