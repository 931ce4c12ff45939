/*
 * Parcelable holder for a dexterity score, sharpCount, jumpCount and an optional maximum jump
 * height.
 */
package com.bravalin.insaitjoy.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DexterityModel extends BaseTrainModel {
    protected int score;
    protected int sharpCount;
    protected int jumpCount;
    /**
     * Boxed so that "not set" stays distinguishable as null; getMaxJumpHeight reports that case as
     * 0.
     */
    protected Double maxJumpHeight;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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
        super.writeToParcel(dest, flags);
        dest.writeInt(this.score);
        dest.writeInt(this.sharpCount);
        dest.writeInt(this.jumpCount);
        // The three ints go out with writeInt, but the Double uses writeValue, which can carry
        // null; the constructor reads them back in the same order and uses readValue for the last
        // one.
        dest.writeValue(this.maxJumpHeight);
    }

    public DexterityModel() {
    }

    /**
     * For example, a model with score 70, sharpCount 3, jumpCount 5 and no height comes back with
     * maxJumpHeight null, and getMaxJumpHeight still returns 0.
     */
    protected DexterityModel(Parcel in) {
        this.score = in.readInt();
        this.sharpCount = in.readInt();
        this.jumpCount = in.readInt();
        this.maxJumpHeight = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<DexterityModel> CREATOR = new Parcelable.Creator<DexterityModel>() {
        @Override
        public DexterityModel createFromParcel(Parcel source) {
            return new DexterityModel(source);
        }

        @Override
        public DexterityModel[] newArray(int size) {
            return new DexterityModel[size];
        }
    };
}
