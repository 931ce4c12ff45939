/*
 * Binds a newly found shin guard suite to the current user. Scan results switch the screen from
 * the connect fragment to the device list fragment, where tapping a suite connects to it under the
 * base timeout. On success, the suite's stored user ID is read and compared with the app's user,
 * then two confirmation dialogs run LED detection and send the bind request. A successful bind
 * stores the suite in BaseApp and finishes with RESULT_OK. Apart from errors, presenter callbacks
 * are reposted through mHandler before they touch the UI.
 */
package com.bravalin.insaitjoy.modules.ble.ui.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insaitjoy.modules.ble.presenter.ShinBindPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoy.modules.ble.ui.ShinConnectFragment;
import com.bravalin.insaitjoy.modules.ble.ui.ShinOtherDeviceFragment;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

public class ShinBindActivity extends BaseShinBleActivity {
    /**
     * Listener handed to ShinBindPresenter; every event except showError is reposted to mHandler,
     * so the dialog and fragment work runs there instead of on the caller's thread.
     */
    protected IBleConnectListener mIBleConnectListener = new IBleConnectListener() {
        @Override
        public void showError(ScanErrorState errorState) {
            // Only a closed Bluetooth adapter is handled: the scan stops and the user is asked to
            // turn it on, and other error states are ignored.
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
                // Ends the connection phase first so the base timeout cannot raise a second
                // failure dialog after this result.
                ShinBindActivity.this.endConnection();
                TipHelper.dismissProgressDialog();
                if (result) {
                    onSuiteModelConnected(suiteModel);
                }else {
                    showNotConnected();
                }
            });
        }

        @Override
        public void onDeviceDisconnect() {
            mHandler.post(() -> Log.d("TAG", "onDeviceDisconnect"));
        }

        @Override
        public void onDeviceUnbind(boolean result) {}

        @Override
        public void onDeviceBind(ShinSuiteModel suiteModel, boolean result) {
            mHandler.post(() -> {
                TipHelper.dismissProgressDialog();
                onSuiteModelBind(suiteModel, result);
            });
        }

        @Override
        public void onDeviceUserId(String userID) {
            mHandler.post(() -> {
                onSuiteModelBindUserId(userID);
            });
        }
    };


    public static void redirectForResult(Context c, int requestCode) {
        Intent intent = new Intent(c, ShinBindActivity.class);
        // c must be an Activity, since the result comes back through its onActivityResult;
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) c).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void scanDeviceAction() {
        // The presenter is created on the first permitted scan and reused after that. The list is
        // emptied before scanning so a repeated scan starts with no stale suites, and a null suite
        // is passed with the request.
        if (mShinPresenter == null) {
            mShinPresenter = new ShinBindPresenter(this, mIBleConnectListener);
        }
        showFindDevice(new ArrayList<ShinSuiteModel>());
        mShinPresenter.startScanDevice(null);
    }

    @Override
    protected void retryScan() {
        startScanDevice();
    }

    @Override
    protected void notFoundDevice(int confirmText) {
        // The confirm button is always labelled retry, whatever label the caller passed.
        super.notFoundDevice(R.string.button_retry);
    }

    @Override
    public void showFindDevice(List<ShinSuiteModel> suiteModels) {
        // Non-empty results stop the timeout here directly. The first non-empty list switches from
        // the connect fragment to the device list, and later lists, including the empty one a
        // rescan sends first, replace what that fragment shows.
        if (suiteModels.size() > 0) {
            mHandler.removeCallbacks(mCheckTicker);
        }
        this.mDeviceEntities = suiteModels;
        if (mContent instanceof ShinConnectFragment){
            if (mDeviceEntities.size() > 0){
                showShinOtherDeviceFragment();
            }
        }else if (mContent instanceof ShinOtherDeviceFragment){
            ((ShinOtherDeviceFragment)mContent).replaceDevices(mDeviceEntities);
        }
    }


    protected void showShinOtherDeviceFragment() {
        ShinOtherDeviceFragment shinOtherDeviceFragment = ShinOtherDeviceFragment.newInstance((ArrayList)mDeviceEntities);
        shinOtherDeviceFragment.setOtherDeviceListener(new ShinOtherDeviceFragment.OnOtherDeviceListener() {
            @Override
            public void onBackBtnPressed() {
                ShinBindActivity.this.finish();
            }

            @Override
            public void onOtherDeviceConnectPressed(ShinSuiteModel model) {
                // Remembers the tapped suite so retryConnect can find it again, then connects
                // under the base timeout with a progress dialog.
                mSuiteModel = model;
                startConnect(model);
                TipHelper.showProgressDialog(ShinBindActivity.this, false);
            }
        });
        switchFragmentNormal(shinOtherDeviceFragment);
    }

    protected void onSuiteModelConnected(ShinSuiteModel suiteModel) {
        // Connection success leads to reading the suite's user ID, and the answer arrives through
        // onDeviceUserId.
        ShinBindPresenter presenter = (ShinBindPresenter) this.mShinPresenter;
        presenter.getDeviceUserId();
    }

    protected void onSuiteModelBindUserId(String userId) {
        mHandler.post(() -> {
            // The app user ID is stripped of dashes and upper-cased, while the suite's ID is only
            // upper-cased; for example, app ID "ab-12" becomes "AB12" and matches a suite
            // reporting "ab12". A null suite ID is treated like a match; any other mismatch shows
            // the abnormal dialog.
            String userID = BaseApp.getInstance().getUserId_2().replace("-","").toUpperCase();
            if (userId != null && !userId.toUpperCase().equals(userID)) {
                showAbnormal();
            } else {
                showBindConfirmAlert();
            }
        });
    }

    protected void onSuiteModelBind(ShinSuiteModel suiteModel, boolean result) {
        if (result) {
            // Stores the suite app-wide before returning RESULT_OK to the caller; a failure leaves
            // the screen open with a warning.
            BaseApp.getInstance().setShinSuitModel(suiteModel);
            TipHelper.dismissProgressDialog();
            setResult(RESULT_OK);
            finish();
        } else {
            TipHelper.dismissProgressDialog();
            TipHelper.showWarnTip(this, "智能护腿板绑定失败");
        }
    }

    protected void showBindConfirmAlert() {
        // First of two confirmation steps; cancelling disconnects all sensors and restarts
        // scanning.
        MessageAlert alert = new MessageAlert(this, (dialog, which) -> {
            dialog.dismiss();
            showBindAlert();
        });
        alert.setCancelListener((dialog, which) -> {
            SensorManager.getInstance().disconnectFromAllSensors();
            dialog.dismiss();
            startScanDevice();
        });
        alert.setTitle(R.string.title_dialog_bind_confirm);
        alert.setMessage(R.string.msg_dialog_bind_confirm_1);
        alert.setConfirmText(R.string.button_next);
        showAlert(alert);
    }

    protected void showBindAlert() {
        ShinBindPresenter presenter = (ShinBindPresenter) this.mShinPresenter;
        // LED detection starts as the dialog opens and is ended by either button. Confirming then
        // shows progress and sends the bind request, whose result comes back through onDeviceBind.
        presenter.startLedDetect();

        MessageAlert alert = new MessageAlert(this, (dialog, which) -> {
            dialog.dismiss();
            ShinBindPresenter suiteScanPresenter = (ShinBindPresenter) this.mShinPresenter;
            suiteScanPresenter.endLedDetect();
            TipHelper.showProgressDialog(this);
            ((ShinBindPresenter) this.mShinPresenter).bindSuiteModel();
        });
        alert.setCancelListener((dialog, which) -> {
            ShinBindPresenter suiteScanPresenter = (ShinBindPresenter) this.mShinPresenter;
            suiteScanPresenter.endLedDetect();
            SensorManager.getInstance().disconnectFromAllSensors();
            dialog.dismiss();
            startScanDevice();
        });
        alert.setTitle(R.string.title_dialog_bind_confirm);
        alert.setMessage(R.string.msg_dialog_bind_confirm_2);
        alert.setCancelText(R.string.button_close);
        alert.setConfirmText(R.string.button_pair);
        showAlert(alert);
    }

    protected void showAbnormal() {
        // The dialog is made non-cancellable, and its one button disconnects all sensors, clears
        // progress and scans again.
        MessageAlert alert = new MessageAlert(this, (dialog, which) -> {
            dialog.dismiss();
            SensorManager.getInstance().disconnectFromAllSensors();
            TipHelper.dismissProgressDialog();
            startScanDevice();
        });
        alert.setCancelable(false);
        alert.setTitle(R.string.title_dialog_shin_abnormal);
        alert.setMessage(R.string.msg_dialog_shin_abnormal);
        showAlert(alert);
    }
}
