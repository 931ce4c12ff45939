package com.bravalin.sdk.ble.dic;

/**
 * Why a scan could not start.
 */
public enum ScanErrorState {
    NotSupportBle,
    BleClose
}
