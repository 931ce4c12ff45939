package com.bravalin.sdk.ble.util;

import android.util.Log;

/**
 * Debug and warning lines only when mDebuggable is set; errors always.
 */
public class LogUtil {
    public static boolean mDebuggable;

    public static void d(String tag, String msg) {
        if (mDebuggable) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (mDebuggable) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
