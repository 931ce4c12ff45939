/*
 * Runs a buttonless over-the-air firmware update of the sensor through the DFU library and reports
 * the outcome to an UpgradeManagerCallback. The target device and callback are set first;
 * onUpgradeSensor then checks the device, the file path and, on API 31 and up, the Bluetooth
 * connect permission, registers mDfuProgressListener and starts DfuBaseService with a zip from the
 * given path. The listener only logs progress; completion calls finishDfu, and abort or error call
 * stopDfu, each of which reports the result and unregisters the listener.
 */
package com.bravalin.sdk.ball.helper;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.bravalin.sdk.ble.util.BleConst;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class JBUpgradeHelper {

    protected static final String TAG = "UpgradeManager";
    protected Activity mActivity;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isBroadCast;
    /**
     * While null, onUpgradeSensor reports failure and starts nothing; its address and name
     * identify the target to the DFU service.
     */
    private BluetoothDevice mBluetoothDevice;

    public JBUpgradeHelper(Activity activity) {
        mActivity = activity;
    }

    public void setBroadCast(boolean broadCast) {
        isBroadCast = broadCast;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    /**
     * 设置 升级回调
     */
    public void setUpgradeManagerCallback(UpgradeManagerCallback upgradeManagerCallback) {
        mUpgradeManagerCallback = upgradeManagerCallback;
    }


    private UpgradeManagerCallback mUpgradeManagerCallback;

    /**
     * 发送升级传感器
     */
    private void onUpgradeSensor(Context context, final String filePath) {
        // 判断mBluetoothDevice是否为空，为空回调，不能升级
        if (mBluetoothDevice == null) {
            if (mUpgradeManagerCallback != null) {
                mUpgradeManagerCallback.onSensorUpgradeResult(false);
            }
            return;
        }
        // 判断文件路径是否为空
        if (TextUtils.isEmpty(filePath)) {
            if (mUpgradeManagerCallback != null) {
                mUpgradeManagerCallback.onSensorUpgradeResult(false);
            }
            return;
        }
        // Registered before the service starts so completion, abort and error reach the listener;
        // the permission-failure branch below unregisters it again because no update starts there.
        registerDfuProgressListener();

        // API 31 and up need the BLUETOOTH_CONNECT runtime permission. Without it, failure is
        // reported and the DFU is not started.
        if (Build.VERSION.SDK_INT >= 31) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (mUpgradeManagerCallback != null) {
                    mUpgradeManagerCallback.onSensorUpgradeResult(false);
                }
                unRegisterDfuProgressListener();
                return;
            }
        }


        // The address and name come from the device given to setBluetoothDevice, and the bond is
        // kept after the update.
        final DfuServiceInitiator starter = new DfuServiceInitiator(mBluetoothDevice.getAddress())
                .setDeviceName(mBluetoothDevice.getName())
                .setKeepBond(true);
        // 无线升级新添加的uuid
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setDisableNotification(true);
        // Buttonless mode is entered through the sensor's own upgrade service and characteristic
        // UUIDs instead of the library defaults.
        starter.setCustomUuidsForExperimentalButtonlessDfu(BleConst.UUID_SERVICE_SENSOR_UPGRADE, BleConst.UUID_SERVICE_W_TO_DFU);
        // For a plain path such as /sdcard/fw.zip, Uri.parse keeps it as the path, so both
        // arguments to setZip name the same file.
        final Uri uri = Uri.parse(filePath);
        starter.setZip(uri, uri.getPath());

        // 升级过程中有通知栏，在该版本必须创建
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mActivity);
        }
        // 开始升级传感器
        starter.start(mActivity, DfuBaseService.class);
    }

    /**
     * Binds the listener to mActivity; it must be unregistered with the same context, as
     * unRegisterDfuProgressListener does.
     */
    private void registerDfuProgressListener() {
        DfuServiceListenerHelper.registerProgressListener(mActivity, mDfuProgressListener);
    }

    private void unRegisterDfuProgressListener() {
        DfuServiceListenerHelper.unregisterProgressListener(mActivity, mDfuProgressListener);
    }

    /**
     * Shared by abort and error: reports false and unregisters, after which no further DFU events
     * reach this helper.
     */
    private void stopDfu() {
        if (mUpgradeManagerCallback != null) {
            mUpgradeManagerCallback.onSensorUpgradeResult(false);
        }
        unRegisterDfuProgressListener();
    }

    /**
     * Success path from onDfuCompleted, with the same unregister step as stopDfu.
     */
    private void finishDfu() {
        if (mUpgradeManagerCallback != null) {
            mUpgradeManagerCallback.onSensorUpgradeResult(true);
        }
        unRegisterDfuProgressListener();
    }

    /**
     * 发送广播升级
     */
    private void sendBroadCastUpgradeState() {
    }

    /**
     * 升级监听回调
     */
    public interface UpgradeManagerCallback {

        void onUpgrading();

        void onAppUpgradeResult(boolean isSuccess);

        /**
         * The only method this class calls: false for a missing device or path, a missing
         * permission, an abort or an error; true on completion.
         */
        void onSensorUpgradeResult(boolean isSuccess);
    }

    //    DfuService监听类，用于无线升级
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.i(TAG, "onDeviceConnecting");
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarting");
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            Log.i(TAG, "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.i(TAG, "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // Progress is only logged; percent and speeds are not forwarded to the callback.
            Log.i(TAG, "onProgressChanged" + percent);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.i(TAG, "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.i(TAG, "onDfuCompleted");
            finishDfu();
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.i(TAG, "onDfuAborted");
            stopDfu();
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.i(TAG, "onError");
            // The error code, type and message are dropped; the callback only receives false.
            stopDfu();
        }
    };
}
