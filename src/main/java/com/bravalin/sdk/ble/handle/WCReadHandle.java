/*
 * Lazily created singleton that turns each read request into a call to
 * SensorManager.joinReadCharaCommand, passing the device and a service and characteristic UUID
 * pair from BleConst. Every read method returns nothing and only hands the request on.
 */
package com.bravalin.sdk.ble.handle;

import android.bluetooth.BluetoothDevice;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.util.BleConst;

public class WCReadHandle {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built handle.
     */
    private static volatile WCReadHandle mInstance;
    private final SensorManager mSensorManager;

    public static WCReadHandle getInstance() {
        if (mInstance == null) {
            synchronized (WCReadHandle.class) {
                if (mInstance == null) {
                    mInstance = new WCReadHandle();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the cached handle without locking, so the next getInstance builds a new one and
     * fetches SensorManager again. Always returns null.
     */
    public static WCReadHandle clearInstance() {
        mInstance = null;
        return null;
    }

    private WCReadHandle() {
        mSensorManager = SensorManager.getInstance();
    }

    //read
    public void readBattery(BluetoothDevice device) {
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }

    public void readUserId(BluetoothDevice device) {
        // Reads the TRAIN_DATA characteristic of the sensor-data service.
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    public void readHardwareVersion(BluetoothDevice device) {
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_HARDWARE_VERSION);
    }

    public void readFirmwareVersion(BluetoothDevice device) {
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
    }

    public void readUseTime(BluetoothDevice device) {
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_SENSOR_USE_INFO);
    }
}
