/*
 * Reads a flag from the app's own manifest meta-data to tell test builds apart.
 */
package com.dorvivel.cfds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppMetaUtil {

  /**
   * Reads the application's boolean meta-data IS_TEST_APK. False when the entry is absent.
   */
  public static boolean isTestApk(Context context) {
    try {
      ApplicationInfo appInfo = context.getPackageManager()
              .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      // metaData is null when the manifest has no meta-data entries at all, hence the null check
      // before reading the flag.
      return appInfo.metaData != null && appInfo.metaData.getBoolean("IS_TEST_APK", false);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }
}
