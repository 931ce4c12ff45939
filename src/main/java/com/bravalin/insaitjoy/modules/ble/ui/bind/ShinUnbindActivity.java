/*
 * Unbinds the shin guard suite stored in BaseApp. The scan passes that suite to
 * ShinUnbindPresenter; once its left device appears in the results, scanning stops and the user is
 * asked to confirm. Confirming connects, and a successful connection sends the unbind request,
 * whose success clears the stored suite and finishes with RESULT_OK. If the scan times out, the
 * not-found dialog offers to keep scanning and arms a second, shorter ticker; if that one runs
 * out, the user can force the unbind, clearing the stored suite without reaching the device.
 */
package com.bravalin.insaitjoy.modules.ble.ui.bind;

import android.app.Activity;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insaitjoy.modules.ble.presenter.ShinUnbindPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

public class ShinUnbindActivity extends BaseShinBleActivity {
    /**
     * Ticks counted by mCheckRescanTicker since retryScan last reset it.
     */
    protected int reScanCount = 0;
    /**
     * Acts on scan results, errors, connection and unbind results; bind and user ID events are
     * ignored on this screen.
     */
    protected IBleConnectListener mConnectCallback = new IBleConnectListener() {
        @Override
        public void showError(ScanErrorState errorState) {
            if (errorState == ScanErrorState.BleClose){
                stopScanDevice();
                showOpenBleDialog();
            }
        }

        @Override
        public void onScanDevice(List<ShinSuiteModel> list) {
            mHandler.post(() -> {
                showFindDevice(list);
            });
        }

        @Override
        public void onDeviceConnect(ShinSuiteModel suiteModel, boolean result) {
            mHandler.post(() -> {
                // The connection timeout is ended first. On success, the progress dialog stays up
                // through the unbind request; on failure, it is dismissed and the
                // connection-failed dialog is shown.
                endConnection();
                if (result) {
                    startUnbind();
                } else {
                    TipHelper.dismissProgressDialog();
                    showNotConnected();
                }
            });
        }

        @Override
        public void onDeviceDisconnect() {}

        @Override
        public void onDeviceUnbind(boolean result) {
            mHandler.post(() -> {
                ShinUnbindActivity.this.onSuiteModelUnbind(result);
            });
        }

        @Override
        public void onDeviceBind(ShinSuiteModel suiteModel, boolean result) {}

        @Override
        public void onDeviceUserId(String userID) {}
    };

