/*
 * Carries the strength part of a training result, a score and maxKickPower, which resolveCour
 * fills from the maxLegStrength column.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 力量
 */
public class StrengthModel extends BaseTrainModel {
    protected int score;
    protected int maxKickPower;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMaxKickPower() {
        return maxKickPower;
    }

    public void setMaxKickPower(int maxKickPower) {
        this.maxKickPower = maxKickPower;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class content goes first, then score and maxKickPower as two ints.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.maxKickPower);
    }

    public StrengthModel() {
        super();
    }

    /**
     * Reads score then maxKickPower, matching the order writeToParcel uses for them.
     */
    protected StrengthModel(Parcel in) {
        this.score = in.readInt();
        this.maxKickPower = in.readInt();
    }

    /**
     * Factory that Parcel uses to rebuild instances through the protected constructor.
     */
    public static final Parcelable.Creator<StrengthModel> CREATOR = new Parcelable.Creator<StrengthModel>() {
        @Override
        public StrengthModel createFromParcel(Parcel source) {
            return new StrengthModel(source);
        }

        @Override
        public StrengthModel[] newArray(int size) {
            return new StrengthModel[size];
        }
    };
}
