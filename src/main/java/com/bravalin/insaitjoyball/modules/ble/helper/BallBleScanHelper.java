/*
 * Saves the chosen BLE device type in shared settings as its string form and reads it back, using
 * FOOTBALL when nothing has been saved yet.
 */
package com.bravalin.insaitjoyball.modules.ble.helper;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.utils.SpUtils;

public class BallBleScanHelper {
    private static final String KEY_BLE_DEVICE_TYPE = "BLE_DEVICE_TYPE";


    /**
     * deviceType must be non-null; its toString() value is what getCurrentDeviceType later hands
     * to typeForString.
     */
    public static void saveDeviceType(EDeviceType deviceType){
        SpUtils.getInstance().putString(KEY_BLE_DEVICE_TYPE,deviceType.toString());
    }

    public static EDeviceType getCurrentDeviceType(){
        EDeviceType deviceType = EDeviceType.typeForString(SpUtils.getInstance().getString(KEY_BLE_DEVICE_TYPE,EDeviceType.FOOTBALL.toString()));
        return deviceType;
    }
}
