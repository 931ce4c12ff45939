/*
 * Holds one expert-level training record and turns its repetition count into a star grade from 0
 * to 3. A stored star value takes priority; otherwise getStar picks a grading rule from the
 * selected time type in the attached TrainTypeEntity, and the free mode then chooses between the
 * half and minute rules by the recorded durationTime. A record is filled through setters, from a
 * database row in resolveCour, or from a Parcel, and the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;

public class ExpertEntity extends TrainEntity {

    protected int counts;
    protected float frequency;
    protected int fluency;
    protected int durationTime;
    /**
     * Boxed so that null can mean no grade is stored, which makes getStar compute one from counts
     * instead.
     */
    protected Integer starNumber;

    public ExpertEntity() { }

    public ExpertEntity(TrainTypeEntity entity) {
        mTrainTypeEntity = entity;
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
     * Reuses an attached TrainTypeEntity so its selected time type and other settings survive; a
     * new one, with the default HALF time type, is created only when none is attached.
     */
    public void seteTrainType(ETrainType eTrainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        } else {
            mTrainTypeEntity.setTrainType(eTrainType);
        }
    }

    /**
     * Returns 0 when no TrainTypeEntity is attached, so callers need no null check.
     */
    public int getTrainTime() {
        if (mTrainTypeEntity != null) {
            return mTrainTypeEntity.getTrainTime();
        }
        return 0;
    }

    /**
     * Precondition: when starNumber is null, mTrainTypeEntity must be set, because its time type
     * is read without a null check. Any time type other than MINUTE or HALF, including null, falls
     * through to the free rule.
     */
    public int getStar() {
        if(starNumber != null) {
            return starNumber;
        }
        if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.MINUTE) {
            return getGradeMinute();
        } else if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.HALF) {
            return getGradeHalf(1);
        } else {
            return getGradeFree();
        }
    }

    /**
     * miniumTime multiplies all three thresholds, so 2 turns 10/20/30 into 20/40/60. Grades 3 and
     * 2 need strictly more than their threshold while grade 1 accepts equality: with multiplier 1,
     * 30 counts gives 2 and 31 gives 3. Every train type other than V_BACK_PUSH_PULL grades 0.
     */
    protected int getGradeHalf(int miniumTime) {
        switch (mTrainTypeEntity.getTrainType()) {

            case V_BACK_PUSH_PULL: {//Back of the push-up/10,20,30
                if (counts > 30 * miniumTime) {
                    return 3;
                } else if (counts > 20 * miniumTime) {
                    return 2;
                } else if (counts >= 10 * miniumTime) {
                    return 1;
                } else {
                    return 0;
                }
            }

            default:
                return 0;
        }
    }

    /**
     * Same pattern as getGradeHalf(2) with fixed numbers: 41 counts earns 2, exactly 20 earns 1,
     * and 19 earns 0.
     */
    protected int getGradeMinute() {
        switch (mTrainTypeEntity.getTrainType()) {

            case V_BACK_PUSH_PULL: {//Back of the push-up/20,40,60
                if (counts > 60) {
                    return 3;
                } else if (counts > 40) {
                    return 2;
                } else if (counts >= 20) {
                    return 1;
                } else {
                    return 0;
                }
            }
            default:
                return 0;
        }
    }

    /**
     * The rule is chosen by the actual durationTime. Up to 30 uses the half rule, and up to 60
     * uses the minute rule. Longer runs scale the half thresholds by durationTime/30 + 1 with
     * integer division. For 95, t is 3 and the multiplier is 4, so grade 1 needs 40 counts, grade
     * 2 more than 80, and grade 3 more than 120.
     */
    protected int getGradeFree() {
        if (durationTime <= 30) {
            return getGradeHalf(1);
        } else if (durationTime <= 60) {
            return getGradeMinute();
        } else {
            int t = durationTime / (30);
            return getGradeHalf(t+1);
        }
    }

    @Override
    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        counts = cursor.getInt(cursor.getColumnIndex("count"));
        frequency = cursor.getFloat(cursor.getColumnIndex("frequency"));
        durationTime = cursor.getInt(cursor.getColumnIndex("duration"));
        fluency =  cursor.getInt(cursor.getColumnIndex("fluency"));
        // Read as an int and boxed, so a record loaded here never falls back to the computed grade
        // in getStar.
        starNumber = cursor.getInt(cursor.getColumnIndex("star"));
        String tp = cursor.getString(cursor.getColumnIndex("train_type"));
        ETrainType eTrainType = ETrainType.getTrainTypeByName(tp);
        // Replaces any TrainTypeEntity attached before loading, so settings held only there are
        // dropped.
        mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        String tm = cursor.getString(cursor.getColumnIndex("model"));
        ETrainTimeType eTrainTimeType = ETrainTimeType.getTrainTimeTypeByName(tm);
        mTrainTypeEntity.setSelectTrainTimeType(eTrainTimeType);
        videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
        activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    //---------------------------------------------Parcelable------------------------------------------------//

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Duration is written before fluency, unlike the field declaration order; the Parcel
        // constructor below must keep this same sequence.
        dest.writeInt(this.counts);
        dest.writeFloat(this.frequency);
        dest.writeInt(this.durationTime);
        dest.writeInt(this.fluency);
        // writeValue keeps a null starNumber distinct from 0, so the computed-grade path survives
        // a round trip.
        dest.writeValue(this.starNumber);
    }

    /**
     * super(in) consumes the base class fields first, which must match super.writeToParcel running
     * first in writeToParcel.
     */
    protected ExpertEntity(Parcel in) {
        super(in);
        this.counts = in.readInt();
        this.frequency = in.readFloat();
        this.durationTime = in.readInt();
        this.fluency = in.readInt();
        this.starNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ExpertEntity> CREATOR = new Parcelable.Creator<ExpertEntity>() {
        @Override
        public ExpertEntity createFromParcel(Parcel source) {
            return new ExpertEntity(source);
        }

        @Override
        public ExpertEntity[] newArray(int size) {
            return new ExpertEntity[size];
        }
    };
}
