/*
 * Debug screen for a left and right shin guard. It scans for sensors, lists them, and lets the
 * user pick one device per side before running bind, unbind, pair, unpair, data-clear or
 * step-filter commands through ShinBleConnectDebugPresenter. The presenter reports scan results,
 * refreshes and errors back through mIBleConnectView, and list updates are posted to mHandler
 * before they touch the adapter. Scanning starts on each resume once permissions and location
 * allow it, stops in onStop, and onDestroy releases the ShinGuardManager context. Every command
 * handler first calls verify, which needs a selection on both sides.
 */
package com.bravalin.insait.modules.setting.debug;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.modules.setting.debug.inter.ShinBleConnectListener;
import com.bravalin.insait.modules.setting.debug.presenter.ShinBleConnectDebugPresenter;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.recorder.PermissionUtils;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.SwitchView;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.shinguard.ShinGuardManager;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 护腿板调试界面
 */
public class ShinGuardDebugActivity extends BaseActivity {

    private static final String TAG = "ShinGuardDebugActivity";
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, ShinGuardDebugActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Built during activity construction on the main thread, so runnables posted here run on the
     * UI thread.
     */
    protected final Handler mHandler = new Handler();

    protected ShinBleConnectDebugPresenter mBleConnectPresenter;
    protected ShinSensorListAdapter mListAdapter;
    protected ListView mListView;
    protected MessageAlert messageAlert;
    protected SwitchView mSwitchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shin_activity_ble_debug);
        mSwitchBtn = findViewById(R.id.shin_debug_switch);

        // The list starts empty; onScanDevice later replaces its contents.
        List<ScanBleDevice> list = new ArrayList<>();
        mListAdapter = new ShinSensorListAdapter(this, list);
        mListView = findViewById(R.id.shin_debug_listView);
        mListView.setAdapter(mListAdapter);
        // The adapter's selection is updated first, then the presenter is told the tapped
        // position.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            mListAdapter.clickItem(position);
            mBleConnectPresenter.onSelectedItem(position);
        });
        // The presenter reports back through mIBleConnectView.
        mBleConnectPresenter = new ShinBleConnectDebugPresenter(this, mIBleConnectView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so scanning starts again after the screen returns from the
        // Bluetooth prompt or from settings.
        startScanDevice();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e(TAG, mBleConnectPresenter.toString());
        // Scanning stops whenever the screen leaves view; onResume starts it again.
        ShinGuardManager.getInstance().stopScanning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity from ShinGuardManager at the end of the activity's life.
        ShinGuardManager.getInstance().contextStop(ShinGuardDebugActivity.this);
    }

    public void onClickClose(View v) {
        closeAction();
    }

    public void onClearData(View v) {
        Log.d(TAG, "onClearData " + v);
        if (verify()) {
            mBleConnectPresenter.onClearDeviceData();
        }
    }

    public void onCloseStepFilter(View v) {
        if (verify()) {
            mBleConnectPresenter.onCloseStepFilter();
        }
    }

    public void onEnableStepFilter(View v) {
        if (verify()) {
            mBleConnectPresenter.onEnableStepFilter();
        }
    }

    public void onBindShinGuards(View v) {
        Log.d(TAG, "onBindShinGuards " + v);
        if (verify()) {
            mBleConnectPresenter.onBindDevice();
        }
    }

    public void onUnbindShinGuards(View v) {
        Log.d(TAG, "onUnbindShinGuards " + v);
        if (verify()) {
            ShinSuiteModel shinSuitModel = BaseApp.getInstance().getShinSuitModel();
            // Unbind goes ahead when either side matches: the suite's left address equals the
            // selected left's, or the suite's right address equals the selected right's. For
            // example, a matching left passes whatever the right side is. With no suite, or no
            // match, a tip is shown.
            if (shinSuitModel != null && ((!TextUtils.isEmpty(shinSuitModel.getLeft().getAddress())
                    && shinSuitModel.getLeft().getAddress().equals(mListAdapter.mLeftSelected.getAddress()))
                    || (!TextUtils.isEmpty(shinSuitModel.getRight().getAddress())
                    && shinSuitModel.getRight().getAddress().equals(mListAdapter.mRightSelected.getAddress())))) {
                mBleConnectPresenter.onUnBindDevice();
            } else {
                TipHelper.showWarnTip(ShinGuardDebugActivity.this, "请选择当前绑定");
            }
        }
    }

    public void onPairShinGuard(View v) {
        Log.d(TAG, "onPairedShinGuard " + v);
        if (verify()) {
            mBleConnectPresenter.onPairDevice();
        }
    }

    public void onUnpairShinGuard(View v) {
        Log.d(TAG, "onUnpairedShinGuard " + v);
        if (verify()) {
            mBleConnectPresenter.onClearPairSensor();
        }
    }

    protected void closeAction() {
        // Disconnecting before finish makes the close button also drop the sensor connection.
        ShinGuardManager.getInstance().disconnect();
        finish();
    }

    private boolean verify() {
        // Choosing only one side shows a tip and blocks the command.
        if (mListAdapter.mLeftSelected == null || mListAdapter.mRightSelected == null) {
            TipHelper.showWarnTip(ShinGuardDebugActivity.this, "请选中一对");
            return false;
        }
        return true;
    }

    protected ShinBleConnectListener mIBleConnectView = new ShinBleConnectListener() {
        @Override
        public void showError(ScanErrorState error) {
            // Only a closed Bluetooth adapter gets a response; other scan errors are ignored here.
            if (error == ScanErrorState.BleClose)
                showOpenBleDialog();
        }

        @Override
        public void onScanDevice(List<ScanBleDevice> list) {
            // The whole list is replaced on each scan. Selections survive because the adapter
            // matches them by address.
            mHandler.post(() -> mListAdapter.replaceAll(list));
        }

        @Override
        public void onResponseConnect(boolean isConnect) {
        }

        @Override
        public void onRefresh() {
            mHandler.post(() -> mListAdapter.notifyDataSetChanged());
        }
    };

    protected void startScanDevice() {
        // Checks run in order: scan permission, then location service, then the scan itself. With
        // location off, alertOpenLocationService is called and the scan is skipped until the next
        // resume.
        PermissionUtils.bleScanPermission(ShinGuardDebugActivity.this).subscribe(grant -> {
            if (grant) {
                if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                    alertOpenLocationService();
                    return;
                }
                mBleConnectPresenter.startScanDevice();
            } else {
                TipHelper.showWarnTip(ShinGuardDebugActivity.this, R.string.connect_ble_cancel_turn_error);
            }
        });
    }

    /**
     * 提示开启蓝牙
     */
    public void showOpenBleDialog() {
        // The only listener given is for confirm, which starts the Bluetooth enable request.
        MessageAlert ble = new MessageAlert(this, (dialog, which) -> {
            turnOnBluetooth();
        });
        ble.setCancelable(false);
        ble.setIconImage(R.mipmap.ic_bluetooth);
        ble.setMessage(R.string.connect_ble_turn_message_shin);
        showAlert(ble);
    }

    protected void turnOnBluetooth() {
        Intent bleOnIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // On API 31 and above, BLUETOOTH_CONNECT must be granted before requesting enable. If it
        // is denied, nothing is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(ShinGuardDebugActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.bleScanPermission(ShinGuardDebugActivity.this).subscribe(grant -> {
                if (grant) {
                    startActivityForResult(bleOnIntent, REQUEST_CODE_BLUETOOTH_ON);
                }
            });
        } else {
            startActivityForResult(bleOnIntent, REQUEST_CODE_BLUETOOTH_ON);
        }
    }


    protected void showAlert(MessageAlert alert) {
        // Keeps at most one alert: the previous one is dismissed before the new one takes its
        // place.
        if (messageAlert != null) {
            messageAlert.dismiss();
        }
        messageAlert = alert;
        messageAlert.show();
    }
}
