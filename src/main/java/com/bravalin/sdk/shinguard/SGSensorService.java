package com.bravalin.sdk.shinguard;

import android.content.Intent;

import com.bravalin.sdk.ble.BaseSensorService;
import com.bravalin.sdk.ble.dic.BleDeviceType;

/**
 * Sensor service for shin guards. The base service keeps the connections and hands out the
 * binder; this one names the device type.
 */
public class SGSensorService extends BaseSensorService {

    @Override
    public BleDeviceType getDeviceType() {
        return BleDeviceType.SHINGUARD;
    }

    /**
     * Removing the task stops the service, even while guards are connected.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForeground(true);
        stopSelf();
    }
}
