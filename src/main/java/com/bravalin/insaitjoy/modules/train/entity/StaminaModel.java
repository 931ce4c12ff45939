/*
 * Carries the stamina part of a training result: score, step count, energy consumption, total,
 * high-speed and sprint distances, plus a speedInMPer value. Values arrive through setters, and
 * the object moves between components as a Parcelable whose write and read lists must stay in
 * step.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 耐力
 */
public class StaminaModel extends BaseTrainModel {
    protected int score;
    protected int steps;
    protected int energyConsumption;
    protected int runningDistance;
    protected int highSpeedRunningDistance;
    protected int sprintDistance;
    /**
     * Unlike the other fields this one is private, so subclasses reach it only through
     * getSpeedInMPer and setSpeedInMPer.
     */
    private int speedInMPer;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getEnergyConsumption() {
        return energyConsumption;
    }

    public void setEnergyConsumption(int energyConsumption) {
        this.energyConsumption = energyConsumption;
    }

    public int getRunningDistance() {
        return runningDistance;
    }

    public void setRunningDistance(int runningDistance) {
        this.runningDistance = runningDistance;
    }

    public int getHighSpeedRunningDistance() {
        return highSpeedRunningDistance;
    }

    public void setHighSpeedRunningDistance(int highSpeedRunningDistance) {
        this.highSpeedRunningDistance = highSpeedRunningDistance;
    }

    public int getSprintDistance() {
        return sprintDistance;
    }

    public void setSprintDistance(int sprintDistance) {
        this.sprintDistance = sprintDistance;
    }

    public int getSpeedInMPer() {
        return speedInMPer;
    }

    public void setSpeedInMPer(int speedInMPer) {
        this.speedInMPer = speedInMPer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, then seven ints follow in declaration order, ending with
        // speedInMPer.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.steps);
        dest.writeInt(this.energyConsumption);
        dest.writeInt(this.runningDistance);
        dest.writeInt(this.highSpeedRunningDistance);
        dest.writeInt(this.sprintDistance);
        dest.writeInt(this.speedInMPer);
    }

    public StaminaModel() {
        super();
    }

    /**
     * Reads the seven ints in declaration order, score first and speedInMPer last, so a new field
     * must be appended here and in writeToParcel at the same position.
     */
    protected StaminaModel(Parcel in) {
        this.score = in.readInt();
        this.steps = in.readInt();
        this.energyConsumption = in.readInt();
        this.runningDistance = in.readInt();
        this.highSpeedRunningDistance = in.readInt();
        this.sprintDistance = in.readInt();
        this.speedInMPer = in.readInt();
    }

    /**
     * Parcelable factory used when Parcel rebuilds a StaminaModel; it routes to the protected
     * Parcel constructor, and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<StaminaModel> CREATOR = new Parcelable.Creator<StaminaModel>() {
        @Override
        public StaminaModel createFromParcel(Parcel source) {
            return new StaminaModel(source);
        }

        @Override
        public StaminaModel[] newArray(int size) {
            return new StaminaModel[size];
        }
    };
}
