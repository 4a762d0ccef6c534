/*
 * Tracks open activities in a static list of soft references, used as a stack whose last element
 * is the most recent. It can finish activities one at a time, by count, by instance, by class, all
 * at once, or all those above a given one. The list is created only by addActivity, so most
 * methods first handle a null list. Because the collector may reclaim an activity, an entry can
 * yield null; the finishing steps skip such entries. Only some methods are synchronized, and those
 * lock on the singleton instance.
 */
package com.dorvivel.yjroottools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {
	
	/**
	 * Static, so it is shared by every caller. It stays null until the first addActivity.
	 */
	private static List<SoftReference<Activity>> activityList; 
	private static AppManager instance;
	
	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
            instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityList == null) {
            activityList = new LinkedList<SoftReference<Activity>>();
		}
        activityList.add(new SoftReference<Activity>(activity));
		LogUtils.e("Add Activity:%s", activity.getLocalClassName());
	}
	
	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		if (activityList == null || activityList.size() == 0) {
			return null;
		}
		// Can return null even for a non-empty list, when the top entry's activity has been
		// reclaimed.
		return activityList.get(activityList.size()-1).get();
	}
	
	/**
	 * 结束当前Activity（堆栈中最后一个压入的）
	 */
	public void finishActivity() {
		if (activityList == null || activityList.size() == 0) {
			return;
		}
		Activity activity = activityList.get(activityList.size()-1).get();
		if (activity != null) {
            activity.finish();
		}
		// The top entry is removed whether or not its activity was still reachable, so a cleared
		// reference does not stay on top.
		activityList.remove(activityList.size()-1);
	}
	
	/**
	 * 结束之前N个Activity
	 *
	 * @param count
	 */
	public synchronized void finishActivity(int count) {
		if (activityList == null || activityList.size() == 0) {
			return;
		}
		// count must be below the list size, so at least one entry always remains. With 3 entries,
		// count 2 pops two entries, while count 3 does nothing; count 0 also does nothing.
		if (count < 0 || count >= activityList.size()) {
			return;
		}
		for (int i = 0; i < count; i++) {
			Activity activity = activityList.get(activityList.size()-1).get();
			if (activity != null) {
                activity.finish();
			}
			activityList.remove(activityList.size()-1);
		}
	}
	
	/**
	 * 结束指定的Activity实例
	 *
	 * @param activity
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activityList == null || activityList.size() == 0) {
			return;
		}
		if (activity == null) {
			return;
		}
		for (int i = 0; i < activityList.size(); i++) {
			Activity targetActivity = activityList.get(i).get();
			if (targetActivity != null && activity.equals(targetActivity)) {
                targetActivity.finish();
                // Returning right after remove(i) keeps the index loop valid; only the first
                // matching entry is finished.
                activityList.remove(i);
				return;
			}
		}
	}
	
	/**
	 * 结束指定类的Activity实例
	 *
	 * @param cls
	 */
	public synchronized void finishActivity(Class<?> cls) {
		if (activityList == null || activityList.size() == 0) {
			return;
		}
		if (cls == null) {
			return;
		}
		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i).get();
			// Matches the exact runtime class only; an instance of a subclass of cls is not
			// finished.
			if (activity != null && cls.equals(activity.getClass())) {
                activity.finish();
                activityList.remove(i);
				return;
			}
		}
	}

	/**
	 * 指定类的Activity实例是否存在，存在时结束并移除该实例
	 * @param cls
	 */
	public boolean isActivityExist(Class<?> cls){
		if (activityList == null || activityList.size() == 0) {
			return false;
		}
		if (cls == null) {
			return false;
		}
		for (int i = 0; i < activityList.size(); i++) {
			Activity activity = activityList.get(i).get();
			// Besides reporting existence, a match is finished and removed from the list, just as
			// in finishActivity(Class).
			if (activity != null && cls.equals(activity.getClass())) {
				activity.finish();
				activityList.remove(i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityList == null) {
			return;
		}
		for (SoftReference<Activity> activitySoftReference : activityList) {
			Activity activity = activitySoftReference.get();
			if (activity != null) {
                activity.finish();
			}
		}
		// Clearing drops reclaimed entries together with the finished ones.
		activityList.clear();
	}
	
	/**
	 * Activity计数
	 */
	public int getActivityCount() {
		return (activityList != null ? activityList.size() : 0);
	}
	
	/**
	 * 退出到指定Activity
	 *
	 * @param context  当前上下文
	 * @param targetActivity  目标Activity
	 */
	public synchronized void finishToActivity(Context context, Class<?> targetActivity){
		Intent intent = new Intent(context, targetActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//它回到任务堆栈以存在活动的顶部
		context.startActivity(intent);
		//清除堆栈记录，只保留第一个（主界面）
		SoftReference<Activity> mainSoftActivity = activityList.get(0);
        activityList.clear();
        activityList.add(mainSoftActivity);
	}
	
	/**
	 * 结束指定hash的页面之上的所有Activity实例
	 *
	 * @param targetHash
	 */
	public synchronized void finishTheTopAllActivity(String targetHash) {
		if (activityList == null || activityList.size() == 0) {
			return;
		}
		if (TextUtils.isEmpty(targetHash)) {
			return;
		}
		boolean isActivityMatching = false;
		// The iterator allows removal while walking. Entries after the first hash match are
		// finished and removed, while the match and everything before it stay. Reclaimed entries
		// are skipped and left in place. For example, [A, B(match), C, D] becomes [A, B].
		for (Iterator<SoftReference<Activity>> iterator = activityList.listIterator(); iterator.hasNext(); ) {
			Activity activity = iterator.next().get();
			if (activity != null) {
				String activityHash = String.valueOf(activity.hashCode());
				if (activityHash != null && activityHash.equals(targetHash)) {
					isActivityMatching = true;
				} else {
					if(isActivityMatching){
						activity.finish();
						iterator.remove();
					}
				}
			}
		}
	}
}
