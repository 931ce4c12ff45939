/*
 * Holds the data for one song, including a float array in drumPoints, and passes it between
 * components as a Parcelable. The Parcel constructor reads the fields in the same sequence
 * writeToParcel writes them, so adding a field means changing both in step.
 */
package com.bravalin.insaitjoyball.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {

    public int identifier;
    public String name;
    public int difficulty;
    public long continuedTime;
    public int drumsNum;
    public String author;

    /**
     * Defaults to 0 when no resource has been assigned.
     */
    public int songRes = 0;

    public float[] drumPoints;

    public SongInfo() {}

    protected SongInfo(Parcel in) {
        identifier = in.readInt();
        name = in.readString();
        difficulty = in.readInt();
        continuedTime = in.readLong();
        drumsNum = in.readInt();
        author = in.readString();
        songRes = in.readInt();
        // createFloatArray pairs with writeFloatArray, and a null drumPoints array is read back as
        // null.
        drumPoints = in.createFloatArray();
    }

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor, or every later
        // field is read from the wrong position.
        dest.writeInt(identifier);
        dest.writeString(name);
        dest.writeInt(difficulty);
        dest.writeLong(continuedTime);
        dest.writeInt(drumsNum);
        dest.writeString(author);
        dest.writeInt(songRes);
        dest.writeFloatArray(drumPoints);
    }
}
