/*
 * Holds one history entry and lets it pass through Android Parcels. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and types: uuid, trainName,
 * trainValue, createTime, unitName, starNumber, type. Adding a field therefore means changing both
 * methods in step.
 */
package com.bravalin.insaitjoy.modules.history.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryEntity implements Parcelable {
    public String uuid;
    public String trainName;
    public int trainValue;
    public long createTime;
    public String unitName;
    public int starNumber;//星级
    public int type;

    /**
     * type stays 0 here; the other constructor sets it.
     */
    public HistoryEntity(String trainName, String unitName) {
        this.trainName = trainName;
        this.unitName = unitName;
    }


    public HistoryEntity(String trainName, String unitName,int type) {
        this.trainName = trainName;
        this.unitName = unitName;
        this.type=type;
    }



    /**
     * The Android framework uses this static CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<HistoryEntity> CREATOR = new Parcelable.Creator<HistoryEntity>() {
        @Override
        public HistoryEntity createFromParcel(Parcel parcel) {
            return new HistoryEntity(parcel);
        }

        @Override
        public HistoryEntity[] newArray(int size) {
            return new HistoryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uuid);
        parcel.writeString(trainName);
        parcel.writeInt(trainValue);
        parcel.writeLong(createTime);
        parcel.writeString(unitName);
        parcel.writeInt(starNumber);
        parcel.writeInt(type);
    }

    /**
     * Each read mirrors a write in writeToParcel; a mismatch would move every later field onto the
     * wrong bytes.
     */
    protected HistoryEntity(Parcel parcel) {
        this.uuid = parcel.readString();
        this.trainName = parcel.readString();
        this.trainValue = parcel.readInt();
        this.createTime = parcel.readLong();
        this.unitName = parcel.readString();
        this.starNumber = parcel.readInt();
        this.type=parcel.readInt();
    }
}
