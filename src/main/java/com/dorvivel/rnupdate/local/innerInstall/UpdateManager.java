/*
 * Singleton that downloads an APK into the app's external cache directory with progress callbacks,
 * cancels that download by its class tag, and handles installing. On Android 8+ it checks the
 * unknown-sources install permission and opens the settings screen for it. It then launches the
 * system installer through an activity-result request. installAPK takes the file path that
 * onDownloadSuccess delivers. Results of the settings screen and the installer are reported
 * through the callback interfaces at the end.
 */
package com.dorvivel.rnupdate.local.innerInstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dorvivel.rnupdate.local.innerInstall.utils.AbsFileProgressCallback;
import com.dorvivel.rnupdate.local.innerInstall.utils.ActForResultCallback;
import com.dorvivel.rnupdate.local.innerInstall.utils.ActResultRequest;

import java.io.File;

/**
 * desc : App 更新管理类(下载、安装)
 */
public class UpdateManager {

  private UpdateManager() {
  }

  public static UpdateManager getInstance() {
    // The instance is created once, when Holder is first loaded by this call.
    return Holder.INSTANCE;
  }

  private static class Holder {
    private static final UpdateManager INSTANCE = new UpdateManager();
  }

  /**
   * 从资源服务器获取最新更新
   */
  public void download(Context context, String url, final OnDownloadListener listener) {
    //获取路径
    final File file = getFile(context, url.substring(url.lastIndexOf("/")));
    // The tag UpdateManager.class is the same one cancel() uses, so cancel stops this download.
    DownloadFileUtils.with().downloadPath(file.getAbsolutePath())
        .url(url).tag(UpdateManager.class)
        .execute(new AbsFileProgressCallback() {
          @Override
          public void onStart() {

          }

          // The counter belongs to this callback, so each download starts tracking progress from
          // 0.
          int currentProgress = 0;

          @Override
          public void onProgress(long current, long total, boolean done) {
            if (listener != null) {
              // Example: 150 of 1000 bytes gives p = 15. It is reported only if it rose by at
              // least 1 since the last call, so repeated values are not sent.
              int p = (int) (100 * current / total);
              if (p - currentProgress >= 1) {
                listener.onDownloading(p);
              }
              currentProgress = p;
            }
          }

          @Override
          public void onCancle() {

          }

          @Override
          public void onSuccess(String path) {
            // Reports the file computed from the URL, not the path argument of the callback.
            if (listener != null) listener.onDownloadSuccess(file.getAbsolutePath());
          }

          @Override
          public void onFailed(String msg) {
            if (listener != null) listener.onDownloadFailed();
          }
        });
  }

  public void cancel() {
    DownloadFileUtils.cancle(UpdateManager.class);
  }

  /**
   * The name passed in keeps its leading "/", for example "/app.apk", which File resolves as a
   * child of the cache directory.
   */
  private File getFile(Context context, String fileName) {
    File file = context.getApplicationContext().getExternalCacheDir();
    return new File(file,
        TextUtils.isEmpty(fileName) ? "lhj.apk" : fileName);
  }

  public void checkInstallPermission(Activity act, InstallPermissionCallBack callBack) {
    if (hasInstallPermission(act)) {
      if (callBack != null) {
        callBack.onGranted();
      }
    } else {
      openInstallPermissionSetting(act, callBack);
    }
  }

  /**
   * 判断是否有安装未知来源权限
   */
  public boolean hasInstallPermission(Context act) {
    // Before Android 8 there is no per-app install permission, so true is returned.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return act.getPackageManager().canRequestPackageInstalls();
    } else {
      return true;
    }
  }

  /**
   * 打开安装未知来源权限设置
   */
  public void openInstallPermissionSetting(final Activity act, final InstallPermissionCallBack installPermissionCallBack) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Opens this app's page in the unknown-sources settings.
      final Uri packageURI = Uri.parse("package:" + act.getPackageName());
      final Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
      act.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          new ActResultRequest(act).startForResult(intent, new ActForResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
              // The result code is ignored. The permission is checked again after the settings
              // screen returns.
              if (hasInstallPermission(act)) {
                if (installPermissionCallBack != null) {
                  installPermissionCallBack.onGranted();
                }
              } else {
                if (installPermissionCallBack != null) {
                  installPermissionCallBack.onDenied();
                }
              }
            }
          });
        }
      });

    } else {
      if (installPermissionCallBack != null) {
        installPermissionCallBack.onGranted();
      }
    }
  }

  public void installAPK(final Activity act, final String apkFilePath, final InstallCallBack callBack) {
    try {
      final Intent intent = new Intent();//创建意图对象
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Intent.ACTION_VIEW);
      File file = new File(apkFilePath);
      Uri data;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // setFlags replaces the flags set so far with NEW_TASK. The read-URI grant is then added
        // on top so the installer can open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //参数二:fileProvider authorities
        //参数三:共享的文件,fileProvider只能对外共享文件
        data = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
      } else {
        data = Uri.fromFile(file);
      }
      intent.setDataAndType(data, "application/vnd.android.package-archive");

      // Only exceptions thrown while building the intent reach onFail. The runnable runs later on
      // the UI thread.
      act.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          new ActResultRequest(act).startForResult(intent, new ActForResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
              // onSuccess fires whenever the installer activity returns, whatever the result code.
              if (callBack != null) callBack.onSuccess();
            }
          });
        }
      });


    } catch (Exception e) {
      if (callBack != null) {
        callBack.onFail(e);
      }
    }
  }

  /**
   * Progress values come from the download callback as whole percentages.
   */
  public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(String apkFilePath);

    /**
     * 下载进度
     *
     * @param progress 下载进度 1- 100
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed();
  }

  public interface InstallCallBack {
    /**
     * 开始安装
     */
    void onSuccess();

    /**
     * 出现异常 安装失败
     */
    void onFail(Exception e);
  }

  public interface InstallPermissionCallBack {
    void onGranted();

    void onDenied();
  }
}
