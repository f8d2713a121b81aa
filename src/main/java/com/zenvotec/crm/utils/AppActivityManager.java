package com.zenvotec.crm.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the screens of one job (the stock check) so that they can all be closed at its end.
 */
public class AppActivityManager {
	private static AppActivityManager mInstance;
	private final List<Activity> mActivities = new LinkedList<Activity>();

	private AppActivityManager() {
	}

	public static synchronized AppActivityManager getAppActivityManager() {
		if (mInstance == null) {
			mInstance = new AppActivityManager();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		if (!mActivities.contains(activity)) {
			mActivities.add(activity);
		}
	}

	/**
	 * Finishes every screen added and forgets them.
	 */
	public void finishAllActivity() {
		for (Activity activity : mActivities) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}
}
