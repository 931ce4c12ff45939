/*
 * Describes one timed action, carrying its type, start time, duration, instruction values, count
 * and image resource, in a form that can cross component boundaries as a Parcelable. The enum type
 * is parceled by ordinal, with -1 standing for null, and the Parcel constructor reads the fields
 * back in the order writeToParcel writes them.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StarAction implements Parcelable {

    public ActionType type;
    public long startTime;
    public long duration;
    public int instruction;
    public int trainInstruction;
    public int number;
    public int count;
    public int imageRes;

    public StarAction() {}

    /**
     * bt is stored as type and resId as imageRes; the other arguments map to same-named fields.
     */
    public StarAction(int number, ActionType bt, long startTime, long duration, int instruction, int trainInstruction, int count, int resId) {
        this.number = number;
        this.type = bt;
        this.startTime = startTime;
        this.duration = duration;
        this.instruction = instruction;
        this.trainInstruction = trainInstruction;
        this.count = count;
        this.imageRes = resId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // number goes first, ahead of the enum, and the Parcel constructor must read it first as
        // well.
        dest.writeInt(this.number);
        // -1 marks a null type because valid ordinals start at 0.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
        dest.writeInt(this.instruction);
        dest.writeInt(this.count);
        dest.writeInt(this.imageRes);
    }

    protected StarAction(Parcel in) {
        this.number = in.readInt();
        int tmpType = in.readInt();
        // The ordinal is used as an index into ActionType.values(), so the writing and reading
        // sides must see the same constant order.
        this.type = tmpType == -1 ? null : ActionType.values()[tmpType];
        this.startTime = in.readLong();
        this.duration = in.readLong();
        this.instruction = in.readInt();
        this.count = in.readInt();
        this.imageRes = in.readInt();
    }

    public static final Parcelable.Creator<StarAction> CREATOR = new Parcelable.Creator<StarAction>() {
        @Override
        public StarAction createFromParcel(Parcel source) {
            return new StarAction(source);
        }

        @Override
        public StarAction[] newArray(int size) {
            return new StarAction[size];
        }
    };
}
