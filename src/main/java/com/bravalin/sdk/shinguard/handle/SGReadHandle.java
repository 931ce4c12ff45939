package com.bravalin.sdk.shinguard.handle;

import android.bluetooth.BluetoothDevice;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.BleShinConst;

/**
 * Queues characteristic reads on one shin guard. Answers come back through the SensorDataListener
 * registered for that device (SGDeviceConnectHelper).
 */
public class SGReadHandle {

    private static volatile SGReadHandle mInstance;
    private final SensorManager mSensorManager;

    public static SGReadHandle getInstance() {
        if (mInstance == null) {
            synchronized (SGReadHandle.class) {
                if (mInstance == null) {
                    mInstance = new SGReadHandle();
                }
            }
        }
        return mInstance;
    }

    private SGReadHandle() {
        mSensorManager = SensorManager.getInstance();
    }

    /**
     * The user id lives in the train-data characteristic; SGDeviceConnectHelper turns it to hex.
     */
    public void readUserId(BluetoothDevice device) {
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    public void readHardwareVersion(BluetoothDevice device) {
        mSensorManager.joinReadCharaCommand(device, BleConst.UUID_SERVICE_DEVICE_INFO, BleShinConst.UUID_CHARA_R_HARDWARE_VERSION);
    }
}
