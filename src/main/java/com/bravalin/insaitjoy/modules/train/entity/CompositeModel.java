/*
 * Parcelable holder for a composite score with maximum speed, high-speed-running count and sprint
 * count, all plain ints that default to 0.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompositeModel extends BaseTrainModel {

    protected int score;  //综合得分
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

    /**
     * The fields are written as four ints in a fixed order, and the Parcel constructor must read
     * them back in that same order or values land in the wrong fields. describeContents is
     * inherited from BaseTrainModel and returns 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.maxSpeed);
        dest.writeInt(this.highSpeedRunningCount);
        dest.writeInt(this.sprintCount);
    }

    public CompositeModel() {
    }

    /**
     * Nothing is read for the base class because BaseTrainModel writes nothing.
     */
    protected CompositeModel(Parcel in) {
        this.score = in.readInt();
        this.maxSpeed = in.readInt();
        this.highSpeedRunningCount = in.readInt();
        this.sprintCount = in.readInt();
    }

    /**
     * Android's Parcel code looks up this static CREATOR field to rebuild the class, for example
     * when readParcelable meets a CompositeModel.
     */
    public static final Parcelable.Creator<CompositeModel> CREATOR = new Parcelable.Creator<CompositeModel>() {
        @Override
        public CompositeModel createFromParcel(Parcel source) {
            return new CompositeModel(source);
        }

        @Override
        public CompositeModel[] newArray(int size) {
            return new CompositeModel[size];
        }
    };
}
