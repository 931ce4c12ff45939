package com.bravalin.sdk.ble.inter;

import android.bluetooth.BluetoothDevice;

import com.bravalin.sdk.ble.dic.BleDeviceType;

public interface ScanListener {
    /**
     * A sensor advertised. Called on the scan callback thread, once per advertisement.
     */
    void onDeviceFound(BleDeviceType type, BluetoothDevice device, int rssi, byte[] scanRecord);
}
