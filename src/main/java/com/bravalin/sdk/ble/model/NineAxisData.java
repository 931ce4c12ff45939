package com.bravalin.sdk.ble.model;

/**
 * One raw motion sample: accelerometer, gyroscope and compass axes and a 16-bit ms counter.
 */
public class NineAxisData {
    public int ax, ay, az;
    public int gx, gy, gz;
    public int cx, cy, cz;
    public int timestamp;
}
