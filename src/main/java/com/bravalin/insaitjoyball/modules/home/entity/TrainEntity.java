/*
 * Represents one training record passed between Android components as a Parcelable, with base
 * record fields, video data, an optional activity link and a train type entity. Base fields can be
 * loaded from a database cursor row through resolveCour, while writeToParcel and the Parcel
 * constructor copy every field in one fixed order. The type, time type and activity id are taken
 * from the held TrainTypeEntity and ActivityTrainInfo, each with a fallback when that object is
 * absent.
 */
package com.bravalin.insaitjoyball.modules.home.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;

public class TrainEntity implements Parcelable {
    public long localId;
    public String id;
    public String userId;
    public long createTime;
    public long updateTime;
    public boolean isUploaded;

    protected String videoIds;
    protected int videoState;

    protected ActivityTrainInfo mActivityTrainInfo;
    protected String activityId;

    /**
     * Reads the id from the attached ActivityTrainInfo, not from the activityId field; without an
     * ActivityTrainInfo it returns null.
     */
    public String getActivityId() {
        if (mActivityTrainInfo != null) {
            return mActivityTrainInfo.activityId;
        }
        return null;
    }

    public ActivityTrainInfo getActivityTrainInfo() {
        return mActivityTrainInfo;
    }

    public void setActivityTrainInfo(ActivityTrainInfo activityTrainInfo) {
        this.mActivityTrainInfo = activityTrainInfo;
    }

    public int getVideoState() {
        return videoState;
    }

    public void setVideoState(int videoState) {
        this.videoState = videoState;
    }


    public String getVideoIds() {
        return videoIds;
    }

    public void setVideoIds(String videoIds) {
        this.videoIds = videoIds;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }


    //训练类型实体
    protected TrainTypeEntity mTrainTypeEntity;

    public TrainTypeEntity getTrainTypeEntity() {
        return mTrainTypeEntity;
    }

    /**
     * Null when no TrainTypeEntity is attached, so callers must handle a missing type.
     */
    public ETrainType getTrainType() {
        if (mTrainTypeEntity != null) {
            return mTrainTypeEntity.getTrainType();
        }
        return null;
    }

    public void setTrainTypeEntity(TrainTypeEntity trainTypeEntity) {
        this.mTrainTypeEntity = trainTypeEntity;
    }

    /**
     * Falls back to HALF only when no TrainTypeEntity is attached; with one attached, its selected
     * time type is returned as is, even if that is null.
     */
    public ETrainTimeType getTrainTimeType() {
        ETrainTimeType trainTimeType = ETrainTimeType.HALF;
        if (mTrainTypeEntity != null) {
            trainTimeType =  mTrainTypeEntity.getSelectTrainTimeType();
        }
        return trainTimeType;
    }

    public TrainEntity() {
    }

    /**
     * Fills only the base record fields from the cursor's current row, so the cursor must already
     * sit on a row that has the _id, id, userId, createTime, updateTime and isUploaded columns;
     * the video, activity and type fields are left untouched.
     */
    public void resolveCour(Cursor cour) {
        // The _id column is read as an int and then widened to long.
        localId = cour.getInt(cour.getColumnIndex("_id"));
        id = cour.getString(cour.getColumnIndex("id"));
        userId = cour.getString(cour.getColumnIndex("userId"));
        createTime = cour.getLong(cour.getColumnIndex("createTime"));
        updateTime = cour.getLong(cour.getColumnIndex("updateTime"));
        // The uploaded flag is stored as an integer; only 1 counts as true, and any other value
        // counts as false.
        isUploaded = cour.getInt(cour.getColumnIndex("isUploaded")) == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field for field;
        // adding or moving a field on one side only would shift every later read.
        dest.writeLong(this.localId);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        // The boolean goes out as a single byte, 1 for true and 0 for false, which matches the !=
        // 0 test on read.
        dest.writeByte(this.isUploaded ? (byte) 1 : (byte) 0);
        dest.writeString(this.videoIds);
        dest.writeInt(this.videoState);
        // Nested parcelables are written together with their class name, and a null value
        // round-trips back as null.
        dest.writeParcelable(this.mActivityTrainInfo, flags);
        dest.writeString(this.activityId);
        dest.writeParcelable(this.mTrainTypeEntity, flags);
    }

    /**
     * Rebuilds an entity by reading the fields in exactly the order writeToParcel wrote them.
     */
    protected TrainEntity(Parcel in) {
        this.localId = in.readLong();
        this.id = in.readString();
        this.userId = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.isUploaded = in.readByte() != 0;
        this.videoIds = in.readString();
        this.videoState = in.readInt();
        // Each nested Parcelable is read with its own class's loader so that its CREATOR can be
        // found.
        this.mActivityTrainInfo = in.readParcelable(ActivityTrainInfo.class.getClassLoader());
        this.activityId = in.readString();
        this.mTrainTypeEntity = in.readParcelable(TrainTypeEntity.class.getClassLoader());
    }

    /**
     * Android needs this static CREATOR to recreate TrainEntity objects and arrays from a Parcel.
     */
    public static final Creator<TrainEntity> CREATOR = new Creator<TrainEntity>() {
        @Override
        public TrainEntity createFromParcel(Parcel source) {
            return new TrainEntity(source);
        }

        @Override
        public TrainEntity[] newArray(int size) {
            return new TrainEntity[size];
        }
    };
}
