package com.bravalin.insait.common.helper;

/**
 * Reads little-endian values from sensor frames. The float forms are fixed point with one decimal
 * (raw value / 10).
 */
public class ByteUtil {

    public static int getIntBy4Byte(byte[] data, int start) {
        return (data[start] & 0xff) | (data[start + 1] & 0xff) << 8
                | (data[start + 2] & 0xff) << 16 | (data[start + 3] & 0xff) << 24;
    }

    public static int getShortBy2Byte(byte[] data, int start) {
        return (short) ((data[start] & 0xff) | (data[start + 1] & 0xff) << 8);
    }

    public static int getShortBy1Byte(byte[] data, int start) {
        return data[start] & 0xff;
    }

    public static float getFloat1Byte(byte[] data, int start) {
        return getShortBy1Byte(data, start) / 10f;
    }

    public static float getFloatBy2Byte(byte[] data, int start) {
        return ((data[start] & 0xff) | (data[start + 1] & 0xff) << 8) / 10f;
    }
}
