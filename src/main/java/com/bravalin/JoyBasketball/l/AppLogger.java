/*
 * Static debug-level logging that passes the tag and message straight to Log.d.
 */
package com.bravalin.JoyBasketball.l;

import android.util.Log;

public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
