/*
 * Drives the scan-and-connect cycle for a shin guard suite and the dialogs around it. The actual
 * scan request and the follow-up steps are left to subclass hooks such as scanDeviceAction,
 * retryScan and cancelConnect. Each resume checks scan permission and location, starts the
 * subclass scan, and arms a once-per-second ticker on mHandler. Scan results or a connection
 * outcome cancel that ticker; otherwise it times out after about eleven seconds. The isScanning
 * and isConnecting flags decide whether a timeout is reported as nothing found or as a failed
 * connection, and showAlert keeps one MessageAlert on screen at a time.
 */
package com.bravalin.insaitjoy.modules.ble.ui.bind;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insaitjoy.modules.ble.presenter.ShinBleConnectPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.ShinConnectFragment;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.recorder.PermissionUtils;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.shinguard.ShinGuardManager;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(value = R.layout.activity_contain_null)
public class BaseShinBleActivity extends BaseActivity {
    private static final String TAG = "BaseShinBleActivity";
    /**
     * Set by subclasses in scanDeviceAction, so it is null until the first permitted scan has run;
     * stopScanDevice and startConnect must only be called after that.
     */
    protected ShinBleConnectPresenter mShinPresenter;
    /**
     * Current fragment in the container, recorded by switchFragmentNormal so subclasses can branch
     * on its type.
     */
    protected Fragment mContent;

    /**
     * Suite the user chose or had bound; retryConnect reconnects to it by its left device's
     * address.
     */
    protected ShinSuiteModel mSuiteModel;
    /**
     * Latest scan results; showFindDevice replaces the whole list rather than merging into it.
     */
    protected List<ShinSuiteModel> mDeviceEntities;
    /**
     * The alert currently shown; showAlert dismisses it before showing another.
     */
    protected MessageAlert messageAlert;
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;// 请求打开蓝牙
    protected static final int LOCATION_CODE = 1;

