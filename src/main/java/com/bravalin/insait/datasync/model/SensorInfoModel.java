/*
 * Upload form of a ball sensor record, filled from one database cursor row.
 */
package com.bravalin.insait.datasync.model;

import android.database.Cursor;

/**
 * 球信息模板
 */
public class SensorInfoModel {
    public String id;
    public String firmwareVersion;
    public String hardwareVersion;
    public long usingDuration;
    public long chargeDuration;
    public int chargeCount;
    public long createTime;
    public String name;

    public void resolveCour(Cursor cursor) {
        // id comes from "sensor_id" and usingDuration from "duration_total_time"; createTime is
        // not read here, so it keeps its default of 0.
        this.id = cursor.getString(cursor.getColumnIndex("sensor_id"));
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.firmwareVersion = cursor.getString(cursor.getColumnIndex("firmwareVersion"));
        this.usingDuration = cursor.getLong(cursor.getColumnIndex("duration_total_time"));
        this.chargeDuration = cursor.getLong(cursor.getColumnIndex("chargeDuration"));
        this.chargeCount = cursor.getInt(cursor.getColumnIndex("chargeCount"));
        this.hardwareVersion = cursor.getString(cursor.getColumnIndex("hardwareVersion"));
    }
}
