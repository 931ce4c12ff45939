package com.bravalin.insait.common.picker;

import android.app.Activity;

import com.bravalin.wheelpicker.entity.Province;
import com.bravalin.wheelpicker.picker.AddressPicker;

import java.util.ArrayList;

/**
 * Country / province / city chooser of the user info page (the wheel levels are named province,
 * city and county).
 */
public class MyAddressPicker extends AddressPicker {

    public MyAddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity, provinces);
    }
}
