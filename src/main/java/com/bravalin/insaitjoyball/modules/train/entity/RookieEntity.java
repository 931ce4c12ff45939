/*
 * Holds one beginner-level training record and grades its repetition count into 0 to 3 stars.
 * Grading depends on which train type family the attached TrainTypeEntity reports: stepping and
 * tapping moves use wider thresholds than push-pull moves. getStar returns a stored star if
 * present, otherwise it dispatches on the selected time type to the half, minute or free rule. The
 * record can be built through setters, loaded from a database row, or rebuilt from a Parcel whose
 * read order mirrors writeToParcel.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;

public class RookieEntity extends TrainEntity {

    protected int counts;
    protected float frequency;
    protected int fluency;
    protected int durationTime;
    /**
     * Null means no star has been stored yet; getStar then derives a grade from counts and the
     * train type.
     */
    protected Integer starNumber;

    public RookieEntity() { }

    public RookieEntity(TrainTypeEntity entity) {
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
     * Changes only the train type on an attached TrainTypeEntity, keeping its time type, video
     * type and activity info. When none is attached, a fresh one is created with the HALF default.
     */
    public void seteTrainType(ETrainType eTrainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        } else {
            mTrainTypeEntity.setTrainType(eTrainType);
        }
    }

    /**
     * Falls back to 0 when no TrainTypeEntity is attached.
     */
    public int getTrainTime() {
        if (mTrainTypeEntity != null) {
            return mTrainTypeEntity.getTrainTime();
        }
        return 0;
    }

    /**
     * Requires mTrainTypeEntity whenever starNumber is null, since getSelectTrainTimeType is
     * called on it directly. A null or unlisted time type is graded by the free rule.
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
     * All thresholds are multiplied by miniumTime. The step family uses 10/30/60 and both
     * push-pull families use 10/20/30. Grade 1 includes its threshold and the upper grades exclude
     * theirs: with multiplier 1, STEPS with 60 counts gives 2 and 61 gives 3, while PUSH_PULL with
     * 10 gives 1. Unlisted train types grade 0.
     */
    protected int getGradeHalf(int miniumTime) {
        switch (mTrainTypeEntity.getTrainType()) {

            case STEPS: //Single foot walk/10 steps, 30 steps, 60 steps
            case SIDE_STEPS:
            case TIP_TAP:
            case ROLL_TAP: {
                if (counts > 60 * miniumTime) {
                    return 3;
                } else if (counts > 30 * miniumTime) {
                    return 2;
                } else if (counts >= 10 * miniumTime) {
                    return 1;
                } else {
                    return 0;
                }
            }

            case PUSH_PULL ://Single foot push pumps/10,20,30
            case INSTEP_PUSH_PULL: {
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

            // Two-foot push-pull moves share the single-foot numbers, so changing one block
            // without the other makes them diverge.
            case BOTH_FEET_PUSH_PULL :
            case BOTH_FEET_INSTEP_PUSH_PULL: {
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
     * Fixed thresholds equal to getGradeHalf with a multiplier of 2. The step family uses
     * 20/60/120, so 70 steps earn 2. The push-pull families use 20/40/60, so 45 pushes also earn
     * 2.
     */
    protected int getGradeMinute() {
        switch (mTrainTypeEntity.getTrainType()) {

            case STEPS: //Single foot walk/20 steps, 60 steps, 120 steps
            case SIDE_STEPS:
            case TIP_TAP:
            case ROLL_TAP: {
                if (counts > 120) {
                    return 3;
                } else if (counts > 60) {
                    return 2;
                } else if (counts >= 20) {
                    return 1;
                } else {
                    return 0;
                }
            }

            case PUSH_PULL:
            case INSTEP_PUSH_PULL: {//Single foot push pumps/20,40,60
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

            case BOTH_FEET_PUSH_PULL :
            case BOTH_FEET_INSTEP_PUSH_PULL: {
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
     * Chooses the rule from the recorded durationTime, not the selected time type. For 45 the
     * minute rule applies. For 150, integer division gives t = 5 and a multiplier of 6, so STEPS
     * needs 60 counts for grade 1, more than 180 for grade 2 and more than 360 for grade 3.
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
        // The int is boxed, so after loading starNumber is never null and getStar returns the
        // stored value.
        starNumber = cursor.getInt(cursor.getColumnIndex("star"));
        String tp = cursor.getString(cursor.getColumnIndex("train_type"));
        ETrainType eTrainType = ETrainType.getTrainTypeByName(tp);
        // A new TrainTypeEntity is built from the row, discarding whichever one was attached
        // before this call.
        mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        String tm = cursor.getString(cursor.getColumnIndex("model"));
        ETrainTimeType eTrainTimeType = ETrainTimeType.getTrainTimeTypeByName(tm);
        // The model column string is mapped to the time type that later selects the grading rule
        // in getStar.
        mTrainTypeEntity.setSelectTrainTimeType(eTrainTimeType);
        videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
        activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    //---------------------------------------------Parcelable------------------------------------------------//

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Fields go out as counts, frequency, duration, fluency, star; the Parcel constructor
        // reads them back in exactly that order.
        dest.writeInt(this.counts);
        dest.writeFloat(this.frequency);
        dest.writeInt(this.durationTime);
        dest.writeInt(this.fluency);
        // writeValue records null as its own marker, so an ungraded record stays ungraded after
        // parceling.
        dest.writeValue(this.starNumber);
    }

    protected RookieEntity(Parcel in) {
        // Reading the base fields first matches super.writeToParcel being called first when
        // writing.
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

    public static final Parcelable.Creator<RookieEntity> CREATOR = new Parcelable.Creator<RookieEntity>() {
        @Override
        public RookieEntity createFromParcel(Parcel source) {
            return new RookieEntity(source);
        }

        @Override
        public RookieEntity[] newArray(int size) {
            return new RookieEntity[size];
        }
    };
}
