/*
 * Extends a training record with per-session measurements (count, frequency, duration, fluency,
 * spin speed, flip count and height) and computes a 0–3 star grade from them. getStar returns a
 * stored star when one exists. Otherwise it grades counts against thresholds picked by the
 * selected time mode and train type held in mTrainTypeEntity. Records are filled either from a
 * database Cursor through resolveCour or from a Parcel, and are written back to a Parcel after the
 * superclass's data.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;

public class AdvancedEntity extends TrainEntity {
    protected int counts;//颠球个数
    protected float frequency;//颠球频率
    protected int durationTime;//时长
    protected int fluency;//流畅度
    protected float spinSpeed;//转速
    protected int bounceCounts;//空翻个数
    protected float bounceHeight;//空翻高度
    /**
     * Stored grade. Null means getStar computes the grade instead; resolveCour always fills it
     * from the star column.
     */
    protected Integer starNumber;

    public AdvancedEntity() {
    }

    public AdvancedEntity(TrainTypeEntity TrainTypeEntity) {
        this.mTrainTypeEntity = TrainTypeEntity;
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

    public float getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public int getBounceCounts() {
        return bounceCounts;
    }

    public void setBounceCounts(int bounceCounts) {
        this.bounceCounts = bounceCounts;
    }

    public float getBounceHeight() {
        return bounceHeight;
    }

    public void setBounceHeight(float bounceHeight) {
        this.bounceHeight = bounceHeight;
    }

    /**
     * Creates the type entity on first use; otherwise it reuses the existing entity through
     * setTrainType instead of replacing it.
     */
    public void seteTrainType(ETrainType eTrainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        } else {
            mTrainTypeEntity.setTrainType(eTrainType);
        }
    }

    /**
     * Returns 0 when no type entity has been set yet.
     */
    public int getTrainTime() {
        if (mTrainTypeEntity != null) {
            return mTrainTypeEntity.getTrainTime();
        }

        return 0;
    }

    /**
     * When starNumber is null, mTrainTypeEntity must already be set, because the mode is read from
     * it. HALF grades with multiple 1, MINUTE uses fixed thresholds, and any other mode (FREE)
     * scales by the recorded durationTime.
     */
    public int getStar() {
        if (starNumber != null) {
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

    // thresholds are per 30-second block, scaled by multiple
    protected int getGradeHalf(int multiple) {
        // Only JUGGLE and the three grouped types below are graded; every other train type gets 0.
        // Example for JUGGLE with multiple 2: counts 121 gives 3 (above 120), 61 gives 2 (above
        // 60), 20 gives 1, and 19 gives 0.
        switch (mTrainTypeEntity.getTrainType()) {
            case JUGGLE:
                if (counts > multiple * 3 * 20) {
                    return 3;
                } else if (counts > multiple * 30) {
                    return 2;
                } else if (counts >= multiple * 10) {
                    return 1;
                }
                break;
            case V_PUSH_PULL:
            case V_INSTEP_PUSH_PULL:
            case BACK_CHOP:
                if (counts > multiple * 30) {
                    return 3;
                } else if (counts > multiple * 20) {
                    return 2;
                } else if (counts >= multiple * 10) {
                    return 1;
                }
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Gives the same result as getGradeHalf(2). For JUGGLE that means above 120 for 3 stars, above
     * 60 for 2 and at least 20 for 1. For the other three types it means above 60, above 40 and at
     * least 20.
     */
    protected int getGradeMinute() {
        switch (mTrainTypeEntity.getTrainType()) {
            case JUGGLE:
                if (counts > 2 * 60) {
                    return 3;
                } else if (counts > 60) {
                    return 2;
                } else if (counts >= 20) {
                    return 1;
                }
                break;
            case V_PUSH_PULL:
            case V_INSTEP_PUSH_PULL:
            case BACK_CHOP:
                if (counts > 60) {
                    return 3;
                } else if (counts > 40) {
                    return 2;
                } else if (counts >= 20) {
                    return 1;
                }
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Compares durationTime against 30 and 60, the HALF and MINUTE lengths. Beyond 60 the multiple
     * uses integer division plus one: 61 gives 3 and 90 gives 4. So a partial block counts as a
     * full block, and even an exact multiple adds one more.
     */
    protected int getGradeFree() {
        if (durationTime <= 30) {
            return getGradeHalf(1);
        }
        if (durationTime <= 60) {
            return getGradeMinute();
        }
        
        return getGradeHalf(durationTime / 30 + 1);
    }

    @Override
    public void resolveCour(Cursor retCu) {
        // Superclass columns are read first; the measurements below are then looked up by column
        // name.
        super.resolveCour(retCu);

        counts = retCu.getInt(retCu.getColumnIndex("count"));
        frequency = retCu.getFloat(retCu.getColumnIndex("frequency"));
        durationTime = retCu.getInt(retCu.getColumnIndex("duration"));
        fluency = retCu.getInt(retCu.getColumnIndex("fluency"));
        spinSpeed = retCu.getFloat(retCu.getColumnIndex("spinSpeed"));
        bounceCounts = retCu.getInt(retCu.getColumnIndex("bounceCounts"));
        bounceHeight = retCu.getFloat(retCu.getColumnIndex("bounceHeight"));
        // Always sets the star, so a record loaded here reports its stored grade from getStar
        // rather than recomputing it.
        starNumber = retCu.getInt(retCu.getColumnIndex("star"));
        // An unknown train_type name yields null from getTrainTypeByName.
        ETrainType trainType = ETrainType.getTrainTypeByName(retCu.getString(retCu.getColumnIndex("train_type")));
        mTrainTypeEntity = new TrainTypeEntity(trainType);
        // An unknown or null model name falls back to HALF.
        mTrainTypeEntity.setSelectTrainTimeType(ETrainTimeType.getTrainTimeTypeByName(retCu.getString(retCu.getColumnIndex("model"))));
        videoIds = (retCu.getString(retCu.getColumnIndex("video_ids")));
        activityId = (retCu.getString(retCu.getColumnIndex("activity_id")));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, then each field in the order the Parcel constructor reads it
        // back. Changing one side alone misaligns every later value.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.counts);
        dest.writeFloat(this.frequency);
        dest.writeInt(this.durationTime);
        dest.writeInt(this.fluency);
        dest.writeFloat(this.spinSpeed);
        dest.writeInt(this.bounceCounts);
        dest.writeFloat(this.bounceHeight);
        // Uses writeValue rather than writeInt so that a null starNumber is still null after the
        // round trip.
        dest.writeValue(this.starNumber);
    }

    protected AdvancedEntity(Parcel in) {
        super(in);
        this.counts = in.readInt();
        this.frequency = in.readFloat();
        this.durationTime = in.readInt();
        this.fluency = in.readInt();
        this.spinSpeed = in.readFloat();
        this.bounceCounts = in.readInt();
        this.bounceHeight = in.readFloat();
        this.starNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so that unparceling through AdvancedEntity.CREATOR builds this subclass and
     * reads its extra fields.
     */
    public static final Parcelable.Creator<AdvancedEntity> CREATOR = new Parcelable.Creator<AdvancedEntity>() {
        @Override
        public AdvancedEntity createFromParcel(Parcel source) {
            return new AdvancedEntity(source);
        }

        @Override
        public AdvancedEntity[] newArray(int size) {
            return new AdvancedEntity[size];
        }
    };
}
