package com.zenvotec.framework.utils;

import android.content.Context;
import android.util.Log;

import com.zenvotec.crm.worklog.WorklogManage;

/**
 * Catches exceptions no thread handled, writes them to the worklog and then hands them on to the
 * handler that was installed before (which ends the process).
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashExceptionHandler";
	private static CrashExceptionHandler mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashExceptionHandler() {
	}

	public static synchronized CrashExceptionHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashExceptionHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// init runs more than once; the earlier handler is kept only the first time.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String trace = Log.getStackTraceString(ex);
		Log.e(TAG, trace);
		try {
			WorklogManage.saveWorklog(0, 0, "Crash: " + trace, 2);
		} catch (Throwable e) {
			Log.e(TAG, e.toString());
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
