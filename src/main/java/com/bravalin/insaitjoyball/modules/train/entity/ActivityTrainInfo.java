/*
 * Carries an activity's identifier, duration, type, upload URL and two integer values, best and
 * challenge, between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them: four strings, then best, then challenge. Changing
 * either side alone shifts every later field.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityTrainInfo implements Parcelable {
    public String activityId;
    public String duration;
    public String type;
    public String uploadUrl;
    public int best;
    public int challenge;

    public ActivityTrainInfo() {
    }

    protected ActivityTrainInfo(Parcel in) {
        activityId = in.readString();
        duration = in.readString();
        type = in.readString();
        uploadUrl = in.readString();
        best = in.readInt();
        challenge = in.readInt();
    }

    public static final Creator<ActivityTrainInfo> CREATOR = new Creator<ActivityTrainInfo>() {
        @Override
        public ActivityTrainInfo createFromParcel(Parcel in) {
            return new ActivityTrainInfo(in);
        }

        @Override
        public ActivityTrainInfo[] newArray(int size) {
            return new ActivityTrainInfo[size];
        }
    };

    /**
     * None of the fields are file descriptors, so the content flags stay 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityId);
        dest.writeString(duration);
        dest.writeString(type);
        dest.writeString(uploadUrl);
        dest.writeInt(best);
        dest.writeInt(challenge);
    }
}
