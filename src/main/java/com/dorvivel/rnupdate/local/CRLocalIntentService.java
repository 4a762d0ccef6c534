/*
 * Runs one resource-update round on the IntentService worker thread. It posts the stored version
 * and MD5s to the update API, parses the reply, and then either only reports a check result or
 * downloads a package into the download directory. The patch path is tried first, and doTotal runs
 * only when doPatch returns false. Both paths verify the zip's MD5, unzip it, move bundle and
 * assets into the new directory and record the new version in new_sp. Results are published
 * through CUpdateManager's static code and update type, while CRLocalManager's shared updating
 * flag stays true for the run.
 */
package com.dorvivel.rnupdate.local;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorvivel.rnupdate.local.model.CRUpdateModel;
import com.dorvivel.rnupdate.local.model.CRUpdateRespModel;
import com.dorvivel.rnupdate.local.modules.CUpdateManager;
import com.dorvivel.yjroottools.utils.IoUtils;
import com.dorvivel.yjroottools.utils.LogUtils;
import com.dorvivel.yjroottools.utils.MD5Utils;
import com.dorvivel.yjroottools.utils.OKHttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * IntentService handles queued intents one at a time on a background thread, so the blocking
 * network, MD5 and file calls below stay off the main thread.
 */
public class CRLocalIntentService extends IntentService {

