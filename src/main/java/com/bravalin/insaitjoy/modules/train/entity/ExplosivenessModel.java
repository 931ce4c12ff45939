/*
 * Parcelable holder for an explosiveness score, an optional maximum acceleration, sharpCount,
 * jumpCount and an optional maximum jump height, read back from a Parcel in the order they were
 * written.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExplosivenessModel extends BaseTrainModel {
    protected int score;
    /**
     * The boxed Double fields may be null, but their getters substitute 0 so callers never see
     * null.
     */
    protected Double maxAcceleration;
    protected int sharpCount;
    protected int jumpCount;
    protected Double maxJumpHeight;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Double getMaxAcceleration() {
        // The ternary unboxes the non-null branch and boxes the result again, so an unset
        // acceleration reads as 0.0.
        return maxAcceleration != null ? maxAcceleration : 0;
    }

    public void setMaxAcceleration(Double maxAcceleration) {
        this.maxAcceleration = maxAcceleration;
    }

    public int getSharpCount() {
        return sharpCount;
    }

    public void setSharpCount(int sharpCount) {
        this.sharpCount = sharpCount;
    }

    public int getJumpCount() {
        return jumpCount;
    }

    public void setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
    }

    public Double getMaxJumpHeight() {
        return maxJumpHeight != null ? maxJumpHeight : 0;
    }

    public void setMaxJumpHeight(Double maxJumpHeight) {
        this.maxJumpHeight = maxJumpHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is int, Double, int, int, Double, and the Parcel constructor mirrors it
        // with readInt and readValue. Any new field must take the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        dest.writeValue(this.maxAcceleration);
        dest.writeInt(this.sharpCount);
        dest.writeInt(this.jumpCount);
        dest.writeValue(this.maxJumpHeight);
    }

    public ExplosivenessModel() {
    }

    protected ExplosivenessModel(Parcel in) {
        this.score = in.readInt();
        this.maxAcceleration = (Double) in.readValue(Double.class.getClassLoader());
        this.sharpCount = in.readInt();
        this.jumpCount = in.readInt();
        this.maxJumpHeight = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Performance reaches this through readParcelable when it reads its explosiveness entry from a
     * Parcel.
     */
    public static final Parcelable.Creator<ExplosivenessModel> CREATOR = new Parcelable.Creator<ExplosivenessModel>() {
        @Override
        public ExplosivenessModel createFromParcel(Parcel source) {
            return new ExplosivenessModel(source);
        }

        @Override
        public ExplosivenessModel[] newArray(int size) {
            return new ExplosivenessModel[size];
        }
    };
}
