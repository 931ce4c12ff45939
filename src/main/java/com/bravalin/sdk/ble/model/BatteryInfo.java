/*
 * Immutable holder for one battery reading; both values are stored as given, without any range
 * check.
 */
package com.bravalin.sdk.ble.model;

/**
 * Battery characteristic: byte 0 level (0-100), byte 1 state (1 = charging).
 */
public class BatteryInfo {
    private final int mVolume;
    private final int mState;

    public BatteryInfo(int volume, int state) {
        mVolume = volume;
        mState = state;
    }

    public int getVolume() {
        return mVolume;
    }

    public int getState() {
        return mState;
    }
}
