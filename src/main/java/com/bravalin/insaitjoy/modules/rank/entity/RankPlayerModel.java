/*
 * Describes one player row of a ranking with public fields and Parcelable support: identifier,
 * name, avatar, birthday, city and region identifiers and names, an integer score and a training
 * id. writeToParcel writes the eight strings and one int in declaration order, and the Parcel
 * constructor reads them back in that same order. Changing either side alone shifts every field
 * that follows.
 */
package com.bravalin.insaitjoy.modules.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RankPlayerModel implements Parcelable {
    /**
     * 球员id
     */
    public String playerId;
    public String name;
    public String avatar;
    public String birthday;
    public String cityId;
    public String city;
    public String regionId;
    /**
     * A plain int, so an absent score reads as 0. ShinRankItemView treats any score of 0 or less
     * as having no score.
     */
    public int score;
    public String trainId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playerId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.birthday);
        dest.writeString(this.cityId);
        dest.writeString(this.city);
        dest.writeString(this.regionId);
        dest.writeInt(this.score);
        dest.writeString(this.trainId);
    }

    public RankPlayerModel() {
    }

    protected RankPlayerModel(Parcel in) {
        this.playerId = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.birthday = in.readString();
        this.cityId = in.readString();
        this.city = in.readString();
        this.regionId = in.readString();
        this.score = in.readInt();
        this.trainId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RankPlayerModel> CREATOR = new Parcelable.Creator<RankPlayerModel>() {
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
