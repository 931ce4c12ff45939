/*
 * Static readers that pull little-endian integers, tenths-scaled floats, single bits and ASCII
 * text from a byte array at an index, plus a hex string parser. The readers do no bounds checks,
 * so an index too near the end throws an index-out-of-bounds exception.
 */
package com.bravalin.sdk.ble.util;

import java.nio.charset.StandardCharsets;

/**
 * Little-endian field readers for sensor frames. Fractional fields are sent in tenths.
 */
public class ByteUtil {

    public static int getIntBy4Byte(byte[] data, int index) {
        // Lowest byte first: {0x01, 0x02, 0x00, 0x00} gives 513; a last byte of 0x80 or more makes
        // the result negative.
        return (data[index] & 0xff) | (data[index + 1] & 0xff) << 8
                | (data[index + 2] & 0xff) << 16 | (data[index + 3] & 0xff) << 24;
    }

    public static int getShortBy2Byte(byte[] data, int index) {
        // The short cast makes the result signed: {0xFF, 0xFF} gives -1, not 65535.
        return (short) ((data[index] & 0xff) | (data[index + 1] & 0xff) << 8);
    }

    public static int getShortBy1Byte(byte[] data, int index) {
        return data[index] & 0xff;
    }

    public static float getFloat1Byte(byte[] data, int index) {
        return (data[index] & 0xff) / 10f;
    }

    public static float getFloatBy2Byte(byte[] data, int index) {
        // Unsigned here, unlike getShortBy2Byte: {0xE8, 0x03} is 1000, giving 100.0.
        return ((data[index] & 0xff) | (data[index + 1] & 0xff) << 8) / 10f;
    }

    /**
     * Bit 0 is the lowest bit.
     */
    public static int getBit(byte value, int bit) {
        return (value >> bit) & 1;
    }

    public static String getFirmwareVersion(byte[] data, int index) {
        // trim strips leading and trailing characters up to space, NUL padding included.
        return new String(data, index, data.length - index, StandardCharsets.US_ASCII).trim();
    }

    public static String getHardwareVersion(byte[] data, int index) {
        return getFirmwareVersion(data, index);
    }

    /**
     * "0AFF" gives {0x0A, 0xFF}; an odd length or a non-hex digit gives null.
     */
    public static byte[] hexStringToBytes(String hex) {
        // An empty string passes this check and yields an empty array.
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }
}
