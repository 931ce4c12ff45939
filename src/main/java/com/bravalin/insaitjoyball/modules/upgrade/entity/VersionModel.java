package com.bravalin.insaitjoyball.modules.upgrade.entity;

import android.database.Cursor;

import com.bravalin.insaitjoyball.modules.upgrade.db.VersionDbHelper;

/**
 * One firmware version row: the newest ("max") or the lowest still supported ("min") firmware of
 * a device type, with the package to flash. Field names are the JSON keys of the server answer.
 */
public class VersionModel {
    public String id;
    public String appVersion;
    public String versionType;
    public String deviceType;
    public String hardwareVersion;
    public String firmwareVersion;
    public String firmwareFileUrl;
    public String firmwareFileMd5;

    public void resolveCour(Cursor cursor) {
        id = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_VERSION_ID));
        appVersion = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_APP_VERSION));
        versionType = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_VERSION_TYPE));
        deviceType = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_DEVICE_TYPE));
        hardwareVersion = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_SENSOR_HARDWARE_VERSION));
        firmwareVersion = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_FIRMWARE_VERSION));
        firmwareFileUrl = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_FIRMWARE_FILE_URL));
        firmwareFileMd5 = cursor.getString(cursor.getColumnIndex(VersionDbHelper.COL_FIRMWARE_FILE_MD5));
    }
}
