/*
 * Carries the speed part of a training result, a score, top speed and counts of high-speed runs
 * and sprints, set through setters and passed between components as a Parcelable.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 速度
 */
public class SpeedModel extends BaseTrainModel {
    protected int score;
    protected int maxSpeed;
    protected int highSpeedRunningCount;
    protected int sprintCount;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getHighSpeedRunningCount() {
        return highSpeedRunningCount;
    }

    public void setHighSpeedRunningCount(int highSpeedRunningCount) {
        this.highSpeedRunningCount = highSpeedRunningCount;
    }

    public int getSprintCount() {
        return sprintCount;
    }

    public void setSprintCount(int sprintCount) {
        this.sprintCount = sprintCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class content is written before this class's four ints, which follow in the order
        // score, maxSpeed, highSpeedRunningCount, sprintCount.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.maxSpeed);
        dest.writeInt(this.highSpeedRunningCount);
        dest.writeInt(this.sprintCount);
    }

    public SpeedModel() {
        super();
    }

    /**
     * Reads score, maxSpeed, highSpeedRunningCount and sprintCount in that order; adding a field
     * means changing this list and writeToParcel together at the same position.
     */
    protected SpeedModel(Parcel in) {
        this.score = in.readInt();
        this.maxSpeed = in.readInt();
        this.highSpeedRunningCount = in.readInt();
        this.sprintCount = in.readInt();
    }

    /**
     * Parcelable factory that rebuilds instances through the protected Parcel constructor;
     * newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<SpeedModel> CREATOR = new Parcelable.Creator<SpeedModel>() {
        @Override
        public SpeedModel createFromParcel(Parcel source) {
            return new SpeedModel(source);
        }

        @Override
        public SpeedModel[] newArray(int size) {
            return new SpeedModel[size];
        }
    };
}
