/*
 * Holds one challenge training result on top of TrainEntity: duration, score and the completeness,
 * likeness and smoothness ratings. A result is built new for the current user with a fresh id,
 * rebuilt from a Parcel, or filled from a database row by resolveCour. Reading a Parcel must take
 * the fields in exactly the order writeToParcel writes them, each after the parent's own fields,
 * or every later value is misread.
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

public class ChallengeResultEntity extends TrainEntity {

    /**
     * Lets Android recreate the entity from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ChallengeResultEntity> CREATOR = new Parcelable.Creator<ChallengeResultEntity>() {
        @Override public ChallengeResultEntity createFromParcel(Parcel source) {
            return new ChallengeResultEntity(source);
        }

        @Override public ChallengeResultEntity[] newArray(int size) {
            return new ChallengeResultEntity[size];
        }
    };

    private int durationTime = 0;
    /**
     * Boxed so that a null score can travel through writeValue and readValue; resolveCour always
     * stores a number.
     */
    protected Integer score = 0;
    protected int completeness;
    protected int likeness;
    protected int smoothness;


    public ChallengeResultEntity() {
    }

    /**
     * Order here is durationTime, score, completeness, likeness, smoothness, matching
     * writeToParcel.
     */
    protected ChallengeResultEntity(Parcel in) {
        super(in);
        this.durationTime = in.readInt();
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completeness = in.readInt();
        this.likeness = in.readInt();
        this.smoothness = in.readInt();
    }

    public ChallengeResultEntity(TrainTypeEntity trainTypeEntity) {
        this.userId = BaseApp.getInstance().getUserId_2();
        // A random UUID with its dashes stripped, giving a 32-character hex id.
        this.id = UUID.randomUUID().toString().replace("-", "");
        this.mTrainTypeEntity = trainTypeEntity;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getCompleteness() {
        return completeness;
    }

    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    public int getLikeness() {
        return likeness;
    }

    public void setLikeness(int likeness) {
        this.likeness = likeness;
    }

    public int getSmoothness() {
        return smoothness;
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    /**
     * Creates the type entity on first use and otherwise updates the existing one in place.
     */
    public void setTrainType(ETrainType trainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(trainType);
        } else {
            mTrainTypeEntity.setTrainType(trainType);
        }
    }

    /**
     * Returns 0 when no type entity has been set.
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
        durationTime = cursor.getInt(cursor.getColumnIndex("duration"));
        score = cursor.getInt(cursor.getColumnIndex("score"));
        completeness = cursor.getInt(cursor.getColumnIndex("challenge_completeness"));
        likeness = cursor.getInt(cursor.getColumnIndex("challenge_likeness"));
        smoothness = cursor.getInt(cursor.getColumnIndex("challenge_smoothness"));

        ETrainType trainType = ETrainType.getTrainTypeByName(cursor.getString(cursor.getColumnIndex("train_type")));

        mTrainTypeEntity = new TrainTypeEntity(trainType);
        mTrainTypeEntity.setSelectTrainTimeType(ETrainTimeType.getTrainTimeTypeByName(cursor.getString(cursor.getColumnIndex("model"))));

        videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
        activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.durationTime);
        dest.writeValue(this.score);
        dest.writeInt(this.completeness);
        dest.writeInt(this.likeness);
        dest.writeInt(this.smoothness);
    }
}
