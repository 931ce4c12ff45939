package com.bravalin.insaitjoyball.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ShotUtil {

    /**
     * Draws the view as laid out into a new bitmap; null if the view has no size yet.
     */
    public static Bitmap getViewBp(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
