/*
 * Lazily created singleton that builds command byte arrays and passes each one, with a service and
 * characteristic UUID pair, to SensorManager.joinWriteCharaCommand. Only renaming goes through
 * setDeviceName instead. Every command targets the sensor-data service, on either the set-device
 * or the change-model characteristic. Calibration commands are built by DataUtil.makeCommand with
 * opcode 0x06, while the height and detect commands are literal arrays.
 */
package com.bravalin.sdk.ble.handle;

import android.bluetooth.BluetoothDevice;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.DataUtil;

public class WCWriteHandle {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built handle.
     */
    private static volatile WCWriteHandle mInstance;
    private final SensorManager mSensorManager;

    public static WCWriteHandle getInstance() {
        if (mInstance == null) {
            synchronized (WCWriteHandle.class) {
                if (mInstance == null) {
                    mInstance = new WCWriteHandle();
                }
            }
        }
        return mInstance;
    }

    /**
     * Unsynchronised reset: the next getInstance creates a new handle and fetches SensorManager
     * again. Always returns null.
     */
    public static WCWriteHandle clearInstance() {
        mInstance = null;
        return null;
    }

    private WCWriteHandle() {
        mSensorManager = SensorManager.getInstance();
    }

    public void writeDeviceName(BluetoothDevice device, String deviceName){
        mSensorManager.setDeviceName(device,deviceName);
    }

    /**
     * Only the third byte depends on height: 165 or more keeps 0x00, 155 to 164 gives 0x01, and
     * anything lower, negatives included, gives 0x02. For example, 160 passes both tests of the
     * first branch and sends {0x0b, 0x01, 0x01}, while 165 matches neither branch and sends {0x0b,
     * 0x01, 0x00}.
     */
    public void writeUserHeight(BluetoothDevice device, int userHeight) {
        byte[] dataCommand = {0x0b, 0x01, 0x00};
        if (userHeight < 165 && userHeight >= 155) {
            dataCommand[2] = 0x01;
        } else if (userHeight < 155) {
            dataCommand[2] = 0x02;
        }
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_SET_DEVICE,
                dataCommand);
    }

    /**
     * Writes a zero-length payload; writeUnBindChara, writeCleanChara, writeConnectResult and
     * sendConnectResult write the same empty array to the same set-device characteristic.
     */
    public void writeBindChara(BluetoothDevice device) {
        byte[] dataCommand = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_SET_DEVICE,
                dataCommand);
    }

    public void writeUnBindChara(BluetoothDevice device) {
        byte[] dataCommand = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_SET_DEVICE,
                dataCommand);
    }

    /**
     * Sends an empty payload to the change-model characteristic, the same write that
     * writeShutdownChara makes.
     */
    public void writeSyncChara(BluetoothDevice device) {
        byte[] dataCommand = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_CHANGE_MODEL,
                dataCommand);
    }

    public void writeCleanChara(BluetoothDevice device) {
        byte[] dataCommand = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_SET_DEVICE,
                dataCommand);
    }

    public void writeConnectResult(BluetoothDevice device) {
        byte[] dataCommand = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_SET_DEVICE,
                dataCommand);
    }

    public void writeShutdownChara(BluetoothDevice device) {
        byte[] dataCommand = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_CHANGE_MODEL,
                dataCommand);
    }

    public void sendConnectResult(BluetoothDevice device) {
        byte[] data = {};
        mSensorManager.joinWriteCharaCommand(
                device,
                BleConst.UUID_SERVICE_SENSOR_DATA,
                BleConst.UUID_CHARA_W_SET_DEVICE,
                data);
    }

    public void sendStartCalibration(BluetoothDevice device) {
        // The three calibration commands differ only in the argument byte: 0x01 to start, 0x02 for
        // validation and 0xFF to stop.
        byte[] dataCommand = DataUtil.makeCommand((byte) 0x06, new byte[]{0x01});
        mSensorManager.joinWriteCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, dataCommand);
    }

    public void sendStartCalibrationValidation(BluetoothDevice device) {
        byte[] dataCommand = DataUtil.makeCommand((byte) 0x06, new byte[]{0x02});
        mSensorManager.joinWriteCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, dataCommand);

    }

    public void sendStopCalibration(BluetoothDevice device) {
        // The cast is needed because the int literal 0xFF lies outside the byte range; the stored
        // value is -1.
        byte[] dataCommand = DataUtil.makeCommand((byte) 0x06, new byte[]{(byte) 0xFF});
        mSensorManager.joinWriteCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, dataCommand);
    }

    public void sendLedDetect(BluetoothDevice device) {
        sendDetect(device, (byte) 0x03);
    }

    public void sendEndDetect(BluetoothDevice device) {
        sendDetect(device, (byte) 0x00);
    }

    /**
     * Public, so callers may send any mode byte; sendLedDetect passes 0x03 and sendEndDetect
     * passes 0x00.
     */
    public void sendDetect(BluetoothDevice device, byte mode) {
        // The mode goes last, after three fixed bytes, so sendLedDetect yields {0x05, 0x02, 0x08,
        // 0x03}.
        byte[] dataCommand = {0x05, 0x02, 0x08, mode};
        mSensorManager.joinWriteCharaCommand(device, BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, dataCommand);
    }
}
