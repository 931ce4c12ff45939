package com.bravalin.sdk.ble.inter;

/**
 * Link events of a sensor, called on the Bluetooth callback thread.
 */
public interface ConnectionListener {
    void onConnecting();

    /**
     * Services found: the sensor is ready for commands.
     */
    void onServiceDiscovered();

    /**
     * A ready link was lost or closed.
     */
    void onDisconnected();

    /**
     * The link ended before it was ready.
     */
    void onConnectFail();
}
