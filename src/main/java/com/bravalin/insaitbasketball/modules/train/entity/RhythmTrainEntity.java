/*
 * Holds one rhythm training result. It is filled either from a device packet by resolveData or
 * from a database row by resolveCour, and passed between Android components as a Parcelable. Both
 * paths set the same counters: count, frequency, strength, duration and fluency. Only the row path
 * also sets the score and rebuilds the training type and time mode from stored names. The type
 * holder mTrainTypeEntity belongs to the superclass and stays null until a constructor,
 * setTrainType or resolveCour sets it.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insait.common.helper.ByteUtil;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.sdk.ble.util.DataUtil;

public class RhythmTrainEntity extends TrainEntity {

    protected int counts;
    protected float frequency;
    protected float strength;
    private int durationTime;
    /**
     * Boxed so that a missing stored score stays null instead of turning into 0. getScore returns
     * it as it is and never computes one.
     */
    protected Integer score;
    protected int fluency;

    public RhythmTrainEntity() {
    }

    public RhythmTrainEntity(TrainTypeEntity mTrainTypeEntity) {
        this.mTrainTypeEntity = mTrainTypeEntity;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public float getFrequency() {
        return frequency;
    }

    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    /**
     * Creates the type holder on first use. After that it updates the existing holder, so a time
     * mode already selected on it is kept.
     */
    public void setTrainType(ETrainType eTrainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        } else {
            mTrainTypeEntity.setTrainType(eTrainType);
        }
    }

    /**
     * Returns 0 while no type holder exists.
     */
    public int getTrainTime() {
        if (mTrainTypeEntity != null) {
            return mTrainTypeEntity.getTrainTime();
        }
        return 0;
    }

    public Integer getScore() {
        return score;
    }

    /**
     * Packets of 15 bytes or fewer are ignored, and every field keeps its value. Offsets read are:
     * creation time from six bytes at 1, duration from four bytes at 7, count from two bytes at
     * 11, frequency at 13, strength at 14 and fluency at 15. Byte 0 is not read.
     */
    public void resolveData(byte[] data) {
        if (data.length > 15) {
            setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, 1));
            setDurationTime(ByteUtil.getIntBy4Byte(data, 7));
            setCounts(ByteUtil.getShortBy2Byte(data, 11));
            setFrequency(ByteUtil.getFloat1Byte(data, 13));
            setStrength(ByteUtil.getFloat1Byte(data, 14));
            setFluency(ByteUtil.getShortBy1Byte(data, 15));
        }
    }

    /**
     * The cursor must contain every column named here, because each index comes from
     * getColumnIndex. The superclass reads its own columns first. The type and time mode are then
     * rebuilt from their stored names, replacing any holder set earlier.
     */
    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        this.counts = cursor.getInt(cursor.getColumnIndex("count"));
        this.frequency = cursor.getFloat(cursor.getColumnIndex("frequency"));
        this.strength = cursor.getFloat(cursor.getColumnIndex("strength"));
        this.durationTime = cursor.getInt(cursor.getColumnIndex("duration"));
        this.fluency = cursor.getInt(cursor.getColumnIndex("fluency"));
        // isNull is checked first so that a NULL score column is kept as null rather than read as
        // 0.
        int scoreIndex = cursor.getColumnIndex("score");
        this.score = cursor.isNull(scoreIndex) ? null : cursor.getInt(scoreIndex);

        ETrainType trainTypeByName = ETrainType.getTrainTypeByName(cursor.getString(cursor.getColumnIndex("train_type")));
        mTrainTypeEntity = new TrainTypeEntity(trainTypeByName);
        ETrainTimeType eTrainTimeType = ETrainTimeType.getTrainTimeTypeByName(cursor.getString(cursor.getColumnIndex("model")));
        mTrainTypeEntity.setSelectTrainTimeType(eTrainTimeType);

        // 视频上传id
        this.videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
        this.activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, and the parcel constructor reads in exactly this order. A
        // new field has to go at the same position in both methods.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.counts);
        dest.writeFloat(this.frequency);
        dest.writeFloat(this.strength);
        dest.writeInt(this.durationTime);
        dest.writeInt(this.fluency);
        // writeValue carries the nullable Integer and pairs with readValue in the parcel
        // constructor.
        dest.writeValue(this.score);
    }

    protected RhythmTrainEntity(Parcel in) {
        super(in);
        this.counts = in.readInt();
        this.frequency = in.readFloat();
        this.strength = in.readFloat();
        this.durationTime = in.readInt();
        this.fluency = in.readInt();
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<RhythmTrainEntity> CREATOR = new Parcelable.Creator<RhythmTrainEntity>() {
        @Override
        public RhythmTrainEntity createFromParcel(Parcel source) {
            return new RhythmTrainEntity(source);
        }

        @Override
        public RhythmTrainEntity[] newArray(int size) {
            return new RhythmTrainEntity[size];
        }
    };
}
