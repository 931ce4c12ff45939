/*
 * Base screen that puts Bluetooth-related prerequisites in place. On Android 6 and later it asks
 * for coarse and fine location, and it opens the location settings screen when location is off. It
 * keeps SGSensorService bound while the screen is visible. The results of the permission and
 * settings requests come back through onRequestPermissionsResult and onActivityResult, which tell
 * the flows apart by request code and show a warning tip on refusal. showOpenBleDialog leads to
 * turnOnBluetooth, which on Android 12 and later first goes through
 * PermissionUtils.bleScanPermission when BLUETOOTH_CONNECT is not granted.
 */
package com.bravalin.insait.modules.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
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

public class BleConnectActivity extends BaseActivity {
    /**
     * The three request codes have distinct values, so the result callbacks can tell which flow is
     * replying.
     */
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 10101;
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 10100;
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * This is an empty callback, and it is protected and non-final. onStart passes whatever this
     * field holds to bindService, so it must be set before onStart runs.
     */
    protected SensorManager.ServiceConnectionListener mServiceConnectionListener = new SensorManager.ServiceConnectionListener() {
        @Override
        public void onServiceConnected() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android 6 nothing is requested. When both location permissions are already
        // granted, only the location switch is checked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_COARSE_LOCATION);
            } else if(!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                setLocationService();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop pairs each bind with one unbind as the screen gains
        // and loses visibility.
        SensorManager.getInstance().bindService(this, SGSensorService.class, mServiceConnectionListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SensorManager.getInstance().unbindService(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            boolean result = true;
            // An empty grantResults array leaves result true, so that case goes on to the location
            // check instead of the warning.
            for(int res : grantResults) {
                if(res != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            if(!result) {
                TipHelper.showWarnTip(this, R.string.connect_ble_cancel_turn_error);
            } else if(!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                setLocationService();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            if(resultCode != RESULT_OK) {
                TipHelper.showWarnTip(this, R.string.connect_ble_cancel_turn_error);
            }
        } else if(requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if(!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                TipHelper.showWarnTip(this, R.string.connect_ble_cancel_turn_error);
            }
        }
    }

    private void setLocationService() {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_LOCATION_SETTINGS);
    }

    public void showOpenBleDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.connect_ble_cancel_turn_error)
                .setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BleConnectActivity.this.turnOnBluetooth();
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
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // On Android 12 and later without BLUETOOTH_CONNECT, the enable request waits for the
        // asynchronous permission result. It is launched only when that result is true, and a
        // false result does nothing further.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.bleScanPermission(this).subscribe(aBoolean -> {
                if(aBoolean) {
                    startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
                }
            });
        } else {
            startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
        }

    }
}
