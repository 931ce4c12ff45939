package com.bravalin.insait.common.picker;

import android.app.Activity;

import com.bravalin.wheelpicker.picker.SinglePicker;

/**
 * Single wheel of text items for the app's choosers (language, country, game type).
 */
public class MySinglePicker extends SinglePicker<String> {

    public MySinglePicker(Activity activity) {
        super(activity);
    }
}
