/*
 * Formats the lock screen's clock and date text.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 锁屏页的时间和日期文字
 */
public class DateUtils {

  /**
   * 时:分，按系统设置使用24小时制或12小时制
   */
  public static String getHourString(Context context, long millis) {
    // In 12-hour mode there is no AM/PM marker: 13:05 shows as 01:05.
    String pattern = DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm";
    return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
  }

  /**
   * 今天的日期，例如 12月18日 星期五
   */
  public static String getTodayDate() {
    // Locale.CHINA makes EEEE a Chinese weekday whatever the device language.
    return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date());
  }
}
