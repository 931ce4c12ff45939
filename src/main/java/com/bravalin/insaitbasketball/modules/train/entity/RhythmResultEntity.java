/*
 * Holds one rhythm training result on top of TrainEntity: a count, strength, duration, score and
 * the miss, OK and perfect counts with the longest combo. It is created new for the current user
 * with a fresh id, rebuilt from a Parcel, or loaded from a database row through resolveCour. The
 * Parcel constructor and writeToParcel must read and write the same sequence after the parent's
 * fields; that sequence differs from field declaration order, so new fields must be added to both
 * at matching positions.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;

import java.util.UUID;

public class RhythmResultEntity extends TrainEntity {

    public static final Parcelable.Creator<RhythmResultEntity> CREATOR = new Parcelable.Creator<RhythmResultEntity>() {
        @Override public RhythmResultEntity createFromParcel(Parcel source) {
            return new RhythmResultEntity(source);
        }

        @Override public RhythmResultEntity[] newArray(int size) {
            return new RhythmResultEntity[size];
        }
    };

    /**
     * Loaded from the "count" column and parcelled first, before the rhythm counts.
     */
    protected int counts   = 0;

    protected float   strength = 0;

    private   int durationTime = 0;
    /**
     * Boxed so a null score survives writeValue and readValue; values from resolveCour are always
     * numbers.
     */
    protected Integer score    = 0;
    //miss Count，OK Count，Perfect Count，Combo
    private int missCount;
    private int okCount;
    private int perfectCount;
    private int maxCombo;


    public RhythmResultEntity() {
    }

    /**
     * Read order is counts, miss, OK, perfect, max combo, strength, duration, score; moving any
     * line shifts every value after it.
     */
    protected RhythmResultEntity(Parcel in) {
        super(in);
        this.counts = in.readInt();
        this.missCount = in.readInt();
        this.okCount = in.readInt();
        this.perfectCount = in.readInt();
        this.maxCombo = in.readInt();
        this.strength = in.readFloat();
        this.durationTime = in.readInt();
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public RhythmResultEntity(TrainTypeEntity trainTypeEntity) {
        this.userId = BaseApp.getInstance().getUserId_2();
        // Strips the dashes from a random UUID, leaving 32 hex characters.
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.mTrainTypeEntity = trainTypeEntity;
    }


    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public int getMissCount() {
        return missCount;
    }

    public void setMissCount(int missCount) {
        this.missCount = missCount;
    }

    public int getOkCount() {
        return okCount;
    }

    public void setOkCount(int okCount) {
        this.okCount = okCount;
    }

    public int getPerfectCount() {
        return perfectCount;
    }

    public void setPerfectCount(int perfectCount) {
        this.perfectCount = perfectCount;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public void setMaxCombo(int maxCombo) {
        this.maxCombo = maxCombo;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    /**
     * Creates the type entity if none exists yet, otherwise updates the existing one in place.
     */
    public void setTrainType(ETrainType trainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(trainType);
        } else {
            mTrainTypeEntity.setTrainType(trainType);
        }
    }

    /**
     * Falls back to 0 when no type entity is set.
     */
    public int getTrainTime() {
        if (mTrainTypeEntity != null) {
            return mTrainTypeEntity.getTrainTime();
        }
        return 0;
    }

    @Override
    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        counts = cursor.getInt(cursor.getColumnIndex("count"));
        missCount = cursor.getInt(cursor.getColumnIndex("rhythm_miss_count"));
        okCount = cursor.getInt(cursor.getColumnIndex("rhythm_ok_count"));
        perfectCount = cursor.getInt(cursor.getColumnIndex("rhythm_perfect_count"));
        maxCombo = cursor.getInt(cursor.getColumnIndex("rhythm_max_combo"));
        // strength is read as a float column, the counts, duration and score as ints.
        strength = cursor.getFloat(cursor.getColumnIndex("strength"));
        durationTime = cursor.getInt(cursor.getColumnIndex("duration"));
        score = cursor.getInt(cursor.getColumnIndex("score"));

        ETrainType trainType = ETrainType.getTrainTypeByName(cursor.getString(cursor.getColumnIndex("train_type")));

        mTrainTypeEntity = new TrainTypeEntity(trainType);
        mTrainTypeEntity.setSelectTrainTimeType(ETrainTimeType.getTrainTimeTypeByName(cursor.getString(cursor.getColumnIndex("model"))));

        videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
        activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's fields first and then this class's in the Parcel constructor's read
        // order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.counts);
        dest.writeInt(this.missCount);
        dest.writeInt(this.okCount);
        dest.writeInt(this.perfectCount);
        dest.writeInt(this.maxCombo);
        dest.writeFloat(this.strength);
        dest.writeInt(this.durationTime);
        dest.writeValue(this.score);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
