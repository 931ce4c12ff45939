/*
 * Re-exports the subset of BleConst that the shin guard code uses; each field takes its value from
 * BleConst, so both classes always hold the same UUIDs.
 */
package com.bravalin.sdk.ble.util;

import java.util.UUID;

/**
 * The shin guard speaks the same GATT layout as the ball.
 */
public class BleShinConst {
    public static final UUID UUID_SERVICE_SENSOR_DATA = BleConst.UUID_SERVICE_SENSOR_DATA;
    public static final UUID UUID_CHARA_W_SET_DEVICE = BleConst.UUID_CHARA_W_SET_DEVICE;
    public static final UUID UUID_CHARA_W_CHANGE_MODEL = BleConst.UUID_CHARA_W_CHANGE_MODEL;
    public static final UUID UUID_CHARA_R_N_ALGORITHM = BleConst.UUID_CHARA_R_N_ALGORITHM;
    /**
     * The version characteristics belong to the device-information service, not to the sensor data
     * service above.
     */
    public static final UUID UUID_CHARA_R_FIRMWARE_VERSION = BleConst.UUID_CHARA_R_FIRMWARE_VERSION;
    public static final UUID UUID_CHARA_R_HARDWARE_VERSION = BleConst.UUID_CHARA_R_HARDWARE_VERSION;
}
