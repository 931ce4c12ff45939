/*
 * Fills the inherited message alert with the upgrade icon, the precautions title and message, and
 * a start button that triggers onConfirm.
 */
package com.bravalin.insait.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bravalin.JoyBasketball.R;

/**
 * Lists what to mind during a firmware upgrade; confirming starts the upgrade.
 */
public class UpgradePrecautionsAlert extends MessageAlert {

    public UpgradePrecautionsAlert(Context context, DialogInterface.OnClickListener onConfirm) {
        super(context, onConfirm);
        setIconImage(R.mipmap.ic_upgrade);
        setTitle(R.string.upgrade_precautions_title);
        setMessage(R.string.upgrade_precautions_message);
        setConfirmText(R.string.upgrade_precautions_start);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon also gives up its space.
     */
    public void showIcon(boolean show) {
        mIconImgV.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
