/*
 * Enumerates the three device kinds the home tabs switch between, pairing each with title,
 * description and image resource ids and its matching BleDeviceType, and maps a stored name string
 * back to a constant.
 */
package com.bravalin.insait.modules.home.common;

import com.bravalin.JoyBasketball.R;
import com.bravalin.sdk.ble.dic.BleDeviceType;

public enum EDeviceType {
    FOOTBALL(R.string.device_football, R.string.device_football, R.mipmap.ic_img_ball, R.mipmap.ic_ball_disconnect, R.mipmap.ball_border140, BleDeviceType.FOOTBALL),
    /**
     * SHINGUARD has no rotating image, so its roateIcon is 0 rather than a resource id.
     */
    SHINGUARD(R.string.device_shinguard, R.string.device_shinguard, R.mipmap.ic_img_shinguard, R.mipmap.img_legguard_disconnect, 0, BleDeviceType.SHINGUARD),
    BASKETBALL(R.string.device_basketball, R.string.device_basketball, R.mipmap.ic_basketball_home, R.mipmap.ic_basketball_mini, R.mipmap.img_roate_basketball, BleDeviceType.BASKETBALL);

    public int titleResId;
    public int descResId;
    public int icon;
    public int disConnectIcon;
    public int roateIcon;
    public BleDeviceType bleDeviceType;

    EDeviceType(int titleResId, int descResId, int iconResId, int disConnectIcon, int roateIcon, BleDeviceType bleDeviceType) {
        this.titleResId = titleResId;
        this.descResId = descResId;
        this.icon = iconResId;
        this.disConnectIcon = disConnectIcon;
        this.roateIcon = roateIcon;
        this.bleDeviceType = bleDeviceType;
    }

    /**
     * Compares against each constant's toString(), which is its enum name, so matching is exact
     * and case-sensitive; null or any unrecognised string, such as "basketball" in lower case,
     * falls back to FOOTBALL.
     */
    public static EDeviceType typeForString(String deviceTypeString) {
        if (BASKETBALL.toString().equals(deviceTypeString)) {
            return BASKETBALL;
        }
        if (SHINGUARD.toString().equals(deviceTypeString)) {
            return SHINGUARD;
        }
        return FOOTBALL;
    }
}
