package com.belrimex.sys;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * The application: a reachable instance for code without a Context, and the list of open
 * activities that exit() closes.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	private final List<Activity> activityList = new LinkedList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		JPushInterface.init(this);
	}

	// 记录打开的Activity
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有记录的Activity
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
