/*
 * Ties a progress dialog to the DFU library's progress events. The dialog shows itself on the
 * first progress event rather than when created, follows the percent, and dismisses on completion,
 * abort or error. Events arrive only between the register and unregister calls, so the two must be
 * paired.
 */
package com.bravalin.insaitjoyball.modules.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;

import com.bravalin.insaitjoyball.R;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Shows the progress of a running firmware flash (DfuService) and closes when it completes, is
 * aborted or fails. The screen that owns it registers the listener while it is resumed.
 */
public class SensorUpgradeDialog extends ProgressDialog {

    /**
     * Kept as one field so that unregistering removes the very instance that was registered.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // Showing here lets a flash that is already running bring the dialog up as soon as the
            // screen registers.
            if (!isShowing()) {
                show();
            }
            setProgress(percent);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            dismiss();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            dismiss();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            dismiss();
        }
    };

    public SensorUpgradeDialog(Activity activity) {
        super(activity);
        setTitle(R.string.title_shin_update);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The library reports percent, which fits this maximum.
        setMax(100);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void registerDfuProgressListener() {
        DfuServiceListenerHelper.registerProgressListener(getContext(), mDfuProgressListener);
    }

    public void unRegisterDfuProgressListener() {
        DfuServiceListenerHelper.unregisterProgressListener(getContext(), mDfuProgressListener);
    }
}
