package com.bravalin.sdk.ble.util;

public class BleUtil {
    /**
     * Upper-case hex of data from start to the end, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] data, int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
