package com.bravalin.sdk.shinguard.handle;

import android.bluetooth.BluetoothDevice;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.util.BleShinConst;
import com.bravalin.sdk.ble.util.ByteUtil;

/**
 * Queues commands to one shin guard. Every command is [code, payload length, payload...], the
 * form the guard echoes back in the write result, so SGDeviceConnectHelper and ShinGuardManager
 * tell the answers apart by the first byte: on the set-device characteristic 0x08 bind (byte 2 =
 * 1) or unbind, 0x09 clear, 0x0A connect result, 0x0B height, 0x0D user id; on the change-model
 * characteristic 0x02 sync, 0x03 shutdown, 0x05 detect (LED mode in byte 3).
 */
public class SGWriteHandle {

    private static volatile SGWriteHandle mInstance;
    private final SensorManager mSensorManager;

    public static SGWriteHandle getInstance() {
        if (mInstance == null) {
            synchronized (SGWriteHandle.class) {
                if (mInstance == null) {
                    mInstance = new SGWriteHandle();
                }
            }
        }
        return mInstance;
    }

    private SGWriteHandle() {
        mSensorManager = SensorManager.getInstance();
    }

    public void writeBindChara(BluetoothDevice device) {
        writeSetDevice(device, new byte[]{0x08, 0x01, 0x01});
    }

    public void writeUnBindChara(BluetoothDevice device) {
        writeSetDevice(device, new byte[]{0x08, 0x01, 0x00});
    }

    /**
     * The guard only knows three height classes: 0 from 165 cm, 1 from 155 cm, 2 below.
     */
    public void writeUserHeight(BluetoothDevice device, int userHeight) {
        byte level = 0x00;
        if (userHeight < 155) {
            level = 0x02;
        } else if (userHeight < 165) {
            level = 0x01;
        }
        writeSetDevice(device, new byte[]{0x0b, 0x01, level});
    }

    /**
     * The id is a hex string (dashes already removed); its bytes are written as they read.
     */
    public void writeUserId(BluetoothDevice device, String userId) {
        byte[] id = ByteUtil.hexStringToBytes(userId);
        if (id == null) {
            return;
        }
        byte[] command = new byte[id.length + 2];
        command[0] = 0x0d;
        command[1] = (byte) id.length;
        System.arraycopy(id, 0, command, 2, id.length);
        writeSetDevice(device, command);
    }

    public void writeConnectResult(BluetoothDevice device) {
        writeSetDevice(device, new byte[]{0x0A, 0x01, 0x01});
    }

    public void writeCleanChara(BluetoothDevice device) {
        writeSetDevice(device, new byte[]{0x09, 0x00});
    }

    /**
     * Asks the guard to send its session stats on the algorithm characteristic.
     */
    public void writeSyncChara(BluetoothDevice device) {
        writeChangeModel(device, new byte[]{0x02, 0x01, 0x01});
    }

    public void writeShutdownChara(BluetoothDevice device) {
        writeChangeModel(device, new byte[]{0x03, 0x01, 0x00});
    }

    public void sendLedDetect(BluetoothDevice device) {
        writeChangeModel(device, new byte[]{0x05, 0x02, 0x08, 0x03});
    }

    public void sendEndDetect(BluetoothDevice device) {
        writeChangeModel(device, new byte[]{0x05, 0x02, 0x08, 0x00});
    }

    private void writeSetDevice(BluetoothDevice device, byte[] command) {
        mSensorManager.joinWriteCharaCommand(device, BleShinConst.UUID_SERVICE_SENSOR_DATA, BleShinConst.UUID_CHARA_W_SET_DEVICE, command);
    }

    private void writeChangeModel(BluetoothDevice device, byte[] command) {
        mSensorManager.joinWriteCharaCommand(device, BleShinConst.UUID_SERVICE_SENSOR_DATA, BleShinConst.UUID_CHARA_W_CHANGE_MODEL, command);
    }
}
