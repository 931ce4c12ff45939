package com.bravalin.insait.common.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.bravalin.JoyBasketball.R;

/**
 * Tells the user that firmware cannot be upgraded while the device is charging.
 */
public class UpgradeChargingAlert extends MessageAlert {

    public UpgradeChargingAlert(Context context, DialogInterface.OnClickListener onConfirm) {
        super(context, onConfirm);
        setIconImage(R.mipmap.ic_electricity);
        setTitle(R.string.upgrade_charging_title);
        setMessage(R.string.upgrade_charging_message);
        setConfirmText(R.string.button_know);
    }
}
