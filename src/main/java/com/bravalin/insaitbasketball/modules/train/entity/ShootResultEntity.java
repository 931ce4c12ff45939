/*
 * Gathers the shots of one shooting session into a single result. Each ShootTrainEntity passed to
 * addTrainEntity carries running totals read from the device, and a change in the hit total
 * decides whether that shot was made. The entity keeps the latest totals, the current and best
 * streak of made shots, and the list of shots. calculateScore turns the hit rate or hit count plus
 * the best streak into a score stored in the score field. A result can also be restored from a
 * database row via resolveCour and passed between components as a Parcelable.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练结果对象
 */
public class ShootResultEntity extends TrainEntity {
    private static final String TAG = "ShootResultEntity";
    protected int counts;
    private int hitCounts;
    private float hitRate;
    /**
     * Current run of consecutive made shots, reset to 0 by a miss. maxContinues keeps the longest
     * run seen so far.
     */
    private int continunes = 0;
    private int maxContinues = 0;

    protected int score = 0;

    private List<ShootTrainEntity> trainEntities = new ArrayList<>();

    public ShootResultEntity() {
    }

    /**
     * Reads after the superclass, in the same order writeToParcel writes. The shot list is rebuilt
     * with this class's class loader.
     */
    protected ShootResultEntity(Parcel in) {
        super(in);
        this.counts = in.readInt();
        this.hitCounts = in.readInt();
        this.hitRate = in.readFloat();
        this.maxContinues = in.readInt();
        this.score = in.readInt();
        this.trainEntities = new ArrayList<>();
        in.readList(this.trainEntities, getClass().getClassLoader());
    }

    /**
     * Copies the session identity from one shot: type holder, activity info, id and creation time.
     * If the shot has no user id, it falls back to the app's current user id. The shot itself is
     * not added to the list here.
     */
    public ShootResultEntity(ShootTrainEntity shootTrainEntity) {
        this.mTrainTypeEntity = shootTrainEntity.getTrainTypeEntity();
        this.mActivityTrainInfo = shootTrainEntity.getActivityTrainInfo();
        if (shootTrainEntity.getUserId() != null) {
            this.userId = shootTrainEntity.getUserId();
        } else {
            this.userId = BaseApp.getInstance().getUserId_2();
        }

        this.id = shootTrainEntity.getId();
        this.createTime = shootTrainEntity.getCreateTime();
    }

    public ShootResultEntity(TrainTypeEntity mTrainTypeEntity) {
        this.mTrainTypeEntity = mTrainTypeEntity;
    }

    /**
     * Returns the number of shots added to the list, not the counts field. That field holds the
     * total from the latest shot or from the database row.
     */
    public int getCounts() {
        return trainEntities.size();
    }

    public int getHitCounts() {
        return hitCounts;
    }

    public float getHitRate() {
        return hitRate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setTrainType(ETrainType eTrainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        } else {
            mTrainTypeEntity.setTrainType(eTrainType);
        }
    }

    /**
     * Returns the best streak, not the current one.
     */
    public int getContinunes() {
        return maxContinues;
    }

    public List<ShootTrainEntity> getTrainEntities() {
        return trainEntities;
    }

    public void setTrainEntities(ArrayList<ShootTrainEntity> data) {
        this.trainEntities = data;
    }

    /**
     * The hit total in each shot is cumulative, so a shot counts as made when its total rises
     * above the previous one. Example: totals 3 then 4 mark a hit and extend the streak; a
     * following 4 marks a miss and resets the streak to 0. Null input is ignored. Shots must be
     * added in the order they were taken for this comparison to work.
     */
    public void addTrainEntity(ShootTrainEntity data) {
        if (data != null) {
            this.counts = data.getCount();

            Log.d(TAG, "addTrainEntity: gethit = " + data.getHitCount() + " hit count = " + this.hitCounts);
            if (data.getHitCount() > this.hitCounts) {
                /*本次投中*/
                data.setHit(true);
                this.continunes += 1;
                maxContinues = Math.max(maxContinues, continunes);
            } else {
                data.setHit(false);
                continunes = 0;
            }
            this.hitCounts = data.getHitCount();
            this.hitRate = data.getHitRate();
            trainEntities.add(data);
        }
    }

    /**
     * The hit part weighs 90% and the best streak, capped at 10, weighs 10%. For SHOOT_TIMES, a
     * hit rate of 80 and a streak of 5 give 72 + 5 = 77. SHOOT_MINUTE replaces the rate with hits
     * out of 10: 7 hits and a streak of 12 give 63 + 10 = 73. Any other type scores 0, and the
     * cast to int drops the fraction.
     */
    public void calculateScore() {
        int score;
        switch (getTrainType()) {
            case SHOOT_TIMES:
                score = (int) (this.hitRate * 0.9 + Math.min(this.maxContinues, 10) / 10.0 * 0.1 * 100.0);
                break;
            case SHOOT_MINUTE:
                //每分钟10个球
                score = (int) (Math.min(hitCounts, 10) / 10.0 * 100.0 * 0.9
                        + Math.min(maxContinues, 10) / 10.0 * 0.1 * 100.0);
                break;
            default:
                score = 0;
                break;
        }
        this.score = score;
    }

    @Override
    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        // The cursor must contain every column named here. The shot list is not loaded from the
        // row, so getCounts still reports the list size rather than this stored count.
        this.counts = cursor.getInt(cursor.getColumnIndex("count"));
        this.hitCounts = cursor.getInt(cursor.getColumnIndex("shoot_hit_count"));
        this.hitRate = cursor.getFloat(cursor.getColumnIndex("shoot_hit_rate"));

        this.score = cursor.getInt(cursor.getColumnIndex("score"));
        this.maxContinues = cursor.getInt(cursor.getColumnIndex("shoot_continunes"));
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
        // them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.counts);
        dest.writeInt(this.hitCounts);
        dest.writeFloat(this.hitRate);
        dest.writeInt(this.maxContinues);
        dest.writeInt(this.score);
        dest.writeList(this.trainEntities);
    }

    public static final Parcelable.Creator<ShootResultEntity> CREATOR = new Parcelable.Creator<ShootResultEntity>() {
        @Override
        public ShootResultEntity createFromParcel(Parcel source) {
            return new ShootResultEntity(source);
        }

        @Override
        public ShootResultEntity[] newArray(int size) {
            return new ShootResultEntity[size];
        }
    };
}
