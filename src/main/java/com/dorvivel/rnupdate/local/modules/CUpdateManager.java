/*
 * Static entry point that starts update checks or updates and gathers their outcome into one
 * shared CUpdateData record. check and update store the action type, a listener and the action
 * API, then hand off to CRLocalManager.update. Results come back through the public setters
 * setCode, setUpdateType and setUpdateMsg and the hooks onCheckComplete and onUpdateComplete. Each
 * hook fires its stored listener once and then clears it. All state is static, so only one
 * listener of each kind is held at a time, and a later call replaces the listener of an earlier
 * one.
 */
package com.dorvivel.rnupdate.local.modules;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorvivel.rnupdate.local.CRApiHelper;
import com.dorvivel.rnupdate.local.CRLocalFileHelper;
import com.dorvivel.rnupdate.local.CRLocalManager;
import com.dorvivel.rnupdate.local.CRLocalSpHelper;
import com.dorvivel.yjroottools.utils.DeviceHelper;

public class CUpdateManager {
    public final static int ACTION_TYPE_CHECK = 10;
    public final static int ACTION_TYPE_UPDATE = 20;

    public final static int UPDATE_TYPE_FULL = 1;//全量
    public final static int UPDATE_TYPE_PATCH = 2;//增量

    public final static int CODE_SUCCESS = 0;//ation执行成功：有可以升级数据、result返回有数据
    public final static int CODE_LATEST = 1;//action执行成功：已经是最新版本
    public final static int CODE_FORCE = 500;//action执行成功：提示用户升级===弹窗提示不升级就不能用了的那种===
    public final static int CODE_OTHER_ERROR = 300;//其它错误：代码抛错、各种报错
    public final static int CODE_NETWORK_ERROR = 201;//网络问题
    public final static int CODE_RETDATA_IS_NULL = 202;//接口返回data为空
    public final static int CODE_MD5_IS_ERROR = 203;//MD5校验失败
    public final static int CODE_BUNDLE_IS_ERROR = 204;//bundle文件格式不对
    public final static int CODE_ASSET_IS_ERROR = 205;//assets文件格式不对

    /**
     * Defaults to ACTION_TYPE_UPDATE; each check or update call overwrites it, so it reflects the
     * most recent request.
     */
    private static int mActionType = ACTION_TYPE_UPDATE;//ACTION_TYPE_CHECK：只检测，ACTION_TYPE_UPDATE：检测并更新

    private static CUpdateData mUpdateData;
    private static CUpdateListener mListener;
    private static CUpdateListener mCheckListener;
    /**
     * Set by getResultByAsync while no result code is recorded; onUpdateComplete fires it and
     * clears it.
     */
    private static CUpdateListener mGetResultListener;

    /**
     * 最好是在MainApplication里面初始化一下
     */
    public static void initLocal(Context context){
        // Replaces the shared record, so any earlier code, type and new-version values are
        // discarded.
        mUpdateData = new CUpdateData();
        CRLocalManager.initLocal(context);
    }

    /***
     * 检测更新
     * actApi：走行为检测更新，指定哪个行为检测更新
     */
    public static void check(Context context, String actApi, CUpdateListener cUpdateListener){
        // Mode and listener are stored before CRLocalManager.update runs, so they are in place
        // even if completion is reported during that call.
        CUpdateManager.mActionType = ACTION_TYPE_CHECK;
        CUpdateManager.mCheckListener = cUpdateListener;
        CRApiHelper.setActApi(context, actApi);
        CRLocalManager.update(context);
    }

    /***
     * 直接更新，可提供更新结果的回调
     * actApi：走行为检测更新，指定哪个行为检测更新
     */
    public static void update(Context context, String actApi){
        // Passes a null listener, so onUpdateComplete has no update listener to notify for this
        // call.
        CUpdateManager.update(context, actApi, null);
    }
    public static void update(Context context, String actApi, CUpdateListener cUpdateListener){
        CUpdateManager.mActionType = ACTION_TYPE_UPDATE;
        CUpdateManager.mListener = cUpdateListener;
        CRApiHelper.setActApi(context, actApi);
        CRLocalManager.update(context);
    }

    /***
     * 获取index.bundle文件路径
     */
    public static String getJSBundleFile(Context context){
        return CRLocalFileHelper.getFilePath(context, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_BUNDLE);
    }

    public static String getVersion(Context context){
        return CRLocalSpHelper.getVersion(context);
    }

    public static void setCode(int code){
        // Creates the shared record lazily, so these setters work even before initLocal has run.
        if(mUpdateData == null) mUpdateData = new CUpdateData();
        mUpdateData.setCode(code);
    }

    public static void setUpdateType(int updateType){
        if(mUpdateData == null) mUpdateData = new CUpdateData();
        mUpdateData.setSuccessType(updateType);
    }
    public static void setActionType(int actionType){
        CUpdateManager.mActionType = actionType;
    }
    public static int getActionType(){
        return CUpdateManager.mActionType;
    }
    public static void setUpdateMsg(String newVer, String newBundleMD5, String newAssetMD5, String resMD5, String patchFullMD5){
        if(mUpdateData == null) mUpdateData = new CUpdateData();
        mUpdateData.setNewVer(newVer);
        mUpdateData.setNewBundleMD5(newBundleMD5);
        mUpdateData.setNewAssetMD5(newAssetMD5);
        mUpdateData.setResMD5(resMD5);
        mUpdateData.setPatchFullMD5(patchFullMD5);
    }

    public static CUpdateData getResultBySync(Context context){
        if(mUpdateData == null) mUpdateData = new CUpdateData();
        // Without a context, only the stored code, type and new-version fields are current; the
        // device and current-version fields keep their last values.
        if(context == null) return mUpdateData;

        // Refreshes the device, app and current bundle details on every call, overwriting the same
        // shared object that every caller receives.
        mUpdateData.setUdid(DeviceHelper.getDeviceId(context));
        mUpdateData.setAppVer(getAppVersion(context));
        mUpdateData.setCurVer(CRLocalSpHelper.getVersion(context));
        mUpdateData.setCurBundleMD5(CRLocalSpHelper.getBundleMd5(context));
        mUpdateData.setCurAssetMD5(CRLocalSpHelper.getAssetsMd5(context));

        return mUpdateData;
    }
    public static void getResultByAsync(Context context, CUpdateListener cUpdateListener){
        CUpdateManager.mGetResultListener = cUpdateListener;
        CUpdateData updateData = getResultBySync(context);
        // Code -1 means no outcome yet, so the listener stays stored and fires later from
        // onUpdateComplete; otherwise it is called now and cleared.
        if(updateData.getCode() == -1){
            return;
        }
        cUpdateListener.onUpdateComplete();
        CUpdateManager.mGetResultListener = null;
    }

    public static void onCheckComplete(){
        // Clearing after the call makes a repeated completion a no-op instead of notifying the
        // same caller twice.
        if(mCheckListener != null){
            mCheckListener.onCheckComplete();
            mCheckListener = null;
        }
    }
    public static void onUpdateComplete(){
        if(mListener != null){
            mListener.onUpdateComplete();
            mListener = null;
        }
        // A pending getResultByAsync listener is also notified here and cleared.
        if(mGetResultListener != null){
            mGetResultListener.onUpdateComplete();
            mGetResultListener = null;
        }
    }

    /**
     * Returns the app's versionName, or an empty string if the package lookup throws.
     */
    private static String getAppVersion(Context context){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
