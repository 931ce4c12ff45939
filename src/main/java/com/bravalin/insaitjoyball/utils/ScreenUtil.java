/*
 * Converts dp and sp to pixels and reads screen sizes. Heights and sizes come from the display's
 * real metrics, which include the system bars, while the width uses the resources' metrics.
 */
package com.bravalin.insaitjoyball.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

public class ScreenUtil {

    /**
     * This uses resource metrics, so it can differ from the width returned by getScreenSize.
     */
    public static int getCurrentScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Full physical height, navigation bar included.
     */
    public static int getCurrentScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * Full physical size (width, height) in pixels.
     */
    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = getRealMetrics(context);
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Height of the bottom navigation bar: physical height minus the height usable by the app.
     */
    public static int getBottomKeyboardHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: real height 2340 and usable height 2214 give 126. The difference is clamped to
        // 0 so it never goes negative.
        return Math.max(getRealMetrics(activity).heightPixels - dm.heightPixels, 0);
    }

    public static int dip2px(Context context, float dpValue) {
        // The added 0.5 rounds positive values to the nearest pixel, for example 10 dp at density
        // 2.75 is 27.5 + 0.5, truncated to 28. Negative values are truncated toward zero instead.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the whole display, navigation bar included, unlike getMetrics.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
