/*
 * Sensor service for the football device type, built on BaseSensorService. It reports FOOTBALL as
 * its type and hands each binding client a new ThingyBinder. That binder keeps its own scanning
 * flag and looks up connections in the shared mBleConnections map. The service leaves the
 * foreground and stops itself when the app task is removed. It also stops when an unbind happens
 * while mIsActivityFinishing is set and the device list exists but is empty.
 */
package com.bravalin.insaitjoyball.modules.train.service;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bravalin.sdk.ble.BaseSensorService;
import com.bravalin.sdk.ble.core.BleConnection;
import com.bravalin.sdk.ble.dic.BleDeviceType;

public class FootballService extends BaseSensorService {

    @Override
    public BleDeviceType getDeviceType() {
        return BleDeviceType.FOOTBALL;
    }

    private boolean mIsActivityFinishing = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Activity与Service绑定
     */
    @Override
    public ThingyBinder onBind(Intent intent) {
        return new ThingyBinder();
    }

    /**
     * Activity与Service解绑
     */
    @Override
    protected void onUnbind() {
        // A null mDevices keeps the service running, just as a non-empty list does.
        if (mIsActivityFinishing) {
            if (mDevices != null && mDevices.size() == 0) {
                stopForegroundThingyService();
            }
        }
    }

    @Override
    protected void onRebind() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the task stops the service even if devices are still connected.
        stopForegroundThingyService();
    }

    /**
     * 停止Service服务
     */
    private void stopForegroundThingyService() {
        // Passing true removes the foreground notification before the service stops.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Binder可以返回Service.
     */
    public class ThingyBinder extends BaseSensorBinder {
        private static final int SCANNING = 0X01;
        private static final int CONNECTING = 0X02;
        private boolean mIsScanning;
        private int mState;

        /**
         * The scanning flag lives on this binder instance, not on the service.
         */
        public void setScanningState(boolean isScanningState) {
            mIsScanning = isScanningState;
        }

        public boolean isScanningState() {
            return mIsScanning;
        }

        @Override
        public BleConnection getBleConnection(BluetoothDevice device) {
            return mBleConnections.get(device);
        }
    }
}
