/*
 * Static logging helpers: debug sends the tag and message to Log.d, and info sends them to Log.i.
 */
package com.bravalin.JoyBasketball.utils;

import android.util.Log;

public class AppLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
