/*
 * Holds one best-score row read from the BTopDbHelper table and passes it between Android
 * components as a Parcelable. resolveCour fills the fields from a cursor by column name, and
 * needRefetch uses the stored write time to tell whether the value is stale.
 */
package com.bravalin.insait.db;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class BTopEntity implements Parcelable {
    private String userId;
    private long updateTime;
    private int topValue;

    private ETrainType trainType;
    private ETrainTimeType timeType;

    /**
     * Returns true when more than 10 * 60 * 1000 = 600000 ms (ten minutes) have passed since
     * updateTime. An entity whose updateTime was never set holds 0, so it always reports true.
     */
    public boolean needRefetch() {
        long deltaTime = System.currentTimeMillis() - updateTime;
        return deltaTime > 10 * 60 * 1000L;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getTopValue() {
        return topValue;
    }

    public void setTopValue(int topValue) {
        this.topValue = topValue;
    }

    public ETrainType getTrainType() {
        return trainType;
    }

    public void setTrainType(ETrainType trainType) {
        this.trainType = trainType;
    }

    public ETrainTimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(ETrainTimeType timeType) {
        this.timeType = timeType;
    }

    public BTopEntity() {
    }

    /**
     * The cursor must already be positioned on a row and must contain all five named columns, as a
     * select * on the table does.
     */
    public void resolveCour(Cursor cursor) {
        userId = cursor.getString(cursor.getColumnIndex(BTopDbHelper.COL_USERID));
        updateTime = cursor.getLong(cursor.getColumnIndex(BTopDbHelper.COL_UPDATE_TIME));
        topValue = cursor.getInt(cursor.getColumnIndex(BTopDbHelper.COL_TOP_VALUE));

        trainType = ETrainType.getTrainTypeByName(cursor.getString(cursor.getColumnIndex("train_type")));
        timeType = ETrainTimeType.getTrainTimeTypeByName(cursor.getString(cursor.getColumnIndex("model")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeLong(this.updateTime);
        dest.writeInt(this.topValue);
        // Enums are written by ordinal, with -1 standing for null, so the reading side must use
        // the same enum declaration order to decode them.
        dest.writeInt(this.trainType == null ? -1 : this.trainType.ordinal());
        dest.writeInt(this.timeType == null ? -1 : this.timeType.ordinal());
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; an ordinal of -1
     * restores a null enum.
     */
    protected BTopEntity(Parcel in) {
        this.userId = in.readString();
        this.updateTime = in.readLong();
        this.topValue = in.readInt();
        int tmpTrainType = in.readInt();
        this.trainType = tmpTrainType == -1 ? null : ETrainType.values()[tmpTrainType];
        int tmpTimeType = in.readInt();
        this.timeType = tmpTimeType == -1 ? null : ETrainTimeType.values()[tmpTimeType];
    }

    public static final Creator<BTopEntity> CREATOR = new Creator<BTopEntity>() {
        @Override
        public BTopEntity createFromParcel(Parcel source) {
            return new BTopEntity(source);
        }

        @Override
        public BTopEntity[] newArray(int size) {
            return new BTopEntity[size];
        }
    };
}