    /**
     * Phase the running ticker is timing; startScanDevice and startConnect each set one flag and
     * clear the other, and onCheckTimeUp reads them to pick the failure dialog.
     */
    protected boolean isScanning;
    protected boolean isConnecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDeviceEntities is still null here, so the fragment starts without a device list.
        showShinConnectFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts on every resume, so coming back to the screen starts a fresh scan and
        // timeout.
        startScanDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timeout while paused so it cannot raise dialogs over a hidden screen; onResume
        // re-arms it through a new scan.
        removeTicker();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop: ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContent = null;
        if (mShinPresenter != null) {
            // Detaches the presenter's listener before dropping it, then disconnects the shin
            // guard manager and stops it for this context so no connection outlives the screen.
            mShinPresenter.shinUnRegisterListener();
            mShinPresenter = null;
        }
        ShinGuardManager.getInstance().disconnect();
        ShinGuardManager.getInstance().contextStop(BaseShinBleActivity.this);
        if (mDeviceEntities != null) {
            mDeviceEntities.clear();
            mDeviceEntities = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth enable request is handled here: a refusal shows a warning and leaves
        // scanning off, while a grant rescans after a one second delay.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            if (resultCode != RESULT_OK) {
                TipHelper.showWarnTip(BaseShinBleActivity.this, R.string.connect_ble_cancel_turn_error);
            } else {
                mHandler.postDelayed(this::startScanDevice, 1000);
            }
        }
    }

    protected void showShinConnectFragment() {
        ShinConnectFragment shinConnectFragment = ShinConnectFragment.newInstance((ArrayList)mDeviceEntities);
        // The fragment's listener callback finishes the activity.
        shinConnectFragment.setShinConnectLisenter(this::finish);
        switchFragmentNormal(shinConnectFragment);
    }

    protected ShinSuiteModel getShinSuitModel(String address) {
        // Matches on the left device's address only and returns the first hit, or null when no
        // scanned suite has that address; mDeviceEntities must already have been set by a scan.
        for (ShinSuiteModel suiteModel : mDeviceEntities) {
            if (suiteModel.getLeft().getAddress().equals(address)) {
                return suiteModel;
            }
        }
        return null;
    }

    protected void showFindDevice(List<ShinSuiteModel> suiteModels) {
        mDeviceEntities = suiteModels;
        // Any result cancels the timeout, so a scan that found something never reaches the
        // not-found dialog; an empty list leaves the timeout running.
        if (mDeviceEntities.size() > 0) {
            removeTicker();
        }
    }

    /**
     * 申请定位权限
     */
    protected void setLocationService() {
        ActivityCompat.requestPermissions(BaseShinBleActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
    }

    //打开蓝牙
    public void showOpenBleDialog() {
        // Confirming starts the system Bluetooth enable request.
        MessageAlert messageAlert = new MessageAlert(this, (dialog, which) -> {
            turnOnBluetooth();
        });
        messageAlert.setCancelable(false);
        messageAlert.setIconImage(R.mipmap.ic_bluetooth);
        messageAlert.setMessage(R.string.connect_ble_turn_message_shin);
        showAlert(messageAlert);
    }

    protected void turnOnBluetooth() {
        Intent bluetoothOnEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // From Android 12 (API level S) the enable request needs BLUETOOTH_CONNECT, so that
        // permission is asked for first; if it is refused, nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.bleScanPermission(this)
                    .subscribe(isGranted -> {
                        if (isGranted) {
                            startActivityForResult(bluetoothOnEnable, REQUEST_CODE_BLUETOOTH_ON);
                        }
                    });
        } else {
            startActivityForResult(bluetoothOnEnable, REQUEST_CODE_BLUETOOTH_ON);
        }
    }

    protected void switchFragmentNormal(final Fragment fragment) {
        // Recorded before the transaction so showFindDevice overrides see the new fragment type at
        // once; commitAllowingStateLoss avoids the exception a plain commit throws after state is
        // saved.
        mContent = fragment;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.containt, fragment)
                .commitAllowingStateLoss();
    }

    protected void startScanDevice() {
        // Permission is checked asynchronously. The subclass scan starts and the timeout arms only
        // when permission is granted and location services are on; isConnecting is cleared so a
        // timeout is judged as a scan failure.
        PermissionUtils.bleScanPermission(BaseShinBleActivity.this)
                .subscribe(isGranted -> {
                    if (isGranted) {
                        if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                            alertOpenLocationService();
                        } else {
                            scanDeviceAction();
                            isConnecting = false;
                            isScanning = true;
                            startTicker();
                        }
                    } else {
                        TipHelper.showWarnTip(BaseShinBleActivity.this, R.string.connect_ble_cancel_turn_error);
                    }
                });
    }

    /**
     * Hook for subclasses to create their presenter and start the actual scan; empty here.
     */
    protected void scanDeviceAction() {};

    protected void stopScanDevice() {
        isScanning = false;
        mShinPresenter.stopScan();
        removeTicker();
    }

    protected void startConnect(ShinSuiteModel model) {
        // Switches the timeout to connection mode, so the same window now ends in showNotConnected
        // instead of the not-found dialog.
        isScanning = false;
        isConnecting = true;
        mShinPresenter.connectSuiteModel(model);
        startTicker();
    }

    protected void endConnection() {
        isConnecting = false;
        removeTicker();
    }

    protected void startTicker() {
        // Resets the count and removes any pending tick before posting, so repeated calls restart
        // the window instead of running two tickers.
        scanCount = 0;
        removeTicker();
        mHandler.post(mCheckTicker);
    }

    protected void removeTicker() {
        // hasCallbacks exists only from API level Q, so older versions remove unconditionally;
        // both paths leave no tick pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mHandler.hasCallbacks(mCheckTicker)) {
                mHandler.removeCallbacks(mCheckTicker);
            }
        } else {
            mHandler.removeCallbacks(mCheckTicker);
        }
    }

    /**
     * Ticks since startTicker; shared by both the scanning and connecting phases.
     */
    protected int scanCount = 0;
    protected final Runnable mCheckTicker = new Runnable() {
        @Override
        public void run() {
            // Each tick reschedules at the next whole second of uptime, and the twelfth tick times
            // out. For example, started at uptime 5300 ms, ticks land at 6000, 7000 and so on, and
            // the timeout fires at 16000, 10.7 s later.
            long now = SystemClock.uptimeMillis();
            long next = now + (1000 - now % 1000);
            if (scanCount++ > 10) {
                onCheckTimeUp();
            } else {
                // 设定下次运行的时间
                mHandler.postAtTime(mCheckTicker, next);
            }
        }
    };

    protected void onCheckTimeUp() {
        // A scan that found nothing gets the not-found dialog, and a connection that never
        // answered has its sensors dropped and gets the connection-failed dialog; with neither
        // flag set, only the ticker and progress dialog are cleared.
        removeTicker();
        TipHelper.dismissProgressDialog();
        if (isScanning) {
            stopScanDevice();
            notFoundDevice(R.string.button_retry);
        } else if (isConnecting) {
            SensorManager.getInstance().disconnectFromAllSensors();
            endConnection();
            showNotConnected();
        }
    }

    /**
     * Hook run by the not-found dialog's confirm button; does nothing here.
     */
    protected void retryScan() {}

    protected void notFoundDevice(int confirmText) {
        // Confirm hands off to retryScan, while the close button dismisses and starts a fresh
        // scan; confirmText lets subclasses relabel the confirm button.
        MessageAlert alert = new MessageAlert(this, (dialog, which) -> {
            retryScan();
            dialog.dismiss();
        });
        alert.setCancelListener((dialog, which) -> {
            dialog.dismiss();
            startScanDevice();
        });
        alert.setTitle(R.string.title_dialog_shin_not_found);
        alert.setMessage(R.string.msg_dialog_shin_not_found);
        alert.setCancelText(R.string.button_close);
        alert.setConfirmText(confirmText);
        showAlert(alert);
    }

    protected void showNotConnected() {
        TipHelper.dismissProgressDialog();
        // Drops every sensor connection before offering a retry, so a retry starts from a
        // disconnected state.
        SensorManager.getInstance().disconnectFromAllSensors();

        MessageAlert alert = new MessageAlert(this, (dialog, which) -> {
            retryConnect();
            dialog.dismiss();
        });
        alert.setCancelListener((dialog, which) -> {
            dialog.dismiss();
            cancelConnect();
        });
        alert.setTitle(R.string.title_shin_connect_fail);
        alert.setMessage(R.string.ble_connect_cancel);
        alert.setCancelText(R.string.button_close);
        alert.setConfirmText(R.string.button_retry);
        showAlert(alert);
    }

    /**
     * Hook run by the connection-failed dialog's close button; does nothing here.
     */
    protected void cancelConnect() {}

    protected void retryConnect() {
        // Does nothing without a chosen suite. The suite is looked up again in the latest results;
        // if it is still there it is reconnected with a progress dialog, otherwise a new scan
        // starts.
        if (mSuiteModel != null) {
            ShinSuiteModel shinSuiteModel = getShinSuitModel(mSuiteModel.getLeft().getAddress());
            if (shinSuiteModel != null) {
                startConnect(shinSuiteModel);
                TipHelper.showProgressDialog(this, false);
            } else {
                startScanDevice();
            }
        }
    }


    protected void showAlert(MessageAlert alert) {
        // A new alert replaces and dismisses the previous one, even if that was the
        // non-cancellable open-Bluetooth prompt.
        if (messageAlert != null) {
            messageAlert.dismiss();
        }

        messageAlert = alert;
        messageAlert.show();
    }
}
