/*
 * Common upload fields for training records, with the two fill paths that subclasses call first
 * before adding their own fields.
 */
package com.bravalin.insait.datasync.model;

import android.database.Cursor;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;

public abstract class ITrainModel {
    public String id;
    public String userId;
    public long createTime;
    public String type;
    public long startTime;
    public String activityId;

    public void resolveCour(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("id"));
        this.userId = cursor.getString(cursor.getColumnIndex("userId"));
        // startTime takes the record's createTime column; the createTime field is left unset by
        // both fill paths.
        this.startTime = cursor.getLong(cursor.getColumnIndex("createTime"));
    }

    public void resolveCour(TrainEntity trainEntity) {
        this.id = trainEntity.id;
        this.userId = trainEntity.userId;
        this.startTime = trainEntity.createTime;
    }
}
