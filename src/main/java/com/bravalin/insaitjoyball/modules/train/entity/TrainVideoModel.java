/*
 * Describes one recorded training video linked to a training record, with its creation time,
 * owning user, state, train type and time type. A new instance is stamped with the current time
 * and the app's user id, and resolveCour overwrites those fields from a database row, turning the
 * stored type names back into enum values.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.database.Cursor;

import com.bravalin.insaitjoyball.BaseApp;

public class TrainVideoModel {

    public String videoId;
    public String trainId;
    public String id;
    public long createTime;
    public String userId;
    public int state;

    protected ETrainType eTrainType;
    protected ETrainTimeType eTimeType;

    /**
     * The defaults come from the wall clock in milliseconds and from the app singleton, so BaseApp
     * must already be initialised when this constructor runs.
     */
    public TrainVideoModel() {
        createTime = System.currentTimeMillis();
        userId = BaseApp.getInstance().getUserId_2();
    }

    public ETrainType getTrainType() {
        return eTrainType;
    }

    public void seteTrainType(ETrainType eTrainType) {
        this.eTrainType = eTrainType;
    }

    public ETrainTimeType getTimeType() {
        return eTimeType;
    }

    public void setTimeType(ETrainTimeType eTimeType) {
        this.eTimeType = eTimeType;
    }

    /**
     * Overwrites the constructor's createTime with the stored one but leaves userId as set at
     * construction, since no user column is read here.
     */
    public void resolveCour(Cursor cursor) {
        createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        id = cursor.getString(cursor.getColumnIndex("id"));
        videoId = cursor.getString(cursor.getColumnIndex("video_id"));
        trainId = cursor.getString(cursor.getColumnIndex("train_id"));
        state = cursor.getInt(cursor.getColumnIndex("video_state"));

        // Type names are stored as text and turned back into enums through the name lookups on
        // each enum.
        eTrainType = ETrainType.getTrainTypeByName(cursor.getString(cursor.getColumnIndex("train_type")));
        eTimeType = ETrainTimeType.getTrainTimeTypeByName(cursor.getString(cursor.getColumnIndex("time_type")));

    }

}
