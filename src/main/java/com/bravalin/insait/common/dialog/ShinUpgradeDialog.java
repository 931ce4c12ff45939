/*
 * Flashes new firmware into both guards of the suite once the inherited connect flow reports a
 * connection. onConnected reads the version model from the presenter, drops the presenter's own
 * BLE link, then reuses a cached firmware.zip or downloads it first. startDfu(0) flashes the first
 * address, and the progress listener's onDfuCompleted starts index 1; after that it reports
 * success. mIndex is shared between startDfu and the listener, both for the progress figure and
 * for choosing the next guard. A failed download, a failed rename, an abort or a DFU error all end
 * in fail().
 */
package com.bravalin.insait.common.dialog;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import com.bravalin.insaitjoy.modules.ble.presenter.ShinBleConnectPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoy.modules.ble.view.ShinSyncStepAnimView.ShinStepType;
import com.bravalin.insaitjoyball.modules.upgrade.DfuService;
import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Finds and connects the bound shin guards, then flashes the newest firmware (downloaded once into
 * "shinguard&lt;version&gt;") into the left guard and then the right one, over Nordic DFU.
 */
public class ShinUpgradeDialog extends ShinStepDialog {
    /**
     * Five minutes in milliseconds (5 * 60,000 = 300,000), given to setTimeout as soon as the
     * guards are connected.
     */
    private static final long UPGRADE_TIMEOUT = 5 * 60_000;
    private final ShinUpgradeDialogListener mListener;
    private File mFirmware;
    /**
     * Index 0 is the left guard and index 1 the right; filled in onConnected before any startDfu
     * call.
     */
    private String[] mAddresses;
    /**
     * Which entry of mAddresses is being flashed; the progress and completion callbacks read it.
     */
    private int mIndex;

    public ShinUpgradeDialog(Activity activity, ShinUpgradeDialogListener listener) {
        super(activity);
        mListener = listener;
        mStepView.setUpdateTitle();
    }

    /**
     * True when the dialog ended with a failure.
     */
    public boolean isUpgradeFail() {
        return mFailed;
    }

    @Override
    protected ShinBleConnectPresenter createPresenter(Activity activity, IBleConnectListener listener) {
        return new ShinBleConnectPresenter(activity, listener);
    }

    @Override
    protected void onConnected() {
        mAnimView.changeType(ShinStepType.UPDATE);
        setTimeout(UPGRADE_TIMEOUT);
        VersionModel version = mPresenter.getVersionModel();
        // Failing here, before mAddresses is filled, means startDfu never runs without addresses.
        if (version == null) {
            fail();
            return;
        }
        // The left-then-right order here is the order in which the guards are flashed.
        mAddresses = new String[]{mSuite.getLeft().getAddress(), mSuite.getRight().getAddress()};
        // The DFU library makes its own connections, and the guards restart while flashing.
        mIgnoreDisconnect = true;
        mPresenter.disconnect();
        // The folder name includes the firmware version, so a newer version downloads again while
        // the same version reuses its zip.
        File dir = new File(FileUtils.getDownPath("shinguard" + version.firmwareVersion));
        mFirmware = new File(dir, "firmware.zip");
        // firmware.zip only appears after a completed download has been renamed, so an existing
        // file is taken as whole.
        if (mFirmware.exists()) {
            startDfu(0);
            return;
        }
        dir.mkdirs();
        // Writing to firmware.zip.part first keeps an interrupted download from ever passing the
        // exists check above.
        new AsyncHttpClient().get(mActivity, version.firmwareFileUrl, new FileAsyncHttpResponseHandler(new File(dir, "firmware.zip.part")) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // When the rename fails, the partial file is removed so nothing stale is left
                // behind.
                if (!file.renameTo(mFirmware)) {
                    file.delete();
                    fail();
                    return;
                }
                // The download is only flashed while the dialog is still at step 3; otherwise the
                // zip stays cached and nothing is flashed.
                if (mStep == 3) {
                    startDfu(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Deleting the partial file makes the next attempt start from scratch.
                file.delete();
                fail();
            }
        });
    }

    private void startDfu(int index) {
        mIndex = index;
        // The listener is registered again for each guard, because every terminal callback below
        // unregisters it.
        DfuServiceListenerHelper.registerProgressListener(mActivity, mDfuListener);
        DfuServiceInitiator initiator = new DfuServiceInitiator(mAddresses[index]).setKeepBond(true);
        initiator.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        initiator.setZip(Uri.fromFile(mFirmware), mFirmware.getPath());
        // Android 8.0 and later need a notification channel before the DFU service can post its
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mActivity);
        }
        initiator.start(mActivity, DfuService.class);
    }

    private final DfuProgressListener mDfuListener = new DfuProgressListenerAdapter() {
        // Example: on the right guard (mIndex 1) at 40 %, (1 * 100 + 40) / 2 = 70 %.
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // Left guard 0-50 %, right guard 50-100 %.
            mAnimView.setUpdatingTitle((mIndex * 100 + percent) / 2 + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            DfuServiceListenerHelper.unregisterProgressListener(mActivity, this);
            // A completion that arrives after the dialog has left step 3 is ignored.
            if (mStep != 3) {
                return;
            }
            // The left guard is done, so the right one is flashed next.
            if (mIndex == 0) {
                startDfu(1);
                return;
            }
            // Both guards are flashed: the end animation plays, then the dialog closes and the
            // listener is told.
            succeed(ShinStepType.UPDATE_END, () -> {
                dismiss();
                if (mListener != null) {
                    mListener.onUpgradeSuccessfully();
                }
            });
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            DfuServiceListenerHelper.unregisterProgressListener(mActivity, this);
            fail();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            DfuServiceListenerHelper.unregisterProgressListener(mActivity, this);
            fail();
        }
    };

    @Override
    public void dismiss() {
        // Unregistering here keeps DFU callbacks from reaching a closed dialog.
        DfuServiceListenerHelper.unregisterProgressListener(mActivity, mDfuListener);
        super.dismiss();
    }

    @Override
    protected ShinStepType getWorkFailType() {
        return ShinStepType.UPDATE_FAIL;
    }

    @Override
    protected void onClickCancel() {
        // With a listener, the listener decides what cancel does; without one, the dialog only
        // closes.
        if (mListener != null) {
            mListener.onClickCancel();
        } else {
            dismiss();
        }
    }

    public interface ShinUpgradeDialogListener {
        void onClickCancel();

        void onUpgradeSuccessfully();
    }
}
