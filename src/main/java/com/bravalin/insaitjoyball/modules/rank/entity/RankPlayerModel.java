/*
 * Describes one player row in a ranking list: profile strings, a value, and the attainment and
 * activity numbers that RankModel.getItems sorts by. Gson fills the public fields when RankHelper
 * parses a RankModel, because the nested items list holds this type. The parcel constructor reads
 * the ten fields in the same order that writeToParcel writes them.
 */
package com.bravalin.insaitjoyball.modules.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RankPlayerModel implements Parcelable {

    public String userId;
    public String nickname;
    public String avatar;
    public String birthday;
    public String regionId;
    public int value = 0;

    /**
     * attainmentLevel is the first sort key, with activityLevel breaking ties.
     * activityUpgradePoints and activityPoints are used only when neither player has a positive
     * attainmentLevel.
     */
    public int attainmentLevel;
    public int activityLevel;
    public int activityPoints;
    public int activityUpgradePoints;

    public RankPlayerModel() {
    }

    /**
     * The strings come first, then five ints, matching writeToParcel; changing one order without
     * the other shifts every later field.
     */
    protected RankPlayerModel(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.avatar = in.readString();
        this.birthday = in.readString();
        this.regionId = in.readString();
        this.value = in.readInt();

        this.attainmentLevel = in.readInt();
        this.activityLevel = in.readInt();
        this.activityPoints = in.readInt();
        this.activityUpgradePoints = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar);
        dest.writeString(this.birthday);
        dest.writeString(this.regionId);
        dest.writeInt(this.value);

        dest.writeInt(this.attainmentLevel);
        dest.writeInt(this.activityLevel);
        dest.writeInt(this.activityPoints);
        dest.writeInt(this.activityUpgradePoints);
    }

    public static final Creator<RankPlayerModel> CREATOR = new Creator<RankPlayerModel>() {
        @Override
        public RankPlayerModel createFromParcel(Parcel source) {
            return new RankPlayerModel(source);
        }

        @Override
        public RankPlayerModel[] newArray(int size) {
            return new RankPlayerModel[size];
        }
    };
}
