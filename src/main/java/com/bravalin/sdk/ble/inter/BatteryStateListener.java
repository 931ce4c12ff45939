/*
 * Receives the BatteryInfo that BleConnection builds from battery characteristic values.
 */
package com.bravalin.sdk.ble.inter;

import com.bravalin.sdk.ble.model.BatteryInfo;

public interface BatteryStateListener {
    void onBatteryStateChanged(BatteryInfo batteryInfo);
}
