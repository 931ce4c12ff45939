package com.bravalin.insaitjoyball.utils;

import android.util.Log;

import com.bravalin.insaitjoyball.BuildConfig;

/**
 * Thin wrapper over android.util.Log. Debug and warning lines are written only when
 * BuildConfig.LOG_DEBUG is set; errors are always written.
 */
public class Logger {

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
