/*
 * Connects and disconnects one BLE device through the shared SensorManager. It turns low-level
 * connection events into JBConnectListener calls. Each connect registers a single
 * ConnectionListener with BleReceiverHelper, scoped to the chosen device, and disconnect or
 * unRegisterListener removes it. Success is reported only once services are discovered, not when
 * the link comes up.
 */
package com.bravalin.sdk.ball.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bravalin.sdk.ball.listener.JBConnectListener;
import com.bravalin.sdk.ble.BaseSensorService;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.ble.util.LogUtil;

/**
 * 连接助手类
 */
public class JBConnectHelper {

    private static final String TAG = "JBConnectHelper";

    protected Context mContext;

    protected JBConnectListener mCallback;

    protected SensorManager mSensorManager;

    public JBConnectHelper(Context context) {
        mContext = context;
        mSensorManager = SensorManager.getInstance();
    }

    public void unRegisterListener() {

        BleReceiverHelper.unregisterConnectListener(mConnectionListener);

    }

    public void connectDevice(ScanBleDevice scanBleDevice, Class<? extends BaseSensorService> sensorServiceClass) {

        // Unregistering first means repeated connect calls leave just one registration, bound to
        // the newest device.
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);

        BluetoothDevice bluetoothDevice = scanBleDevice.getBluetoothDevice();

        BleReceiverHelper.registerConnectionListener(mContext, mConnectionListener, bluetoothDevice);

        // The device is selected before any connection attempt, so later name writes in
        // FootballManager target it even if it was already connected.
        mSensorManager.setSelectedDevice(bluetoothDevice);

        // An already connected device is not reconnected. The listener is still registered, but
        // nothing is sent to the callback from here.
        if (mSensorManager.isConnected(bluetoothDevice)) {
            LogUtil.d(TAG, "设备已连接");
        } else {
            LogUtil.d(TAG, "开始连接设备");
            mSensorManager.connectToThingy(mContext, bluetoothDevice, sensorServiceClass);
        }

    }

    public void disconnectDevice(ScanBleDevice scanBleDevice) {

        mSensorManager.disconnectFromThingy(scanBleDevice.getBluetoothDevice());

        BleReceiverHelper.unregisterConnectListener(mConnectionListener);

    }

    private final ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void onConnecting() {

        }

        @Override
        public void onDisconnected() {
            // The null checks let connection events arrive before setConnectHelperCallback without
            // failing.
            if (null != mCallback) {
                mCallback.onDeviceDisconnected();
            }
        }

        @Override
        public void onConnectFail() {
            if (null != mCallback) {
                // Both result calls pass false as the second argument. The first argument is false
                // on failure and true once services are discovered.
                mCallback.onDeviceConnectResult(false, false);
            }
        }

        @Override
        public void onServiceDiscovered() {
            if (null != mCallback) {
                mCallback.onDeviceConnectResult(true, false);
            }
        }
    };


    public void setConnectHelperCallback(JBConnectListener callback) {

        mCallback = callback;

    }


}
