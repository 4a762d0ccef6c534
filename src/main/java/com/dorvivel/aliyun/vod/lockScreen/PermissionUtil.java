/*
 * Tells whether the app may draw overlay windows over other apps.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {

  /**
   * 是否有悬浮窗权限，6.0以下默认有
   */
  public static boolean checkFloatPermission(Context context) {
    // Build.VERSION_CODES.M is API 23, where overlay permission became a runtime check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return Settings.canDrawOverlays(context);
    }
    return true;
  }
}
