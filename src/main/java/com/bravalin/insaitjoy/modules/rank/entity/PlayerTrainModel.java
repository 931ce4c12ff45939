/*
 * Holds one player's training result (name, avatar, integer score, a Performance object and
 * optional start and end times) and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order, because the
 * parcel carries no field names. The CREATOR rebuilds instances through that constructor.
 */
package com.bravalin.insaitjoy.modules.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoy.modules.train.entity.Performance;

public class PlayerTrainModel implements Parcelable {
    protected String name;
    protected String avatar;
    protected int score;
    protected Performance performance;
    /**
     * 开始时间
     */
    protected Integer startTime;

    /**
     * 结束时间
     */
    protected Integer endTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public Performance getPerformance() {
        return performance;
    }

    public void setPerformance(Performance performance) {
        this.performance = performance;
    }

    /**
     * Returns 0 when no start time was set, so callers never unbox a null. The field itself stays
     * null and is parcelled as null.
     */
    public Integer getStartTime() {
        return startTime != null ? startTime : 0;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns 0 when no end time was set, in the same way as getStartTime. The stored value may
     * still be null.
     */
    public Integer getEndTime() {
        return endTime != null ? endTime : 0;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }


    public PlayerTrainModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.score);
        // Performance is nested as its own Parcelable, and a null performance is written and read
        // back as null.
        dest.writeParcelable(this.performance, flags);
        // writeValue keeps the boxed times nullable across the parcel, unlike writeInt, and
        // readValue in the constructor restores null as null.
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods.
     */
    protected PlayerTrainModel(Parcel in) {
        this.name = in.readString();
        this.avatar = in.readString();
        this.score = in.readInt();
        this.performance = in.readParcelable(Performance.class.getClassLoader());
        this.startTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.endTime = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlayerTrainModel> CREATOR = new Parcelable.Creator<PlayerTrainModel>() {
        @Override
        public PlayerTrainModel createFromParcel(Parcel source) {
            return new PlayerTrainModel(source);
        }

        @Override
        public PlayerTrainModel[] newArray(int size) {
            return new PlayerTrainModel[size];
        }
    };
}
