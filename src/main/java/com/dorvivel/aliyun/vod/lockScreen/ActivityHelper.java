/*
 * Keeps one shared helper that tracks app activities and controls the lock screen activity. The
 * stack of weak references is created by addActivity, and the finish methods do nothing until it
 * exists. LockScreenActivity adds itself when created and is removed either by hideLockScreen or
 * by its own onDestroy. The helper also sets up the lock screen's window so it shows above the
 * keyguard, and sends back presses to the launcher. The separate "current activity" field is set
 * by callers and is read by ScreenReceiver to host its permission dialog.
 */
package com.dorvivel.aliyun.vod.lockScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * App唯一Activity管理
 */
public class ActivityHelper {
  /**
   * This is a strong reference, kept until setActivity is called again, possibly with null;
   * ScreenReceiver relies on it to find an activity window for its dialog.
   */
  private Activity mActivity;

  private ActivityHelper() {

  }

  /**
   * 获取管理类单例
   */
  public static ActivityHelper getInstance() {
    // Holder is loaded on the first call, so the single instance is created lazily, and the JVM's
    // class initialisation makes that creation happen once even across threads.
    return Holder.INSTANCE;
  }

  /**
   * 获取当前的Activity
   */
  public Activity getActivity() {
    return mActivity;
  }

  public void setActivity(Activity activity) {
    this.mActivity = activity;
  }

  /**
   * 显示锁定界面
   */
  public void showLockScreen(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, LockScreenActivity.class);
    // NEW_TASK is required because the caller can pass a non-activity context, such as a broadcast
    // receiver's; EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    context.startActivity(intent);

  }

  public void hideLockScreen() {
    // This goes through the class-based overload, so every tracked LockScreenActivity instance is
    // finished, not just the newest one.
    this.finishActivity(LockScreenActivity.class);
  }

  /**
   * 添加Activity到堆栈
   */
  public void addActivity(Activity activity) {
    if (mActivityStack == null) {
      mActivityStack = new Stack<WeakReference<Activity>>();
    }
    // Weak references keep the stack from holding destroyed activities alive; cleared entries are
    // pruned only while a finish method iterates.
    mActivityStack.add(new WeakReference<Activity>(activity));

  }

  public Stack<WeakReference<Activity>> mActivityStack;

  /**
   * 关闭所有指定类型的Activity。
   *
   * @param cls 指定要关闭的所有Activity的类。
   */
  public void finishActivity(Class<?> cls) {
    if (mActivityStack != null) {
      // Removing through the iterator, rather than calling remove on the stack, avoids a
      // ConcurrentModificationException while the loop runs.
      for (Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator(); iterator.hasNext(); ) {
        WeakReference<Activity> activityReference = iterator.next();
        Activity activity = activityReference.get();
        if (activity == null) {
          iterator.remove();
          continue;
        }
        // The class must match exactly, so subclasses of cls are neither removed nor finished.
        if (activity.getClass().equals(cls)) {
          iterator.remove();
          activity.finish();
        }
      }
    }
  }

  /**
   * 结束指定的Activity
   */
  public void finishActivity(Activity activity) {
    if (activity != null && mActivityStack != null) {
      for (Iterator<WeakReference<Activity>> iterator = mActivityStack.iterator(); iterator.hasNext(); ) {
        WeakReference<Activity> activityReference = iterator.next();
        Activity act = activityReference.get();
        if (act == null) {
          iterator.remove();
          continue;
        }
        // The loop does not stop after a match, so duplicate entries for the same instance are all
        // removed.
        if (act == activity) {
          iterator.remove();
        }
      }
      // finish is called even when the activity was never in the stack.
      activity.finish();
    }
  }

  public void setLockerWindow(Window window) {
    WindowManager.LayoutParams params = window.getAttributes();
    // JELLY_BEAN_MR2 is API 18, so the translucent status flag is only set from API 19 on.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
      // 透明状态栏
      params.flags = params.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }
    window.setAttributes(params);
    window.getDecorView().setSystemUiVisibility(8);

    // Lets the window appear over the keyguard and dismiss a non-secure keyguard.
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);//解锁
  }

  public void onBackPressed(Activity activity) {
    // 返回桌面，而不是关闭锁屏页
    final Intent home = new Intent(Intent.ACTION_MAIN);
    home.addCategory(Intent.CATEGORY_HOME);
    // The lock screen activity is not finished here, so it stays in the helper stack and
    // registered with PlayerManager.
    activity.startActivity(home);
  }

  private static class Holder {
    private static ActivityHelper INSTANCE = new ActivityHelper();
  }
}
