/*
 * Upload form of a rookie training record, filled from a database cursor or a RookieEntity after
 * ITrainModel sets id, userId and startTime. It carries counts, frequency, duration, stars, mode,
 * fluency, type and activity id.
 */
package com.bravalin.insait.datasync.model;

import android.database.Cursor;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;

/**
 * 新手训练上传模板
 */
public class RookieModel extends ITrainModel {
    public int counts;
    public float frequency;
    public int duration;
    public int stars;
    public String mode;
    public int fluency;

    public RookieModel() {

    }

    public RookieModel(RookieEntity entity) {
        // Delegates to the TrainEntity overload, whose cast needs a RookieEntity.
        resolveCour(entity);
    }

    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        this.counts = cursor.getInt(cursor.getColumnIndex("count"));
        this.frequency = cursor.getFloat(cursor.getColumnIndex("frequency"));
        this.stars = cursor.getInt(cursor.getColumnIndex("star"));
        this.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        // mode is read from the column named "model".
        this.mode = cursor.getString(cursor.getColumnIndex("model"));
        this.fluency = cursor.getInt(cursor.getColumnIndex("fluency"));
        this.type = cursor.getString(cursor.getColumnIndex("train_type"));
        this.activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    public void resolveCour(TrainEntity trainEntity) {
        super.resolveCour(trainEntity);
        // Passing any other TrainEntity subtype makes this cast throw ClassCastException.
        RookieEntity entity = (RookieEntity) trainEntity;
        counts = entity.getCounts();
        frequency = entity.getFrequency();
        stars = entity.getStar();
        duration = entity.getDurationTime();
        mode = entity.getTrainTimeType().toString();
        fluency = entity.getFluency();
        type = entity.getTrainType().toString();
        activityId = entity.getActivityId();
    }
}
