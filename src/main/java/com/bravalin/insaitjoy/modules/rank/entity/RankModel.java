/*
 * Carries a ranking result as a Parcelable so it can travel in Intents or Bundles: a timestamp, an
 * optional rank, an optional percentage of players beaten, the list of ranked players and two
 * flags. The Parcel constructor reads each field back in the order writeToParcel writes it. The
 * player list is nested through RankPlayerModel's own CREATOR.
 */
package com.bravalin.insaitjoy.modules.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RankModel implements Parcelable {
    protected long timestamp;

    /**
     * 排名
     */
    protected Integer rank;

    /**
     * 击败人数百分比
     */
    protected Double beat;

    protected List<RankPlayerModel> items;

    protected boolean isLikeCity;
    protected boolean isLikeBirthday;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Null when no rank was supplied, and no default is substituted here, so callers unboxing to
     * int must check for null first.
     */
    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Double getBeat() {
        return beat;
    }

    public void setBeat(Double beat) {
        this.beat = beat;
    }

    public List<RankPlayerModel> getItems() {
        return items;
    }

    public void setItems(List<RankPlayerModel> items) {
        this.items = items;
    }

    public boolean isLikeCity() {
        return isLikeCity;
    }

    public void setLikeCity(boolean likeCity) {
        isLikeCity = likeCity;
    }

    public boolean isLikeBirthday() {
        return isLikeBirthday;
    }

    public void setLikeBirthday(boolean likeBirthday) {
        isLikeBirthday = likeBirthday;
    }

    public static Creator<RankModel> getCREATOR() {
        return CREATOR;
    }

    public RankModel() {
    }

    protected RankModel(Parcel in) {
        this.timestamp = in.readLong();
        // readValue returns null when writeValue wrote null, which keeps rank and beat optional
        // after unparcelling.
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beat = (Double) in.readValue(Double.class.getClassLoader());
        // createTypedArrayList returns null if writeTypedList was given a null list, so items can
        // be null after unparcelling just as before.
        this.items = in.createTypedArrayList(RankPlayerModel.CREATOR);
        // Each boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        this.isLikeCity = in.readByte() != 0;
        this.isLikeBirthday = in.readByte() != 0;
    }

    public static final Creator<RankModel> CREATOR = new Creator<RankModel>() {
        @Override
        public RankModel createFromParcel(Parcel source) {
            return new RankModel(source);
        }

        @Override
        public RankModel[] newArray(int size) {
            return new RankModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeValue(this.rank);
        dest.writeValue(this.beat);
        // Each player is written through RankPlayerModel.writeToParcel without a class name, so
        // the reading side must use RankPlayerModel.CREATOR to rebuild the list.
        dest.writeTypedList(this.items);
        dest.writeByte(this.isLikeCity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLikeBirthday ? (byte) 1 : (byte) 0);
    }
}
