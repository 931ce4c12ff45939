/*
 * The minimal view contract the Font helpers need; TextView subclasses already provide both
 * methods.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.graphics.Typeface;

public interface ICustomFont {
    void setTypeface(Typeface typeface);
    Context getContext();
}