    public CRLocalIntentService() {
        // The name passed to super is used for the worker thread.
        super("CRLocalIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Set before any network work so that CRLocalManager.update ignores new requests and
        // getUpdatingState reports DOWNLOADING; both normal exits below reset it to false.
        CRLocalManager.setUpdating(true);

        // An empty result means the request failed; doHttpUpdate has then already set
        // CODE_NETWORK_ERROR and called onCheckComplete, so only onUpdateComplete runs below.
        String result = doHttpUpdate();
        if (!TextUtils.isEmpty(result)) {
            //解析更新请求结果
            Gson gson = new Gson();
            CRUpdateRespModel model = null;
            try {
                // Malformed JSON leaves model null, which skips all handling; no result code is
                // set in that case.
                model = gson.fromJson(result, CRUpdateRespModel.class);
            } catch (Exception ignore) {

            }
            // A reply with a non-zero code also falls through to onUpdateComplete without any code
            // being set here.
            if (model != null && model.getCode() == 0) {
                //更新请求成功
                CRUpdateModel data = model.getData();
                if (data.isCanUpdate()) {
                    //需要更新
                    CUpdateManager.setUpdateMsg(data.getCanUpdateResV(), data.getBundleMD5(), data.getAssetMD5(), data.getResMD5(), data.getPatchFullMD5());
                    //检查是否是检查更新
                    if (CUpdateManager.getActionType() == CUpdateManager.ACTION_TYPE_CHECK) {
                        //只检查更新,不下载资源
                        if (data.isForce()) {
                            //强制更新的版本
                            CUpdateManager.setCode(CUpdateManager.CODE_FORCE);
                        } else {
                            // The version info was stored through setUpdateMsg above, so check
                            // listeners can read it without anything being downloaded.
                            CUpdateManager.setCode(CUpdateManager.CODE_SUCCESS);
                        }
                        // Check mode calls onCheckComplete and returns early, so onUpdateComplete
                        // at the end is never reached for a plain check.
                        CUpdateManager.onCheckComplete();
                        CRLocalManager.setUpdating(false);
                        return;
                    }

                    //清空下载目录
                    CRLocalFileHelper.clearDownload(this);
                    //执行更新
                    //先执行补丁流程
                    if (!doPatch(data)) {
                        //执行全量流程
                        doTotal(data);
                    }
                } else {
                    //不需要更新
                    CUpdateManager.setCode(CUpdateManager.CODE_LATEST);
                    // The toast appears only in debug builds (see CRLocalSpHelper).
                    CRLocalSpHelper.showUpdateVersionToast(this, "不需要更新版本", data);
                    // After this, control falls through, so a no-update reply fires both
                    // onCheckComplete and onUpdateComplete.
                    CUpdateManager.onCheckComplete();
                }
            }
        }
        // Listeners see whatever code doPatch or doTotal set last; a failed patch followed by a
        // full update ends with the full update's code.
        CUpdateManager.onUpdateComplete();
        CRLocalManager.setUpdating(false);
    }

    private String doHttpUpdate() {
        // All five request fields are strings; on a fresh install with empty preferences the
        // version and MD5 fields are sent as empty strings.
        Map<String, String> map = new HashMap<>();
        map.put("resV", CRLocalSpHelper.getVersion(this));
        map.put("platform", "android");
        map.put("bundleMD5", CRLocalSpHelper.getBundleMd5(this));
        map.put("assetMD5", CRLocalSpHelper.getAssetsMd5(this));
        map.put("appV", CRLocalSpHelper.getVersionName(this));
        String json = new Gson().toJson(map);
        // OkHttp 3's create(MediaType, String) encodes the JSON using the charset given in the
        // media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "发送更新请求:\n" + json);
        Map<String, String> header = new HashMap<>();
        // ANDROID_ID serves as the device identifier header.
        header.put("X-cfds-udid", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        header.put("X-cfds-apiVer", "1.0.0");
        header.put("X-cfds-appVer", CRLocalSpHelper.getVersionName(this));
        header.put("X-cfds-clientId", "2");
        String result;
        try {
            // postSync blocks this worker thread; any exception it throws becomes a network error
            // code and an empty result.
            result = OKHttpHelper.postSync(CRApiHelper.getActApi(), body, header);
        } catch (Exception e) {
            CUpdateManager.setCode(CUpdateManager.CODE_NETWORK_ERROR);
            e.printStackTrace();
            // onCheckComplete fires here even when a download was requested, so check listeners
            // still learn of the failure.
            CUpdateManager.onCheckComplete();
            result = "";
        }
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "请求result:\n" + result);
        return result;
    }

    /**
     * Returns true only when download, MD5 check, both merges and the move into new all succeed.
     * Any failure sets CODE_OTHER_ERROR and returns false, and the caller then runs doTotal, which
     * overwrites the code and update type.
     */
    private boolean doPatch(CRUpdateModel data) {
        //补丁流程
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "开始补丁流程");
        // Without a patch URL, only the full package can be used.
        if (TextUtils.isEmpty(data.getPatchUrl())) {
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "补丁流程失败,补丁地址为空");
            return false;
        }
        String filePath = CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_PATCH_ZIP);
        CRLocalFileUtils.createNewFile(filePath);
        // The type is set before downloading so it reflects the attempted path even if the
        // download fails.
        CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_PATCH);
        if (CRLocalHttpHelper.downloadFile(this, data.getPatchUrl(), filePath)) {
            //下载补丁包成功
            File file = new File(filePath);
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "检查MD5");
            // The zip is checked against getPatchFullMD5, the same value handed to setUpdateMsg.
            if (file.exists() && TextUtils.equals(MD5Utils.getFileMD5(file), data.getPatchFullMD5())) {
                //文件MD5一致,继续补丁流程
                LogUtils.d(LogUtils.TAG_RN_LOCAL, "解压zip");
                // An unzip failure is only printed; the merges below then fail on missing patch
                // files and decide the outcome.
                try {
                    IoUtils.unZipApache(new FileInputStream(filePath), CRLocalFileHelper.getDirPath(this, CRLocalFileHelper.DIR_DOWNLOAD));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LogUtils.d(LogUtils.TAG_RN_LOCAL, "差分更新");
                String downloadDir = CRLocalFileHelper.getDirPath(this, CRLocalFileHelper.DIR_DOWNLOAD);
                // Patch files are expected under download/<patchPkg>/, where patchPkg comes from
                // the server reply.
                String bundlePatchPath = CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_DOWNLOAD + "/" + data.getPatchPkg(), CRLocalFileHelper.PATCH_BUNDLE);
                String assetsPatchPath = CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_DOWNLOAD + "/" + data.getPatchPkg(), CRLocalFileHelper.PATCH_ASSETS);
                // Both resolved paths must lie strictly inside the download directory; for
                // example, a patchPkg of "../use" resolves to a sibling directory, so both merge
                // results become false.
                boolean patchInDownload = isInsideDir(downloadDir, bundlePatchPath) && isInsideDir(downloadDir, assetsPatchPath);

                // Each merge applies the patch to the file currently in use and writes the result
                // into download, checking it against the MD5 from the reply, so the patch is
                // always relative to the installed version.
                boolean result1 = patchInDownload && CRLocalFileHelper.doPatchMerge(data.getBundleMD5(), CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_BUNDLE),
                        bundlePatchPath,
                        CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_BUNDLE));

                boolean result2 = patchInDownload && CRLocalFileHelper.doPatchMerge(data.getAssetMD5(), CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_ASSETS),
                        assetsPatchPath,
                        CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_ASSETS));

                // The move from download to new runs only when both merges succeed; initLocal
                // later promotes new to use.
                if (result1 && result2 && CRLocalFileHelper.moveBundleAndAssets(this, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.DIR_NEW)) {
                    //补丁资源复制到new目录成功,更新new_sp
                    CRLocalSpHelper.saveNew(this, data.getCanUpdateResV(), data.getBundleMD5(), data.getAssetMD5());
                    // Promotion is left for the next initLocal, so the running app keeps its
                    // current files until then.
                    LogUtils.d(LogUtils.TAG_RN_LOCAL, "补丁流程成功");
                    CUpdateManager.setCode(CUpdateManager.CODE_SUCCESS);
                    CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_PATCH);
                    CRLocalSpHelper.showUpdateVersionToast(this, "增量更新版本成功", data);
                    return true;
                }
            }
        }
        //补丁流程执行失败
        CUpdateManager.setCode(CUpdateManager.CODE_OTHER_ERROR);
        // This toast is shown before doTotal starts, so a debug build shows it even when the full
        // update later succeeds.
        CRLocalSpHelper.showUpdateVersionToast(this, "增量更新版本失败", data);
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "补丁流程失败");
        return false;
    }

    /**
     * There is no further fallback; on failure CODE_OTHER_ERROR stays set and new_sp is not
     * written.
     */
    private void doTotal(CRUpdateModel data) {
        //全量流程
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "开始全量流程");
        String filePath = CRLocalFileHelper.getFilePath(this, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_TOTAL_ZIP);
        CRLocalFileUtils.createNewFile(filePath);
        CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_FULL);
        // getResUrl is not checked for emptiness here; whether downloadFile succeeds decides the
        // outcome.
        if (CRLocalHttpHelper.downloadFile(this, data.getResUrl(), filePath)) {
            //下载成功
            File file = new File(filePath);
            LogUtils.d(LogUtils.TAG_RN_LOCAL, "检查MD5:" + MD5Utils.getFileMD5(file) + "     " + data.getResMD5());
            // The zip must match getResMD5, the full-package checksum, which is a different field
            // from the one the patch path uses.
            if (file.exists() && TextUtils.equals(MD5Utils.getFileMD5(file), data.getResMD5())) {
                //MD5一致
                LogUtils.d(LogUtils.TAG_RN_LOCAL, "解压zip");
                try {
                    IoUtils.unZipApache(new FileInputStream(filePath), CRLocalFileHelper.getDirPath(this, CRLocalFileHelper.DIR_DOWNLOAD));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The full zip is expected to unpack into download/DIR_TOTAL with a ready bundle
                // and assets, so no merge step is needed.
                if (CRLocalFileHelper.moveBundleAndAssets(this, CRLocalFileHelper.DIR_DOWNLOAD + "/" + CRLocalFileHelper.DIR_TOTAL, CRLocalFileHelper.DIR_NEW)) {
                    //复制到new目录成功,更新new_sp
                    CRLocalSpHelper.saveNew(this, data.getCanUpdateResV(), data.getBundleMD5(), data.getAssetMD5());
                    // As with the patch path, only new and new_sp change, and initLocal applies
                    // them on a later start.
                    LogUtils.d(LogUtils.TAG_RN_LOCAL, "全量流程成功");
                    CRLocalSpHelper.showUpdateVersionToast(this, "全量更新版本成功", data);
                    CUpdateManager.setCode(CUpdateManager.CODE_SUCCESS);
                    CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_FULL);
                    return;
                }
            }
        }
        CUpdateManager.setCode(CUpdateManager.CODE_OTHER_ERROR);
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "全量流程失败");
        CRLocalSpHelper.showUpdateVersionToast(this, "全量更新版本失败", data);
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before comparing. The added
     * separator stops a sibling such as "download2" from matching the prefix "download". The
     * directory itself returns false, and an IOException also returns false.
     */
    private boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
