package com.bravalin.insait.common.helper;

/**
 * The sensor-frame readers under the name the training entities import; they are the SDK's
 * ({@link com.bravalin.sdk.ble.util.ByteUtil}): little endian, fractional fields in tenths.
 */
public class ByteUtil extends com.bravalin.sdk.ble.util.ByteUtil {
}
