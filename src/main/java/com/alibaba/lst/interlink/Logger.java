/*
 * Debug log sink that writes to logcat under one tag, only while enable is set.
 */
package com.alibaba.lst.interlink;

import android.util.Log;

/**
 * 控制日志打印，默认关闭日志
 */
public class Logger implements ILogger {
    private static final String TAG = "Interlink.log";
    /**
     * Static, so one switch controls every Logger.
     */
    public static boolean enable = false;

    @Override
    public void log(String msg) {
        if (enable) {
            Log.d(TAG, msg);
        }
    }

    static class Factory {
        static ILogger create() {
            return new Logger();
        }
    }
}
