package com.bravalin.insaitjoyball.host;

import android.content.Context;

import com.bravalin.insaitjoyball.BaseApp;

import java.io.File;

/**
 * BaseApp as the test host runs it: the host gives the app the native library folder that Android
 * gives every installed app (Robolectric leaves it unset, and Fresco's SoLoader needs it).
 */
public class HostApp extends BaseApp {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        getApplicationInfo().nativeLibraryDir = new File(System.getProperty("java.io.tmpdir"), "native-libs").getAbsolutePath();
    }
}
