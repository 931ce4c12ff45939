/*
 * Holds one dribbling-skill result for the left, right, crossover, waist-wrap and crotch-wrap
 * types. It is filled from a device packet by resolveData or from a database row by resolveCour,
 * and passed between components as a Parcelable. The packet layout depends on the training type,
 * so the type must be set before resolveData is called. getScore returns a stored score when one
 * exists. Otherwise it derives a score from count, fluency, the type's full mark and the time
 * mode, then stores it so later calls return the same value.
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

/**
 * 胯下 绕腰数据对象
 */
public class SkillTrainEntity extends TrainEntity {


    protected int counts; //圈数
    protected float frequency; //频率
    protected float strength; //力量

    private int durationTime; //持续时间
    /**
     * Null means not yet scored. getScore fills it on its first call when a type holder exists.
     */
    protected Integer score; //运球评分
    protected int fluency; //流畅度

    public SkillTrainEntity() {
    }

    public SkillTrainEntity(TrainTypeEntity mTrainTypeEntity) {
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

    /**
     * Once score is set, whether from the row, the parcel or an earlier call, it is returned
     * without recomputing. Later changes to counts or fluency therefore do not change it. Without
     * a type holder the result is 0 and nothing is stored.
     */
    public int getScore() {
        if (score != null) {
            return score;
        }
        if (mTrainTypeEntity == null) {

            return 0;
        }
        ETrainType trainType = mTrainTypeEntity.getTrainType();
        //满分值
        int max = 1;
        float total = 0;
        switch (trainType) {
            case DRIBBLE_LEFT:
            case DRIBBLE_RIGHT:
            case CROSS_OVER:
                max = 120;
                break;
            case WRAP_WAIST:  //绕腰
                max = 45;
                break;
            case WRAP_CROTCH: //胯下
                max = 30;
                break;
            default:
                break;
        }
        // Outside HALF the full mark doubles, and laps are capped at the full mark in both modes.
        if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.HALF) {
            total = Math.min(counts, max);
        } else {
            max = max * 2;
            total = Math.min(counts, max);
        }
        //评分，周期加上流畅度，流畅度是传过来或者自己算，都可以
        score = (int) Math.round(total / max * 100 * 0.7 + fluency * 0.3);
        return score;
    }

    /**
     * 解析数据对象
     */
    public void resolveData(byte[] data) {
        // The layout is chosen by the current training type. Any other type leaves every field
        // unchanged. Both layouts need more than 15 bytes and share the same start: creation time
        // from six bytes at 1, duration from four bytes at 7, count from two bytes at 11 and
        // frequency at 13.
        switch (getTrainType()) {
            case DRIBBLE_LEFT:
            case DRIBBLE_RIGHT:
            case CROSS_OVER:
                if (data.length > 15) {
                    // 公共部分
                    setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, 1));

                    // 特有部分
                    int durationTime = ByteUtil.getIntBy4Byte(data, 7);
                    int counts = ByteUtil.getShortBy2Byte(data, 11);
                    float frequency = ByteUtil.getFloat1Byte(data, 13);
                    float strength = ByteUtil.getFloat1Byte(data, 14);
                    int fluency = ByteUtil.getShortBy1Byte(data, 15); // 运球流畅度

                    setDurationTime(durationTime);
                    setCounts(counts);
                    setFrequency(frequency);
                    setStrength(strength);
                    setFluency(fluency);
                }
                break;
            case WRAP_WAIST: //绕腰
            case WRAP_CROTCH: //胯下
                // Unlike the dribble layout, this one reads fluency at offset 14 and strength at
                // offset 15. The two positions are swapped.
                if (data.length > 15) {
                    // 公共部分
                    setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, 1));

                    // 特有部分
                    int durationTime = ByteUtil.getIntBy4Byte(data, 7);//持续时间
                    int counts = ByteUtil.getShortBy2Byte(data, 11); //运动次数
                    float frequency = ByteUtil.getFloat1Byte(data, 13);//频率
                    int fluency = ByteUtil.getShortBy1Byte(data, 14); // 流畅度
                    float strength = ByteUtil.getFloat1Byte(data, 15); //力度

                    setDurationTime(durationTime);
                    setCounts(counts);
                    setFrequency(frequency);
                    setStrength(strength);
                    setFluency(fluency);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The cursor must contain every column named here. score is always set from the row, so
     * getScore returns the stored value instead of computing a new one.
     */
    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        this.counts = cursor.getInt(cursor.getColumnIndex("count"));
        this.frequency = cursor.getFloat(cursor.getColumnIndex("frequency"));
        this.strength = cursor.getFloat(cursor.getColumnIndex("strength"));
        this.durationTime = cursor.getInt(cursor.getColumnIndex("duration"));
        this.fluency = cursor.getInt(cursor.getColumnIndex("fluency"));
        this.score = cursor.getInt(cursor.getColumnIndex("score"));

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
        // The superclass writes first, then the fields in the order the parcel constructor reads
        // them. writeValue keeps a null score, so an unscored result is still unscored after
        // transfer.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.counts);
        dest.writeFloat(this.frequency);
        dest.writeFloat(this.strength);
        dest.writeInt(this.durationTime);
        dest.writeInt(this.fluency);
        dest.writeValue(this.score);
    }

    protected SkillTrainEntity(Parcel in) {
        super(in);
        this.counts = in.readInt();
        this.frequency = in.readFloat();
        this.strength = in.readFloat();
        this.durationTime = in.readInt();
        this.fluency = in.readInt();
        this.score = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<SkillTrainEntity> CREATOR = new Parcelable.Creator<SkillTrainEntity>() {
        @Override
        public SkillTrainEntity createFromParcel(Parcel source) {
            return new SkillTrainEntity(source);
        }

        @Override
        public SkillTrainEntity[] newArray(int size) {
            return new SkillTrainEntity[size];
        }
    };
}
