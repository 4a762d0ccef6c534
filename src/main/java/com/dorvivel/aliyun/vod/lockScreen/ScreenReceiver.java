/*
 * Handles screen-off broadcasts. If the overlay permission check passes, it starts the lock screen
 * through ActivityHelper. Otherwise it shows a dialog on the activity currently held by
 * ActivityHelper, offering to open the overlay permission settings. The dialog is kept per
 * receiver instance: it is rebuilt when the current activity changes and is not shown again while
 * it is already showing.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * 监听屏幕状态
 */
public class ScreenReceiver extends BroadcastReceiver {
  /**
   * This request code is passed to startActivityForResult, so the result arrives in the host
   * activity's onActivityResult with this code.
   */
  private final int REQUEST_CODE = 111;
  private AlertDialog mAlertDialog;

  @Override
  public void onReceive(Context context, Intent intent) {
    // All other broadcast actions are ignored.
    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
      //没有悬浮窗权限时，提示用户去设置
      if (!PermissionUtil.checkFloatPermission(context)) {
        Activity nowActivity = ActivityHelper.getInstance().getActivity();
        if (nowActivity == null) {
          // With no current activity there is no window to host the dialog, so nothing is shown.
          return;
        }
        // isDestroyed only exists from API 17, so older versions only check isFinishing.
        if (nowActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && nowActivity.isDestroyed())) {
          return;
        }
        if (mAlertDialog != null && mAlertDialog.isShowing() && mAlertDialog.getOwnerActivity() == nowActivity) {
          // Avoids showing a second prompt over one that is already visible for the same activity.
          return;
        }
        // Built for the current activity and kept by this receiver instance. Later broadcasts only
        // show it again while that activity stays the current one.
        if (mAlertDialog == null || mAlertDialog.getOwnerActivity() != nowActivity) {
          mAlertDialog = new AlertDialog.Builder(nowActivity)
                  .setTitle("温馨提示")
                  .setMessage("无法自动打开权限设置页面，请找到权限相关的页面，并授予橄榄大师悬浮窗权限就可以使用橄榄大师锁屏了")
                  .setNegativeButton("取消", null)
                  .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              // Opens the settings screen from the same activity the dialog
                              // belongs to.
                              requestAlertWindowPermission(nowActivity);
                            }
                          }
                  ).create();
          mAlertDialog.setOwnerActivity(nowActivity);
        }
        // Shows either a newly built dialog or a kept one that was dismissed earlier.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
          mAlertDialog.show();
        }
      } else {
        // The lock screen is only launched once the permission check passes.
        ActivityHelper.getInstance().showLockScreen(context);
      }
    }
  }

  private void requestAlertWindowPermission(Activity activity) {
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
    // The package URI points the settings screen at this app's own entry; that settings action
    // exists from API 23.
    intent.setData(Uri.parse("package:" + activity.getPackageName()));
    activity.startActivityForResult(intent, REQUEST_CODE);
  }
}
