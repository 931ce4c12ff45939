/*
 * Debug screen that prepares a Bluetooth sensor session. It keeps SGSensorService bound while
 * visible and leads the user through the permissions and system switches that scanning needs.
 * onCreate requests location and storage permissions. If those are already held, it opens location
 * settings when location is off, and the permission callback repeats that location check once
 * everything is granted. Results from the location settings screen and the Bluetooth enable prompt
 * return to onActivityResult, which only shows a warning tip on failure.
 */
package com.bravalin.insait.modules.setting.debug;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.recorder.PermissionUtils;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.shinguard.SGSensorService;

/**
 * 绑定传感器服务，申请定位与存储权限并检查定位服务
 */
public class BleConnectActivity extends BaseActivity {

    /**
     * Request code for the system Bluetooth enable prompt, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * Request code for the combined location and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 10100;
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 10101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sized for exactly four permissions. When any one is missing, all four are requested
        // together, so the array is always full when it is passed on.
        int needSize = 4;
        int id = 0;
        String[] requestPers = new String[needSize];
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            requestPers[id++] = Manifest.permission.ACCESS_COARSE_LOCATION;
            requestPers[id++] = Manifest.permission.ACCESS_FINE_LOCATION;
            requestPers[id++] = Manifest.permission.READ_EXTERNAL_STORAGE;
            requestPers[id++] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions(requestPers, PERMISSION_REQUEST_COARSE_LOCATION);
        } else if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
            setLocationService();
        }

    }

    /**
     * Listener handed to bindService. It does nothing when the service connects.
     */
    protected SensorManager.ServiceConnectionListener mServiceConnectionListener = new SensorManager.ServiceConnectionListener() {
        @Override
        public void onServiceConnected() {
            // 在这里表示sensor服务已经连接上可以扫描和传输数据
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop means each visible period gets exactly one bind and
        // one unbind.
        SensorManager.getInstance().bindService(BleConnectActivity.this, SGSensorService.class, mServiceConnectionListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SensorManager.getInstance().unbindService(BleConnectActivity.this);
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            boolean isAllGranted = true;
            // One denied entry fails the whole request. An empty grantResults, which the platform
            // delivers when a request is interrupted, leaves isAllGranted true and falls through
            // to the location check.
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (!isAllGranted) {
                // 权限获取失败
                TipHelper.showWarnTip(BleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
                return;
            }
            // 判断系统定位服务是否打开
            if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                setLocationService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Bluetooth-enable request and the return from the location settings screen are
        // checked here.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            // Any result other than RESULT_OK, including the user backing out of the prompt, is
            // treated as Bluetooth still off.
            if (resultCode != RESULT_OK) {
                TipHelper.showWarnTip(BleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // 再次判断系统定位服务是否开启
            if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                // The location screen's resultCode is not used. Only a fresh isLocationEnable
                // check decides whether to warn.
                TipHelper.showWarnTip(BleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
            }
        }
    }

    private void setLocationService() {
        // Opens the system location settings. The return is delivered to onActivityResult under
        // REQUEST_CODE_LOCATION_SETTINGS.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
    }

    /**
     * 提示开启蓝牙
     */
    public void showOpenBleDialog() {
        // The positive button starts the enable flow. The negative button only shows a warning
        // tip.
        new AlertDialog.Builder(BleConnectActivity.this)
                .setMessage(R.string.connect_ble_cancel_turn_error)
                .setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        turnOnBluetooth();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TipHelper.showWarnTip(BleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
                    }
                })
                .show();
    }

    private void turnOnBluetooth() {
        Intent bleOnIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // From API 31, BLUETOOTH_CONNECT is a runtime permission required to request enabling the
        // adapter. If it is missing, it is requested through PermissionUtils first, and a denial
        // ends the flow silently.
        if (android.os.Build.VERSION.SDK_INT >= 31 && ActivityCompat.checkSelfPermission(BleConnectActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.bleScanPermission(BleConnectActivity.this).subscribe(grant -> {
                if (grant) {
                    startActivityForResult(bleOnIntent, REQUEST_CODE_BLUETOOTH_ON);
                }
            });
        } else {
            startActivityForResult(bleOnIntent, REQUEST_CODE_BLUETOOTH_ON);
        }
    }

}
