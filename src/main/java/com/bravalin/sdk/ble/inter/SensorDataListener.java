package com.bravalin.sdk.ble.inter;

import java.util.UUID;

/**
 * Command results and data of a sensor, called on the Bluetooth callback thread.
 */
public interface SensorDataListener {
    void onWriteCommandResult(UUID uuid, byte[] value, boolean isSuccess);

    void onReadCommandResult(UUID uuid, byte[] value, boolean isSuccess);

    /**
     * Notifications were switched on (CCC descriptor written) for the characteristic uuid.
     */
    void onNotifyCommandResult(UUID uuid, byte[] value, boolean isSuccess);

    /**
     * A read or notification of the device state characteristic: byte 0 state, byte 1 type.
     */
    void onDeviceStateChange(UUID uuid, int state, int type);

    /**
     * A notification of any other characteristic (algorithm or raw data frames).
     */
    void onDataUpdated(byte[] data);
}
