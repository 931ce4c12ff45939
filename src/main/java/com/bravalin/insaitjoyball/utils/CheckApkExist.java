/*
 * Tells whether a package is installed by asking the package manager for its info, with null
 * arguments giving false.
 */
package com.bravalin.insaitjoyball.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {

    /**
     * True when the app with this package name is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flags 0 is enough because only the lookup's success matters; an unknown package
            // throws NameNotFoundException.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
