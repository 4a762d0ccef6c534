/*
 * Runs one resource-update cycle: it posts the installed resource version and bundle/asset MD5s to
 * the update API as JSON, parses the reply with Gson, and either only reports the check result or
 * downloads new files into the download directory. In download mode it first tries a patch
 * (download, verify, unzip, merge against the in-use files). If that fails it falls back to a full
 * package. On success the files are moved to the new directory and the version is saved. Results
 * go to CUpdateManager as a code and update type. The CRLocalManager updating flag is set for the
 * whole run.
 */
package com.dorvivel.rnupdate.local;

import android.content.Context;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CRLocalTask implements Runnable {

  private Context mContext;

  CRLocalTask(Context context) {
    mContext = context;
  }

  @Override
  public void run() {
    // The flag is set before any network work, and every exit from run clears it: the check-only
    // return and the end of the method.
    CRLocalManager.setUpdating(true);
    String httpResult = doHttpUpdate();
    if (!TextUtils.isEmpty(httpResult)) {
      Gson gson = new Gson();
      CRUpdateRespModel crUpdateRespModel = null;
      try {
        // A body Gson cannot parse leaves the model null, so the task falls through to
        // onUpdateComplete without setting a code here.
        crUpdateRespModel = gson.fromJson(httpResult, CRUpdateRespModel.class);
      } catch (Exception e) {
        // malformed response is treated as no update
      }
      // Only code 0 counts as a valid answer. Any other code skips straight to onUpdateComplete.
      if (crUpdateRespModel != null && crUpdateRespModel.getCode() == 0) {
        CRUpdateModel crUpdateModel = crUpdateRespModel.getData();
        if (crUpdateModel.isCanUpdate()) {
          // The target version and all expected MD5s are recorded before the mode is chosen, so
          // both the check-only and the download branches expose them.
          CUpdateManager.setUpdateMsg(crUpdateModel.getCanUpdateResV(), crUpdateModel.getBundleMD5(),
              crUpdateModel.getAssetMD5(), crUpdateModel.getResMD5(), crUpdateModel.getPatchFullMD5());
          // action type 10: only check, don't download
          if (CUpdateManager.getActionType() == CUpdateManager.ACTION_TYPE_CHECK) {
            // The force flag only matters in check-only mode, where it selects CODE_FORCE instead
            // of CODE_SUCCESS.
            if (crUpdateModel.isForce()) {
              CUpdateManager.setCode(CUpdateManager.CODE_FORCE);
            } else {
              CUpdateManager.setCode(CUpdateManager.CODE_SUCCESS);
            }
            CUpdateManager.onCheckComplete();
            CRLocalManager.setUpdating(false);
            return;
          } else {
            // The download directory is emptied first, so the patch and full flows start without
            // files from an earlier run.
            CRLocalFileHelper.clearDownload(mContext);
            // doPatch returns false when there is no patch URL or any patch step fails. The full
            // flow then runs and overwrites the code that doPatch set.
            if (!doPatch(crUpdateModel)) {
              doTotal(crUpdateModel);
            }
          }
        } else {
          CUpdateManager.setCode(CUpdateManager.CODE_LATEST);
          CRLocalSpHelper.showUpdateVersionToast(mContext, "不需要更新版本", crUpdateModel);
          CUpdateManager.onCheckComplete();
        }
      }
    }
    // In download mode only onUpdateComplete fires here, after doPatch or doTotal has set the
    // final code. onCheckComplete is called on the check-only, latest and network-error paths.
    CUpdateManager.onUpdateComplete();
    CRLocalManager.setUpdating(false);
  }

  /**
   * On a request exception this sets CODE_NETWORK_ERROR, calls onCheckComplete and returns the
   * initial empty string, so run skips parsing.
   */
  private String doHttpUpdate() {
    HashMap<String, String> paramMap = new HashMap<>();
    paramMap.put("resV", CRLocalSpHelper.getVersion(mContext));
    paramMap.put("platform", "android");
    paramMap.put("bundleMD5", CRLocalSpHelper.getBundleMd5(mContext));
    paramMap.put("assetMD5", CRLocalSpHelper.getAssetsMd5(mContext));
    paramMap.put("appV", CRLocalSpHelper.getVersionName(mContext));
    // The map is serialized to a flat JSON object, for example {"platform":"android","resV":...}.
    // HashMap gives no key order.
    String json = new Gson().toJson(paramMap);
    RequestBody requestBody = RequestBody
        .create(MediaType.parse("application/json; charset=utf-8"), json);
    LogUtils.d(LogUtils.TAG_RN_LOCAL, "发送更新请求:\n" + json);
    HashMap<String, String> header = new HashMap<>();
    // The device identifier header is the Settings.Secure ANDROID_ID for this app and device.
    header.put("X-cfds-udid", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
    header.put("X-cfds-apiVer", "1.0.0");
    header.put("X-cfds-appVer", CRLocalSpHelper.getVersionName(mContext));
    header.put("X-cfds-clientId", "2");
    String response = "";
    try {
      response = OKHttpHelper.postSync(CRApiHelper.getActApi(), requestBody, header);
    } catch (Exception e) {
      CUpdateManager.setCode(CUpdateManager.CODE_NETWORK_ERROR);
      e.printStackTrace();
      CUpdateManager.onCheckComplete();
    }
    LogUtils.d(LogUtils.TAG_RN_LOCAL, "请求result:\n" + response);
    return response;
  }

  /**
   * Returns true only if the download, the MD5 check, both merges and the move to the new
   * directory all succeed. Each failure drops to CODE_OTHER_ERROR at the end.
   */
  private boolean doPatch(CRUpdateModel crUpdateModel) {
    LogUtils.d(LogUtils.TAG_RN_LOCAL, "开始补丁流程");
    if (TextUtils.isEmpty(crUpdateModel.getPatchUrl())) {
      LogUtils.d(LogUtils.TAG_RN_LOCAL, "补丁流程失败,补丁地址为空");
      return false;
    }
    String patchZipPath = CRLocalFileHelper.getFilePath(mContext, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_PATCH_ZIP);
    CRLocalFileUtils.createNewFile(patchZipPath);
    CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_PATCH);
    if (CRLocalHttpHelper.downloadFile(mContext, crUpdateModel.getPatchUrl(), patchZipPath)) {
      File patchZipFile = new File(patchZipPath);
      LogUtils.d(LogUtils.TAG_RN_LOCAL, "检查MD5");
      // The whole patch zip must exist and match patchFullMD5, otherwise nothing is unzipped.
      if (patchZipFile.exists() && TextUtils
          .equals(MD5Utils.getFileMD5(patchZipFile), crUpdateModel.getPatchFullMD5())) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "解压zip");
        try {
          IoUtils.unZipApache(new FileInputStream(patchZipPath),
              CRLocalFileHelper.getDirPath(mContext, CRLocalFileHelper.DIR_DOWNLOAD));
        } catch (IOException e) {
          e.printStackTrace();
        }
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "差分更新");
        // The patch files are expected under DIR_DOWNLOAD/<patchPkg>/ after unzipping. patchPkg
        // comes from the server response.
        String bundlePatchPath = CRLocalFileHelper
            .getFilePath(mContext, CRLocalFileHelper.DIR_DOWNLOAD + "/" + crUpdateModel.getPatchPkg(),
                CRLocalFileHelper.PATCH_BUNDLE);
        String assetsPatchPath = CRLocalFileHelper
            .getFilePath(mContext, CRLocalFileHelper.DIR_DOWNLOAD + "/" + crUpdateModel.getPatchPkg(),
                CRLocalFileHelper.PATCH_ASSETS);
        File downloadDir = patchZipFile.getParentFile();
        // Both patch paths must resolve inside the zip's parent directory. A patchPkg such as
        // "../x" resolves outside it, and then no merge is attempted because of the short-circuit
        // &&.
        boolean isPatchPathValid = isInsideDir(downloadDir, bundlePatchPath)
            && isInsideDir(downloadDir, assetsPatchPath);
        // Merges the in-use bundle with the bundle patch into a new bundle in the download
        // directory, passing the expected bundle MD5.
        boolean isBundlePatchValid = isPatchPathValid && CRLocalFileHelper
            .doPatchMerge(crUpdateModel.getBundleMD5(),
                CRLocalFileHelper.getFilePath(mContext, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_BUNDLE),
                bundlePatchPath,
                CRLocalFileHelper.getFilePath(mContext, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_BUNDLE));
        // The assets merge runs even when the bundle merge failed, because it depends only on
        // isPatchPathValid.
        boolean isAssetsPatchValid = isPatchPathValid && CRLocalFileHelper
            .doPatchMerge(crUpdateModel.getAssetMD5(),
                CRLocalFileHelper.getFilePath(mContext, CRLocalFileHelper.DIR_USE, CRLocalFileHelper.FILE_ASSETS),
                assetsPatchPath,
                CRLocalFileHelper.getFilePath(mContext, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_ASSETS));
        if (isBundlePatchValid && isAssetsPatchValid && CRLocalFileHelper
            .moveBundleAndAssets(mContext, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.DIR_NEW)) {
          // The version and MD5s are saved only after both files were moved to the new directory.
          CRLocalSpHelper.saveNew(mContext, crUpdateModel.getCanUpdateResV(), crUpdateModel.getBundleMD5(),
              crUpdateModel.getAssetMD5());
          LogUtils.d(LogUtils.TAG_RN_LOCAL, "补丁流程成功");
          CUpdateManager.setCode(CUpdateManager.CODE_SUCCESS);
          CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_PATCH);
          CRLocalSpHelper.showUpdateVersionToast(mContext, "增量更新版本成功", crUpdateModel);
          return true;
        }
      }
    }
    CUpdateManager.setCode(CUpdateManager.CODE_OTHER_ERROR);
    CRLocalSpHelper.showUpdateVersionToast(mContext, "增量更新版本失败", crUpdateModel);
    LogUtils.d(LogUtils.TAG_RN_LOCAL, "补丁流程失败");
    return false;
  }

  /**
   * Same shape as doPatch, without merging. The downloaded zip must match resMD5, and its files
   * are taken from the DIR_TOTAL folder inside the download directory.
   */
  private void doTotal(CRUpdateModel crUpdateModel) {
    LogUtils.d(LogUtils.TAG_RN_LOCAL, "开始全量流程");
    String downloadZipPath = CRLocalFileHelper.getFilePath(mContext, CRLocalFileHelper.DIR_DOWNLOAD, CRLocalFileHelper.FILE_TOTAL_ZIP);
    CRLocalFileUtils.createNewFile(downloadZipPath);
    CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_FULL);
    if (CRLocalHttpHelper.downloadFile(mContext, crUpdateModel.getResUrl(), downloadZipPath)) {
      File totalZipFile = new File(downloadZipPath);
      LogUtils.d(LogUtils.TAG_RN_LOCAL,
          "检查MD5:" + MD5Utils.getFileMD5(totalZipFile) + "     " + crUpdateModel.getResMD5());
      if (totalZipFile.exists() && TextUtils
          .equals(MD5Utils.getFileMD5(totalZipFile), crUpdateModel.getResMD5())) {
        LogUtils.d(LogUtils.TAG_RN_LOCAL, "解压zip");
        try {
          IoUtils.unZipApache(new FileInputStream(downloadZipPath),
              CRLocalFileHelper.getDirPath(mContext, CRLocalFileHelper.DIR_DOWNLOAD));
        } catch (IOException e) {
          e.printStackTrace();
        }
        // The full package must unzip to DIR_DOWNLOAD/DIR_TOTAL. Otherwise the move fails and the
        // flow reports CODE_OTHER_ERROR.
        if (CRLocalFileHelper
            .moveBundleAndAssets(mContext, CRLocalFileHelper.DIR_DOWNLOAD + "/" + CRLocalFileHelper.DIR_TOTAL,
                CRLocalFileHelper.DIR_NEW)) {
          CRLocalSpHelper.saveNew(mContext, crUpdateModel.getCanUpdateResV(), crUpdateModel.getBundleMD5(),
              crUpdateModel.getAssetMD5());
          LogUtils.d(LogUtils.TAG_RN_LOCAL, "全量流程成功");
          CRLocalSpHelper.showUpdateVersionToast(mContext, "全量更新版本成功", crUpdateModel);
          CUpdateManager.setCode(CUpdateManager.CODE_SUCCESS);
          CUpdateManager.setUpdateType(CUpdateManager.UPDATE_TYPE_FULL);
          return;
        }
      }
    }
    CUpdateManager.setCode(CUpdateManager.CODE_OTHER_ERROR);
    LogUtils.d(LogUtils.TAG_RN_LOCAL, "全量流程失败");
    CRLocalSpHelper.showUpdateVersionToast(mContext, "全量更新版本失败", crUpdateModel);
  }

  /**
   * Compares canonical paths, so ".." segments are resolved first. The separator is appended so
   * that a sibling such as ".../download2/b" does not match base ".../download/". The directory
   * itself also fails the check. A null argument or an IOException returns false.
   */
  private boolean isInsideDir(File dir, String filePath) {
    if (dir == null || filePath == null) {
      return false;
    }
    try {
      String base = dir.getCanonicalPath() + File.separator;
      return new File(filePath).getCanonicalPath().startsWith(base);
    } catch (IOException e) {
      return false;
    }
  }


}
