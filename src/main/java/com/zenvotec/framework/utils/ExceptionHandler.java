package com.zenvotec.framework.utils;

import android.util.Log;

/**
 * Reports an exception that the caller does not rethrow.
 */
public class ExceptionHandler {
	private static final String TAG = "ExceptionHandler";

	public static void handle(Throwable e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}
}
