/*
 * Carries a player's name, avatar, score and optional start and end times, and can be passed
 * between Android components as a Parcelable. RankHelper fills it from response JSON with Gson.
 * The parcel constructor reads the fields in exactly the order that writeToParcel writes them, so
 * the two must change together.
 */
package com.bravalin.insaitjoyball.modules.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerTrainModel implements Parcelable {

    protected String name;
    protected String avatar;
    protected int score = 0;
    /**
     * The times are boxed so they can be absent; both getters report a missing time as 0.
     */
    protected Integer startTime;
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

    public Integer getStartTime() {
        // Turning null into 0 lets callers unbox the result without a NullPointerException.
        return startTime != null ? startTime : 0;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public Integer getEndTime() {
        return endTime != null ? endTime : 0;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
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
        // writeValue stores a type marker with the value, so a null time survives the parcel round
        // trip, which writeInt could not do.
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
    }

    public PlayerTrainModel() {
    }

    /**
     * The read order must match writeToParcel: two strings, one int, then two values.
     */
    protected PlayerTrainModel(Parcel in) {
        this.name = in.readString();
        this.avatar = in.readString();
        this.score = in.readInt();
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
