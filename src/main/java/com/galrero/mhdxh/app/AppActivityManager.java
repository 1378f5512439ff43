/*
 * A process-wide singleton that keeps open activities in the order they were added. This lets the
 * exit path finish them all at once and lets callers find the latest live MainTabActivity.
 * Activities appear here only through addActivity, and finishActivity removes one entry and
 * finishes it.
 */
package com.galrero.mhdxh.app;

import android.app.Activity;

import com.galrero.mhdxh.ui.main_activity.MainTabActivity;

import java.util.ArrayList;

/** 记录打开的界面, 退出应用时全部关闭 */
public class AppActivityManager {
	private static AppActivityManager sInstance;
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized AppActivityManager getAppManager() {
		if (sInstance == null)
			sInstance = new AppActivityManager();
		return sInstance;
	}

	public void addActivity(Activity activity) {
		// Duplicates are not checked. Adding the same activity twice keeps two entries, and remove
		// in finishActivity drops only the first.
		mActivities.add(activity);
	}

	/** 关闭 activity 并从列表中移除 */
	public void finishActivity(Activity activity) {
		mActivities.remove(activity);
		activity.finish();
	}

	/** 列表中最后加入且未在关闭的 MainTabActivity, 没有时为 null */
	public MainTabActivity getMainTabActivity() {
		// Walks from the end so that the most recently added instance wins; instances already
		// finishing are skipped.
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			Activity activity = mActivities.get(i);
			if (activity instanceof MainTabActivity && !activity.isFinishing())
				return (MainTabActivity) activity;
		}
		return null;
	}

	/**
	 * 关闭所有记录的界面. killProcess 为 true (返回键退出应用时) 再结束进程.
	 */
	public void AppExit(boolean killProcess) {
		// 复制一份再遍历: finish 引起的 onDestroy 可能调用 finishActivity 修改列表
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		// The list is emptied right away, although finish only asks each activity to close, so
		// later lookups find nothing.
		mActivities.clear();
		if (killProcess)
			android.os.Process.killProcess(android.os.Process.myPid());
	}
}
