/*
 * Supplies the work step of ShinStepDialog. The presenter created here reports the sync result.
 * Success leads to SYNC_END, a one-second pause, dismissal and onSyncSuccessfully; failure leads
 * to the SYNC_FAIL state. When a listener is set, the cancel button is handed to it, so the host
 * decides whether to dismiss.
 */
package com.bravalin.insait.common.dialog;

import android.app.Activity;

import com.bravalin.insaitjoy.modules.ble.presenter.ShinBleConnectPresenter;
import com.bravalin.insaitjoy.modules.ble.presenter.ShinSyncPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoy.modules.ble.view.ShinSyncStepAnimView.ShinStepType;

/**
 * Finds and connects the bound shin guards and reads their training data into the local store
 * (ShinSyncPresenter). On success the dialog closes itself and tells the listener.
 */
public class ShinSyncDialog extends ShinStepDialog {
    private ShinSyncDialogListener mListener;

    public ShinSyncDialog(Activity activity) {
        super(activity);
    }

    public void setSyncDialogListener(ShinSyncDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected ShinBleConnectPresenter createPresenter(Activity activity, IBleConnectListener listener) {
        ShinSyncPresenter presenter = new ShinSyncPresenter(activity, listener);
        presenter.setBleSyncHelperCallback((isSuccess, model) -> {
            // Results arriving outside step 3, for example after a timeout has already failed the
            // dialog, are dropped.
            if (mStep != 3) {
                return;
            }
            if (!isSuccess) {
                fail();
                return;
            }
            succeed(ShinStepType.SYNC_END, () -> {
                // Dismissing before the callback means the host is told only after the dialog has
                // closed and the guards have been disconnected.
                dismiss();
                if (mListener != null) {
                    mListener.onSyncSuccessfully();
                }
            });
        });
        return presenter;
    }

    @Override
    protected void onConnected() {
        mAnimView.changeType(ShinStepType.SYNC);
        // TIME_OUT is multiplied by 1000 to give milliseconds, and the timeout is posted before
        // the sync request is sent.
        setTimeout(ShinSyncPresenter.TIME_OUT * 1000L);
        ((ShinSyncPresenter) mPresenter).sendStartSync();
    }

    @Override
    protected ShinStepType getWorkFailType() {
        return ShinStepType.SYNC_FAIL;
    }

    @Override
    protected void onClickCancel() {
        if (mListener != null) {
            mListener.onClickCancel();
        } else {
            // Without a listener, cancel just dismisses, which also unregisters the presenter and
            // disconnects the guards through ShinStepDialog.dismiss.
            dismiss();
        }
    }

    public interface ShinSyncDialogListener {
        void onClickCancel();

        void onSyncSuccessfully();
    }
}
