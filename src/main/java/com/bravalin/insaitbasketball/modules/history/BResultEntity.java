/*
 * Holds the full result of one training, filled by Gson from a server reply, by repeated
 * addTrainEntity calls during a live shooting session, or from a Parcel. It overrides the
 * TrainEntity getters so the train type, time type, start time and id come from its own fields.
 * addTrainEntity derives hit flags and the hit streak from successive cumulative samples, and
 * getContinuous finds the longest hit streak. calculateScore turns the hit rate or hit count plus
 * the streak into a score for the two shooting types.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitbasketball.httpclient.BHttpTypeUtil;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BResultEntity extends TrainEntity {

    @SerializedName("trainingId")
    public String trainingId;
    @SerializedName("startTime")
    public long startTime;

    /**  投球次数 */
    @SerializedName(alternate = "totalCount", value = "count")
    public int count;
    /**  得分 */
    @SerializedName("score")
    public int score;
    @SerializedName("hitCount")
    public int hitCount;
    @SerializedName("hitRate")
    public int hitRate;

    /** 命中详情 */
    @SerializedName("shootingDetails")
    public List<ShootTrainEntity> shootingDetails = new ArrayList<>();
    /** 连续命中 */
    public int continues;
    /**
     * Length of the current hit streak while samples are added; a miss resets it to 0. Neither it
     * nor continues is written to the Parcel.
     */
    private int tempContinues = 0;
    /** 到位层数 */
    @SerializedName("okNum")
    public int okNum;
    /** 错过层数 */
    @SerializedName("missNum")
    public int missNum;
    /** 完美层数 */
    @SerializedName("perfectNum")
    public int perfectNum;
    /** 最大连击 */
    @SerializedName("topCombo")
    public int maxCombo;
    /** 力度 */
    @SerializedName("power")
    public float strength;
    /** 节拍 */
    @SerializedName("frequency")
    public float frequency;
    /** 流畅度 */
    @SerializedName("fluency")
    public int fluency;
    /** 完成度 */
    @SerializedName("completion")
    public int completeness;
    /** 匹配度 */
    @SerializedName("matching")
    public int likeness;
    /** 连贯度 */
    @SerializedName("coherence")
    public int smoothness;

    /**
     * Written to the Parcel as server strings through BHttpTypeUtil and mapped back to enums when
     * read.
     */
    public ETrainType trainType;
    public ETrainTimeType timeType;

    public BResultEntity(){

    }
    /**
     * Must read in the same order writeToParcel writes, after the superclass part. Because
     * continues is not parcelled, a copy made from a Parcel gets its streak recounted by
     * getContinuous.
     */
    public BResultEntity(Parcel in) {
        super(in);
        trainingId = in.readString();
        startTime = in.readLong();
        count = in.readInt();
        score = in.readInt();
        hitCount = in.readInt();
        hitRate = in.readInt();
        shootingDetails = in.createTypedArrayList(ShootTrainEntity.CREATOR);
        okNum = in.readInt();
        missNum = in.readInt();
        perfectNum = in.readInt();
        maxCombo = in.readInt();
        strength = in.readFloat();
        frequency = in.readFloat();
        fluency = in.readInt();
        completeness = in.readInt();
        likeness = in.readInt();
        smoothness = in.readInt();
        trainType = BHttpTypeUtil.trainTypeWithString(in.readString());
        timeType = ETrainTimeType.getTrainTimeTypeByName(in.readString());
    }

    @Override
    public ETrainType getTrainType() {
        return trainType;
    }

    @Override
    public ETrainTimeType getTrainTimeType() {
        return timeType;
    }

    @Override
    public long getCreateTime() {
        return startTime;
    }

    @Override
    public String getId() {
        return trainingId;
    }

    public int getContinuous() {
        // A zero streak field, as after JSON or Parcel input, makes the method recount from
        // shootingDetails, and null items count as misses. For example, hit, hit, miss, hit gives
        // temps 1, 2, 0, 1 and returns 2.
        if (continues == 0) {
            int temps = 0;
            int max = 0;

            for (int i = 0; i < shootingDetails.size(); i++ ) {
                ShootTrainEntity entity = shootingDetails.get(i);
                if (entity != null && entity.getHit()) {
                    temps++;
                }else {
                    temps = 0;
                }
                max = Math.max(max, temps);
            }
            return max;
        }
        return continues;
    }

    public void calculateScore () {
        int score = 0;
        // Uses the continues field, so it reflects the streak only after the samples have been
        // added. SHOOT_TIMES with hitRate 80 and continues 5 gives 72 + 5 = 77. SHOOT_MINUTE caps
        // hits and streak at 10: hitCount 7 and continues 3 give 63 + 3 = 66. Any other type sets
        // the score to 0.
        switch (getTrainType()) {
            case SHOOT_TIMES:
                score = (int) ((hitRate) * 0.9 + (continues / 10.0) * 0.1 * 100);
                break;
            case SHOOT_MINUTE:
                score = (int) ((Math.min(hitCount, 10) / 10.0) * 100 * 0.9 + (Math.min(continues, 10) / 10.0) * 0.1 * 100);
                break;
            default:
                break;
        }
        this.score = score;
    }

    public void addTrainEntity (ShootTrainEntity trainEntity) {
        if (trainEntity != null) {
            // Each sample carries running totals, so count, hitCount and hitRate are overwritten
            // rather than summed.
            count = trainEntity.getCount();
            // A rise in cumulative hits over the previous sample marks this shot as a hit. For
            // example, going from 3 to 4 is a hit that grows the streak, while staying at 3 is a
            // miss that resets it. The flag is set on the sample before the sample is stored.
            if (trainEntity.getHitCount() > hitCount)  { //已命中
                trainEntity.setHit(true);
                tempContinues++;
                continues = Math.max(continues, tempContinues);
            }else {
                trainEntity.setHit(false);
                tempContinues = 0;
            }
            hitCount = trainEntity.getHitCount();
            hitRate = (int) trainEntity.getHitRate();
            shootingDetails.add(trainEntity);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(trainingId);
        dest.writeLong(startTime);
        dest.writeInt(count);
        dest.writeInt(score);
        dest.writeInt(hitCount);
        dest.writeInt(hitRate);
        // Paired with createTypedArrayList and ShootTrainEntity.CREATOR in the Parcel constructor.
        dest.writeTypedList(shootingDetails);
        dest.writeInt(okNum);
        dest.writeInt(missNum);
        dest.writeInt(perfectNum);
        dest.writeInt(maxCombo);
        dest.writeFloat(strength);
        dest.writeFloat(frequency);
        dest.writeInt(fluency);
        dest.writeInt(completeness);
        dest.writeInt(likeness);
        dest.writeInt(smoothness);
        // The enums go out as server strings and come back through trainTypeWithString and
        // getTrainTimeTypeByName.
        dest.writeString(BHttpTypeUtil.typeWithETrainType(trainType));
        dest.writeString(BHttpTypeUtil.modeWithETime(timeType));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BResultEntity> CREATOR = new Parcelable.Creator<BResultEntity>() {
        @Override
        public BResultEntity createFromParcel(Parcel in) {
            return new BResultEntity(in);
        }

        @Override
        public BResultEntity[] newArray(int size) {
            return new BResultEntity[size];
        }
    };
}
