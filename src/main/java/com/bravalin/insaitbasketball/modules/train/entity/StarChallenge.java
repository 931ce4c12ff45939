/*
 * Parcelable record of one challenge: identifier, name and image resource ids, difficulty,
 * duration and an ordered list of StarAction steps. writeToParcel and the Parcel constructor use
 * the same field order, and CREATOR relies on that order to rebuild instances on the receiving
 * side.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.train.entity.StarAction;

import java.util.ArrayList;
import java.util.List;

public class StarChallenge implements Parcelable {
    public long identifier;
    public int nameRes;
    public int imageRes;
    public int difficulty;
    /**
     * Milliseconds; the challenge introduce screen divides it by 1000 to show seconds.
     */
    public long duration;
    public List<StarAction> actions = new ArrayList<>();

    public StarChallenge() {}

    /**
     * Reads in exactly the order writeToParcel writes: long, three ints, long, then the list.
     * Reordering either side corrupts every later field.
     */
    protected StarChallenge(Parcel in) {
        identifier = in.readLong();
        nameRes = in.readInt();
        imageRes = in.readInt();
        difficulty = in.readInt();
        duration = in.readLong();
        actions = new ArrayList<>();
        in.readList(this.actions, StarAction.class.getClassLoader());
    }

    public void addStarAction(StarAction action) {
        if(this.actions != null) {
            this.actions.add(action);
        }
    }

    public static final Creator<StarChallenge> CREATOR = new Creator<StarChallenge>() {
        @Override
        public StarChallenge createFromParcel(Parcel in) {
            return new StarChallenge(in);
        }

        @Override
        public StarChallenge[] newArray(int size) {
            return new StarChallenge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.identifier);
        dest.writeInt(this.nameRes);
        dest.writeInt(this.imageRes);
        dest.writeInt(this.difficulty);
        dest.writeLong(this.duration);
        dest.writeList(this.actions);
    }
}
