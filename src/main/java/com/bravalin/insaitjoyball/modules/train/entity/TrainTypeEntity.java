package com.bravalin.insaitjoyball.modules.train.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bundles the settings of one training session: the exercise type, the selected time mode, the
 * video mode, activity info and a single-train flag. The entity classes attach one of these and
 * read its train type and time type to pick their grading rules. Enums are parceled by ordinal
 * with -1 as the null marker; the Parcel constructor decodes them in the same order writeToParcel
 * writes them.
 */
public class TrainTypeEntity implements Parcelable {

    private ETrainType mTrainType;
    /**
     * Only the single-argument constructor keeps this HALF default; the other two replace it with
     * whatever is passed, including null.
     */
    private ETrainTimeType mSelectTrainTimeType = ETrainTimeType.HALF;//default
    private ETrainVideoType mVideoType;
    private ActivityTrainInfo mActivityTrainInfo;
    private boolean isSingleTrain;

    public TrainTypeEntity(ETrainType eTrainType) {
        mTrainType = eTrainType;
    }

    public TrainTypeEntity(ETrainType eTrainType, ETrainTimeType eTrainTimeType) {
        mTrainType = eTrainType;
        mSelectTrainTimeType = eTrainTimeType;
    }

    public TrainTypeEntity(ETrainType eTrainType, ETrainTimeType eTrainTimeType, ETrainVideoType eTrainVideoType) {
        mTrainType = eTrainType;
        mSelectTrainTimeType = eTrainTimeType;
        mVideoType = eTrainVideoType;
    }

    /**
     * A train type or time type written as -1 comes back as null, but a video type written as -1
     * comes back as NONE. A null video type therefore returns as NONE after parceling.
     */
    protected TrainTypeEntity(Parcel in) {
        int tmpMTrainType = in.readInt();
        this.mTrainType = tmpMTrainType == -1 ? null : ETrainType.values()[tmpMTrainType];
        int tmpMSelectTrainTimeType = in.readInt();
        this.mSelectTrainTimeType = tmpMSelectTrainTimeType == -1 ? null : ETrainTimeType.values()[tmpMSelectTrainTimeType];
        int tmpMVideoType = in.readInt();
        this.mVideoType = tmpMVideoType == -1 ? ETrainVideoType.NONE : ETrainVideoType.values()[tmpMVideoType];
        this.isSingleTrain = in.readByte() != 0;
        // Read last, after the boolean byte, which matches the write order below.
        this.mActivityTrainInfo = in.readParcelable(ActivityTrainInfo.class.getClassLoader());
    }

    public static final Creator<TrainTypeEntity> CREATOR = new Creator<TrainTypeEntity>() {
        @Override
        public TrainTypeEntity createFromParcel(Parcel source) {
            return new TrainTypeEntity(source);
        }

        @Override
        public TrainTypeEntity[] newArray(int size) {
            return new TrainTypeEntity[size];
        }
    };

    public boolean isSingleTrain() {
        return isSingleTrain;
    }

    public void setSingleTrain(boolean isSingleTrain) {
        this.isSingleTrain = isSingleTrain;
    }

    public ActivityTrainInfo getActivityTrainInfo() {
        return mActivityTrainInfo;
    }

    public void setActivityTrainInfo(ActivityTrainInfo activityTrainInfo) {
        mActivityTrainInfo = activityTrainInfo;
    }

    public ETrainType getTrainType() {
        return mTrainType;
    }

    public void setTrainType(ETrainType eTrainType) {
        mTrainType = eTrainType;
    }

    public ETrainTimeType getSelectTrainTimeType() {
        return mSelectTrainTimeType;
    }

    /**
     * Returns the second field of the selected time type, or 0 when no time type is selected.
     */
    public int getTrainTime() {
        return mSelectTrainTimeType != null ? mSelectTrainTimeType.second : 0;
    }

    public void setSelectTrainTimeType(ETrainTimeType eTrainTimeType) {
        mSelectTrainTimeType = eTrainTimeType;
    }

    /**
     * A null video type is replaced with NONE and stored, so after this call the field is never
     * null unless the setter clears it again.
     */
    public ETrainVideoType getTrainVideoType() {
        if(mVideoType != null) {
            return mVideoType;
        }
        mVideoType = ETrainVideoType.NONE;
        return mVideoType;
    }

    public void setTrainVideoType(ETrainVideoType eTrainVideoType) {
        mVideoType = eTrainVideoType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each enum is written as its ordinal, and -1 marks null. The constructor turns each value
        // back with values()[ordinal], so both sides depend on the same constant order.
        dest.writeInt(this.mTrainType == null ? -1 : this.mTrainType.ordinal());
        dest.writeInt(this.mSelectTrainTimeType == null ? -1 : this.mSelectTrainTimeType.ordinal());
        dest.writeInt(this.mVideoType != null ? this.mVideoType.ordinal() : -1);
        dest.writeByte(this.isSingleTrain ? (byte) 1 : (byte) 0);
        // Written through writeParcelable so the reader can recreate it with readParcelable and
        // ActivityTrainInfo's class loader.
        dest.writeParcelable(this.mActivityTrainInfo, flags);
    }
}
