/*
 * Builds every UUID from a 16-bit id at class load: own places it into the sensor's 128-bit base
 * and sig into the standard Bluetooth base UUID. The sensor data ids share high byte 0x01 and the
 * upgrade ids 0x02, matching their services.
 */
package com.bravalin.sdk.ble.util;

import java.util.UUID;

/**
 * GATT layout of the sensor. Device information uses the standard 0x180A service; everything
 * else lives in the sensor's own services.
 */
public class BleConst {
    public static final UUID UUID_SERVICE_SENSOR_DATA = own(0x0100);
    public static final UUID UUID_CHARA_R_N_BATTERY = own(0x0101);
    public static final UUID UUID_CHARA_R_N_DEVICE_STATE_CHANGE = own(0x0102);
    public static final UUID UUID_CHARA_R_N_ALGORITHM = own(0x0103);
    public static final UUID UUID_CHARA_R_N_ORIGINAL = own(0x0104);
    public static final UUID UUID_CHARA_R_TRAIN_DATA = own(0x0105);
    public static final UUID UUID_CHARA_R_SENSOR_USE_INFO = own(0x0106);
    public static final UUID UUID_CHARA_R_CALIBRATION_VALUE = own(0x0107);
    public static final UUID UUID_CHARA_W_CHANGE_MODEL = own(0x0108);
    public static final UUID UUID_CHARA_W_SET_DEVICE = own(0x0109);

    public static final UUID UUID_SERVICE_SENSOR_UPGRADE = own(0x0200);
    public static final UUID UUID_SERVICE_W_TO_DFU = own(0x0201);

    public static final UUID UUID_SERVICE_DEVICE_INFO = sig(0x180A);
    public static final UUID UUID_CHARA_R_SERIAL_NUMBER = sig(0x2A25);
    public static final UUID UUID_CHARA_R_FIRMWARE_VERSION = sig(0x2A26);
    public static final UUID UUID_CHARA_R_HARDWARE_VERSION = sig(0x2A27);

    private static UUID own(int id) {
        // %04x writes the id as four lowercase hex digits, so 0x0101 gives
        // 5b1e0101-3f6a-4c2d-8e71-a9d40c6b2f10.
        return UUID.fromString(String.format("5b1e%04x-3f6a-4c2d-8e71-a9d40c6b2f10", id));
    }

    private static UUID sig(int id) {
        // 0x180A gives 0000180a-0000-1000-8000-00805f9b34fb, the standard long form of that short
        // id.
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