    /**
     * c must be an Activity, since the result comes back through its onActivityResult.
     */
    public static void redirectForResult(Context c, int requestCode) {
        Intent intent = new Intent(c, ShinUnbindActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) c).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate but before onResume starts the first scan, so scanDeviceAction
        // already sees the bound suite; it is null when no suite is bound.
        mSuiteModel = BaseApp.getInstance().getShinSuitModel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The base class stops only its own ticker, in onPause, so the rescan ticker is stopped
        // here.
        mHandler.removeCallbacks(mCheckRescanTicker);
    }

    @Override
    protected void scanDeviceAction() {
        if (mShinPresenter == null) {
            mShinPresenter = new ShinUnbindPresenter(this, mConnectCallback);
        }
        if (mSuiteModel != null) {
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setDeviceAddress(mSuiteModel.getLeft().getAddress()).build());
            filters.add(new ScanFilter.Builder().setDeviceAddress(mSuiteModel.getRight().getAddress()).build());
        }
        // The bound suite, possibly null, is handed to the presenter with the scan request.
        mShinPresenter.startScanDevice(mSuiteModel);
    }

    @Override
    protected void retryScan() {
        // Runs from the not-found dialog's confirm button: restarts the normal scan and timeout,
        // then starts the rescan ticker from zero alongside them.
        startScanDevice();
        reScanCount = 0;
        mHandler.post(mCheckRescanTicker);
    }

    @Override
    protected void stopScanDevice() {
        super.stopScanDevice();
        // The rescan ticker is stopped along with the scan, so the forced-unbind offer appears
        // only if the scan is still running when the rescan ticker runs out.
        mHandler.removeCallbacks(mCheckRescanTicker);
    }

    @Override
    protected void cancelConnect() {
        super.cancelConnect();
        // Closing the connection-failed dialog leaves the screen without unbinding.
        finish();
    }

    @Override
    protected void notFoundDevice(int confirmText) {
        // The confirm button reads as continue scanning, and it triggers retryScan.
        super.notFoundDevice(R.string.button_scan_continue);
    }

    @Override
    public void showFindDevice(List<ShinSuiteModel> suiteModels) {
        mDeviceEntities = suiteModels;
        // Results are stored, but the screen reacts only when the bound suite's left address is
        // among them; then scanning and its tickers stop and the unbind confirmation opens.
        // Without a bound suite, results never stop the timeout, so the scan ends in the not-found
        // dialog.
        if (mSuiteModel != null && mSuiteModel.getLeft() != null) {
            if (mDeviceEntities.size() > 0) {
                // 查找到想要的Suite
                ShinSuiteModel suiteModel = getShinSuitModel(mSuiteModel.getLeft().getAddress());
                if (suiteModel != null) {
                    stopScanDevice();
                    onShowUnbindAlert();
                }
            }
        }
    }

    protected void onShowUnbindAlert() {
        MessageAlert messageAlert = new MessageAlert(this, (dialog, which) -> {
            // The suite is looked up again at confirm time; if it has left the results, the
            // connection-failed dialog is shown instead of connecting.
            ShinSuiteModel suiteModel = getShinSuitModel(mSuiteModel.getLeft().getAddress());
            if (suiteModel != null) {
                startConnect(suiteModel);
                TipHelper.showProgressDialog(ShinUnbindActivity.this, false);
            } else {
                showNotConnected();
            }
        });
        messageAlert.setCancelListener((dialog, which) -> {
            finish();
            dialog.dismiss();
        });
        messageAlert.setMessage(R.string.sensor_unbind_tip);
        messageAlert.setTitle(R.string.sensor_unbind_title);
        messageAlert.setConfirmText(R.string.button_yes);
        showAlert(messageAlert);
    }

    protected void onSuiteModelUnbind(boolean result) {
        if (result) {
            // The stored suite is cleared at once, and the progress dialog closes and the screen
            // finishes half a second later.
            BaseApp.getInstance().setShinSuitModel(null);
            mHandler.postDelayed(() -> {
                TipHelper.dismissProgressDialog();
                setResult(RESULT_OK);
                finish();
            }, 500);
        } else {
            TipHelper.dismissProgressDialog();
            TipHelper.showWarnTip(this, "智能护腿板解除绑定失败");
        }
    }

    private void startUnbind() {
        // mSuiteModel must be set here, as it is when the confirmation led to this connection; if
        // the left device is no longer in the results, no unbind request is sent.
        if (mSuiteModel.getLeft() != null) {
            ShinSuiteModel shinSuiteModel = getShinSuitModel(mSuiteModel.getLeft().getAddress());
            if (shinSuiteModel != null) {
                ShinUnbindPresenter shinSuiteUnbindPresenter = (ShinUnbindPresenter) mShinPresenter;
                shinSuiteUnbindPresenter.unbindSuiteModel(shinSuiteModel);
            }
        }
    }

    protected final Runnable mCheckRescanTicker = new Runnable() {
        @Override
        public void run() {
            // Ticks on whole seconds of uptime like the base ticker but gives up after counting 0
            // through 5, so the seventh tick, 5 to 6 s after retryScan, offers the forced unbind.
            long now = SystemClock.uptimeMillis();
            long next = now + (1000 - now % 1000);
            if (reScanCount++ > 5) {
                mHandler.removeCallbacks(mCheckRescanTicker);
                showForcedAlert();
            } else {
                // 设定下次运行的时间
                mHandler.postAtTime(mCheckRescanTicker, next);
            }
        }
    };

    protected void showForcedAlert() {
        MessageAlert alert = new MessageAlert(this, (dialog, which) -> {
            // Confirming treats the unbind as successful after one second, clearing the stored
            // suite without any request to the device; cancelling leaves it bound and closes the
            // screen.
            mHandler.postDelayed(() -> {
                onSuiteModelUnbind(true);
            }, 1000);
            dialog.dismiss();
        });
        alert.setCancelListener((dialog, which) -> {
            finish();
            dialog.dismiss();
        });
        alert.setTitle(R.string.title_dialog_forced_unbind);
        alert.setMessage(R.string.msg_dialog_forced_unbind);
        alert.setCancelText(R.string.button_cancel);
        alert.setConfirmText(R.string.button_forced_unbind);
        showAlert(alert);
    }
}
