/*
 * Holds one ranking response: a timestamp, the player's own rank, a beat value, the list of
 * players, and two flags that tell whether the list was filtered by city or by birthday.
 * RankHelper fills it from JSON with Gson and then sets the two flags itself. getItems sorts the
 * stored list every time it is read, so any other holder of that list sees the order change.
 * Parcelable support lets the whole model, with its nested players, be passed between components.
 */
package com.bravalin.insaitjoyball.modules.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankModel implements Parcelable {

    protected long timestamp;
    /**
     * rank and beat are boxed so a value missing from the JSON stays null; writeValue and
     * readValue keep that null across a parcel.
     */
    protected Integer rank;
    protected Double beat;
    protected List<RankPlayerModel> items;
    protected boolean isLikeCity;
    protected boolean isLikeBirthday;


    public RankModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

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

    /**
     * Sorts the stored list in place on every call, so every holder of this list sees the new
     * order. Players with a higher attainmentLevel come first, with activityLevel breaking ties.
     * Among players with no attainment level, those with upgrade points come first, ordered by
     * activityLevel and then activityPoints.
     */
    public List<RankPlayerModel> getItems() {
        // items must be set before this call, because Collections.sort throws on a null list.
        Collections.sort(items, new Comparator<RankPlayerModel>() {
            @Override
            public int compare(RankPlayerModel o1, RankPlayerModel o2) {
                int compare = 0;
                // This branch is taken when either player has a positive attainment level, so a
                // player at level 0 goes after one at level 3 whatever their upgrade points. For
                // example, with levels 2 and 2 and activity levels 5 and 4, the result is 4 - 5 =
                // -1, so the first player comes first.
                if (o1.attainmentLevel > 0 || o2.attainmentLevel > 0) {
                    compare = o2.attainmentLevel - o1.attainmentLevel;
                    if (compare != 0) return compare;
                    else return o2.activityLevel - o1.activityLevel;
                } else if ((o1.activityUpgradePoints > 0) != (o2.activityUpgradePoints > 0)) {
                    return o1.activityUpgradePoints > 0 ? -1 : 1;
                } else if (o1.activityUpgradePoints > 0) {
                    compare = o2.activityLevel - o1.activityLevel;
                    if (compare != 0) return compare;
                    else return o2.activityPoints - o1.activityPoints;
                } else {
                    // The remaining players compare equal, and because Collections.sort is stable
                    // they keep the order they had in the list.
                    return 0;
                }

            }
        });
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeValue(this.rank);
        dest.writeValue(this.beat);
        // writeTypedList writes each player with its own writeToParcel, and the constructor reads
        // them back with RankPlayerModel.CREATOR.
        dest.writeTypedList(this.items);
        // Each flag takes one byte, 1 for true; reading treats any nonzero byte as true.
        dest.writeByte(this.isLikeCity ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLikeBirthday ? (byte) 1 : (byte) 0);
    }

    /**
     * The fields must be read in the same order that writeToParcel writes them.
     */
    protected RankModel(Parcel in) {
        this.timestamp = in.readLong();
        this.rank = (Integer) in.readValue(Integer.class.getClassLoader());
        this.beat = (Double) in.readValue(Double.class.getClassLoader());
        this.items = in.createTypedArrayList(RankPlayerModel.CREATOR);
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
}
