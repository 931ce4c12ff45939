/*
 * Upload form of an advanced training record, filled either from a database cursor or from an
 * AdvancedEntity. Both paths first let ITrainModel fill id, userId and startTime, then add counts,
 * timing, stars, spin, bounce and activity fields.
 */
package com.bravalin.insait.datasync.model;

import android.database.Cursor;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;

/**
 * 普通训练上传模板
 */
public class AdvancedModel extends ITrainModel {
    public int counts;
    public float frequency;
    public int duration;
    public int stars;
    public int spinSpeed;
    public int dropCounts;
    public float bounceHeight;
    public String mode;
    public int fluency;

    public AdvancedModel() {
    }

    public AdvancedModel(AdvancedEntity entity) {
        // Reuses the TrainEntity overload, which casts back to AdvancedEntity.
        resolveCour(entity);
    }

    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        this.counts = cursor.getInt(cursor.getColumnIndex("count"));
        this.frequency = cursor.getFloat(cursor.getColumnIndex("frequency"));
        this.stars = cursor.getInt(cursor.getColumnIndex("star"));
        this.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        // mode comes from the column named "model" here and, in the entity path, from the string
        // form of the train time type.
        this.mode = cursor.getString(cursor.getColumnIndex("model"));
        this.fluency = cursor.getInt(cursor.getColumnIndex("fluency"));
        this.type = cursor.getString(cursor.getColumnIndex("train_type"));
        this.spinSpeed = cursor.getInt(cursor.getColumnIndex("spinSpeed"));
        // dropCounts is read from the "bounceCounts" column, matching getBounceCounts in the
        // entity path.
        this.dropCounts = cursor.getInt(cursor.getColumnIndex("bounceCounts"));
        this.bounceHeight = cursor.getFloat(cursor.getColumnIndex("bounceHeight"));
        this.activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    public void resolveCour(TrainEntity trainEntity) {
        super.resolveCour(trainEntity);
        // Any TrainEntity that is not an AdvancedEntity makes this cast throw ClassCastException.
        AdvancedEntity entity = (AdvancedEntity) trainEntity;
        counts = entity.getCounts();
        frequency = entity.getFrequency();
        duration = entity.getDurationTime();
        mode = entity.getTrainTimeType().toString();
        stars = entity.getStar();
        fluency = entity.getFluency();
        type = entity.getTrainType().toString();
        // The cast to int drops any fraction, so a spin speed of 12.9 is stored as 12.
        spinSpeed = (int) entity.getSpinSpeed();
        dropCounts = entity.getBounceCounts();
        bounceHeight = entity.getBounceHeight();
        activityId = entity.getActivityId();
    }
}
