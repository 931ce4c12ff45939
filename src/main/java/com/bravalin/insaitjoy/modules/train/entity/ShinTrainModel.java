/*
 * Holds one training session's record: identity, timing, overall score, a beat value and a nested
 * Performance whose stamina, speed, strength, explosiveness, dexterity and balance sub-models
 * carry the detailed figures. resolveCour fills an instance from the current row of a database
 * Cursor, and the Parcelable methods move it between components; writeToParcel and the Parcel
 * constructor must keep the same field order. Elapsed time and duration are computed from
 * startTime and endTime on each call, not stored.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 训练数据
 */
public class ShinTrainModel implements Parcelable {
    protected String id;
    protected String playerId;
    protected long createTime;
    protected long updateTime;
    protected long startTime;
    protected long endTime;
    protected int score;
    protected boolean deleted;
    /**
     * Created in both public constructors, so resolveCour can write into its sub-models straight
     * away; after setPerformance or Parcel reading it is whatever was supplied.
     */
    protected Performance performance;
    /**
     * Read through getBeat, which never returns less than 0.01, while resolveCour and the Parcel
     * constructor assign this field directly.
     */
    protected float beat;

    public ShinTrainModel() {
        performance = new Performance();
        performance.initData();
    }

    public ShinTrainModel(boolean init) {
        performance = new Performance();
        performance.initData();
    }

    /**
     * Returns endTime minus startTime in whatever unit the timestamps use, clamped to 0 so an
     * unset or earlier endTime never gives a negative span: start 5000 and end 3000 yields 0.
     */
    public long getUseTime() {
        long time = endTime - startTime;
        return time > 0 ? time : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Same clamped span as getUseTime, then integer-divided by 1000 so the remainder is dropped:
     * start 1000, end 4500 gives 3500 / 1000 = 3, and any span under 1000 gives 0.
     */
    public long getDuration() {
        return Math.max(endTime - startTime, 0) / 1000;
    }


    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Performance getPerformance() {
        return performance;
    }

    public void setPerformance(Performance performance) {
        this.performance = performance;
    }

    public float getBeat() {
        // The 0.01 floor is compared as a double and cast back to float, so a stored 0 or negative
        // beat reads as 0.01 and a stored 0.5 reads as 0.5.
        return (float) Math.max(beat, 0.01);
    }

    public void setBeat(float beat) {
        this.beat = (float) Math.max(beat, 0.01);
    }

    /**
     * Reads each column by name from the row the Cursor currently points at, so the caller must
     * position it first and the query must select every column named here. updateTime and deleted
     * are not set here and keep their previous values.
     */
    public void resolveCour(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("id"));
        this.playerId = cursor.getString(cursor.getColumnIndex("userId"));
        this.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
        this.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
        this.endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
        this.score = cursor.getInt(cursor.getColumnIndex("train_score"));
        this.beat = cursor.getFloat(cursor.getColumnIndex("beat"));

        // Dereferences performance and each of its sub-models directly, so all of them must be
        // non-null before this call.
        this.performance.stamina.setScore(cursor.getInt(cursor.getColumnIndex("stamina_score")));
        this.performance.stamina.setSteps(cursor.getInt(cursor.getColumnIndex("steps")));
        this.performance.stamina.setEnergyConsumption(cursor.getInt(cursor.getColumnIndex("energyConsumption")));
        this.performance.stamina.setRunningDistance(cursor.getInt(cursor.getColumnIndex("runningDistance")));
        this.performance.stamina.setHighSpeedRunningDistance(cursor.getInt(cursor.getColumnIndex("highSpeedRunningDistance")));
        this.performance.stamina.setSprintDistance(cursor.getInt(cursor.getColumnIndex("sprintDistance")));

        this.performance.speed.setScore(cursor.getInt(cursor.getColumnIndex("speed_score")));
        this.performance.speed.setMaxSpeed(cursor.getInt(cursor.getColumnIndex("maxSpeed")));
        this.performance.speed.setHighSpeedRunningCount(cursor.getInt(cursor.getColumnIndex("highSpeedRunningCount")));
        this.performance.speed.setSprintCount(cursor.getInt(cursor.getColumnIndex("sprintCount")));

        this.performance.strength.setScore(cursor.getInt(cursor.getColumnIndex("strength_score")));
        this.performance.strength.setMaxKickPower(cursor.getInt(cursor.getColumnIndex("maxLegStrength")));

        // The sharpCount, jumpCount and maxJumpHeight columns are each read twice, giving
        // explosiveness and dexterity the same values.
        this.performance.explosiveness.setScore(cursor.getInt(cursor.getColumnIndex("explosiveness_score")));
        this.performance.explosiveness.setMaxAcceleration(cursor.getDouble(cursor.getColumnIndex("maxAcceleration")));
        this.performance.explosiveness.setSharpCount(cursor.getInt(cursor.getColumnIndex("sharpCount")));
        this.performance.explosiveness.setJumpCount(cursor.getInt(cursor.getColumnIndex("jumpCount")));
        this.performance.explosiveness.setMaxJumpHeight(cursor.getDouble(cursor.getColumnIndex("maxJumpHeight")));

        this.performance.dexterity.setScore(cursor.getInt(cursor.getColumnIndex("dexterity_score")));
        this.performance.dexterity.setSharpCount(cursor.getInt(cursor.getColumnIndex("sharpCount")));
        this.performance.dexterity.setJumpCount(cursor.getInt(cursor.getColumnIndex("jumpCount")));
        this.performance.dexterity.setMaxJumpHeight(cursor.getDouble(cursor.getColumnIndex("maxJumpHeight")));

        this.performance.balance.setScore(cursor.getInt(cursor.getColumnIndex("balance_score")));
        this.performance.balance.setLeftFootRatio(cursor.getDouble(cursor.getColumnIndex("left")));
        this.performance.balance.setRightFootRatio(cursor.getDouble(cursor.getColumnIndex("right")));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads the same ten values in
        // the same sequence, so adding or moving a field means changing both places together.
        dest.writeString(this.id);
        dest.writeString(this.playerId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeInt(this.score);
        // deleted travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        // Delegates to Performance's own Parcelable implementation, which the reader rebuilds
        // using Performance's class loader.
        dest.writeParcelable(this.performance, flags);
        dest.writeFloat(this.beat);
    }

    protected ShinTrainModel(Parcel in) {
        this.id = in.readString();
        this.playerId = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.score = in.readInt();
        this.deleted = in.readByte() != 0;
        this.performance = in.readParcelable(Performance.class.getClassLoader());
        this.beat = in.readFloat();
    }

    /**
     * Parcelable factory: createFromParcel routes to the protected Parcel constructor, and
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<ShinTrainModel> CREATOR = new Creator<ShinTrainModel>() {
        @Override
        public ShinTrainModel createFromParcel(Parcel source) {
            return new ShinTrainModel(source);
        }

        @Override
        public ShinTrainModel[] newArray(int size) {
            return new ShinTrainModel[size];
        }
    };
}
