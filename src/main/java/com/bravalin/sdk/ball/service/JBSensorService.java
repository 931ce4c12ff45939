package com.bravalin.sdk.ball.service;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bravalin.sdk.ble.BaseSensorService;
import com.bravalin.sdk.ble.core.BleConnection;
import com.bravalin.sdk.ble.dic.BleDeviceType;

import java.util.ArrayList;

public class JBSensorService extends BaseSensorService{
    private boolean mIsActivityFinishing = false;//Activity是否finish
    @Override
    public BleDeviceType getDeviceType() {
        return BleDeviceType.FOOTBALL;
    }
    /*
     * (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each bind gets a new binder, so scanning state is not shared between binders.
     */
    @Override
    public ThingyBinder onBind(final Intent intent) {
        return new ThingyBinder();
    }

    @Override
    protected void onRebind() {
        // do nothing
    }

    @Override
    protected void onUnbind() {
        // The service stops on unbind only when the activity is finishing and the device list
        // exists and is empty. A null list keeps the service running.
        if (mIsActivityFinishing) {
            ArrayList<BluetoothDevice> devices = mDevices;
            if (devices != null && devices.size() == 0) {
                stopForegroundThingyService();
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removing the task always stops the service, even if devices are still connected.
     */
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForegroundThingyService();
    }
    /**
     * The notification is removed first, then the service stops itself.
     */
    private void stopForegroundThingyService() {
        stopForeground(true);
        stopSelf();
    }

    public class ThingyBinder extends BaseSensorService.BaseSensorBinder {
        // 1：scanning ; 2: connecting ; 0: no operation
        private static final int SCANNING = 1;
        private static final int CONNECTING = 2;
        private int mState;
        /**
         * Only a flag stored for the caller. Setting it does not start or stop a scan.
         */
        private boolean mIsScanning;/*扫描状态*/
        /**
         * 设置扫描状态
         */
        public void setScanningState(boolean isFlag) { mIsScanning = isFlag; }
        /**
         * Boolean to true if the Service as alreay or is scanning in order to notify observer of new devices.
         * 
         * @return True to notify that the activity should update its UI to SCANNING_STATE device mode, false otherwise.
         */
        public boolean isScanningState() { return mIsScanning; }

        /**
         * Get BluetoothConnection instance via BluetoothDevice.
         *
         * @param device the device
         * @return the ble connection
         */
        @Override
        public BleConnection getBleConnection(BluetoothDevice device) {
            // 传入扫描到的device，获取连接
            if (null != device)
                return (BleConnection) mBleConnections.get(device);
            else return null;
        }
    }
}
