/*
 * Three BLE device kinds; declaration order fixes each constant's ordinal, 0 to 2.
 */
package com.bravalin.sdk.ble.dic;

public enum BleDeviceType {

    FOOTBALL,
    SHINGUARD,
    BASKETBALL;
}
