package com.bravalin.sdk.ble.util;

import com.bravalin.sdk.ble.model.NineAxisData;

/**
 * Sensor command and frame layouts (little-endian).
 */
public class DataUtil {

    /**
     * A command is [code, payload length, payload...].
     */
    public static byte[] makeCommand(byte code, byte[] payload) {
        byte[] cmd = new byte[payload.length + 2];
        cmd[0] = code;
        cmd[1] = (byte) payload.length;
        System.arraycopy(payload, 0, cmd, 2, payload.length);
        return cmd;
    }

    /**
     * Copies src into dst at offset and returns dst; a null src leaves dst as it is.
     */
    public static byte[] copyBytesToBytes(byte[] src, byte[] dst, int offset) {
        if (src != null) System.arraycopy(src, 0, dst, offset, src.length);
        return dst;
    }

    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /**
     * The low 6 bytes of the epoch milliseconds.
     */
    public static byte[] timeMills2Bytes(long millis) {
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) (millis >> (8 * i));
        }
        return out;
    }

    public static long resolveTimeMillsBy6Byte(byte[] data, int index) {
        long millis = 0;
        for (int i = 5; i >= 0; i--) {
            millis = millis << 8 | (data[index + i] & 0xff);
        }
        return millis;
    }

    /**
     * Raw motion frame: [0..1] counter in ms, then signed 16-bit ax, ay, az, gx, gy, gz, cx, cy,
     * cz. A frame shorter than 20 bytes leaves data unchanged.
     */
    public static NineAxisData getHighGData(byte[] frame, NineAxisData data) {
        if (frame.length < 20) return data;
        data.timestamp = (frame[0] & 0xff) | (frame[1] & 0xff) << 8;
        data.ax = ByteUtil.getShortBy2Byte(frame, 2);
        data.ay = ByteUtil.getShortBy2Byte(frame, 4);
        data.az = ByteUtil.getShortBy2Byte(frame, 6);
        data.gx = ByteUtil.getShortBy2Byte(frame, 8);
        data.gy = ByteUtil.getShortBy2Byte(frame, 10);
        data.gz = ByteUtil.getShortBy2Byte(frame, 12);
        data.cx = ByteUtil.getShortBy2Byte(frame, 14);
        data.cy = ByteUtil.getShortBy2Byte(frame, 16);
        data.cz = ByteUtil.getShortBy2Byte(frame, 18);
        return data;
    }
}
