/*
 * Holds one training history record and makes it Parcelable so it can travel between Android
 * components. The three constructors fill only some fields. Because the fields are public, the
 * rest stay at their defaults (null, 0, false) until set directly. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Each enum is sent as its ordinal,
 * with -1 standing for null.
 */
package com.bravalin.insaitjoyball.modules.history.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class HistoryEntity implements Parcelable {
    public String uuid;
    /**
     * 训练名称
     */
    public String trainName;

    /**
     * 当前训练得分
     */
    public int trainValue;

    /**
     * 创建时间，用于排序使用
     */
    public long createTime;

    /**
     * 当前训练单元名称
     */
    public String unitName;

    /**
     * 最高评价星级数
     */
    public int starNumber;

    /**
     * 此训练单元所在训练类型
     */
    public ETrainType mETrainType;

    /**
     * 本次训练所看视频id
     */
    public String videoIds;

    // 当前训练时间归属类型
    public ETrainTimeType mETrainTimeType;
    /**
     * 只是选择看点录像，没有真正进行训练动作
     */
    public boolean isOnlyVideo;

    /**
     * Sets only the two enum fields; names, score, times and flags keep their defaults.
     */
    public HistoryEntity(ETrainType eTrainType, ETrainTimeType eTrainTimeType) {
        this.mETrainType = eTrainType;
        this.mETrainTimeType = eTrainTimeType;
    }

    public HistoryEntity(String trainName, String unitName) {
        this.trainName = trainName;
        this.unitName = unitName;
    }

    public HistoryEntity(String trainName, String unitName, ETrainType eTrainType) {
        this.trainName = trainName;
        this.unitName = unitName;
        this.mETrainType = eTrainType;
    }

    public String getVideoIds() {
        return videoIds;
    }

    public void setVideoIds(String videoIds) {
        this.videoIds = videoIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.trainName);
        dest.writeInt(this.trainValue);
        dest.writeLong(this.createTime);
        dest.writeString(this.unitName);
        dest.writeInt(this.starNumber);
        // The enum is written as its ordinal, so reordering or inserting ETrainType constants
        // changes which constant a given number decodes to; -1 marks null.
        dest.writeInt(this.mETrainType == null ? -1 : this.mETrainType.ordinal());
        dest.writeString(this.videoIds);
        dest.writeInt(this.mETrainTimeType == null ? -1 : this.mETrainTimeType.ordinal());
        // The boolean goes out as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isOnlyVideo ? (byte) 1 : (byte) 0);
    }

    /**
     * Android calls this CREATOR to rebuild instances from a Parcel, for example when the entity
     * is carried in an Intent extra or Bundle.
     */
    public static final Creator<HistoryEntity> CREATOR = new Creator<HistoryEntity>() {
        @Override
        public HistoryEntity createFromParcel(Parcel source) {
            return new HistoryEntity(source);
        }

        @Override
        public HistoryEntity[] newArray(int size) {
            return new HistoryEntity[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a change to one method must be
     * mirrored in the other, or every later field decodes from the wrong bytes.
     */
    protected HistoryEntity(Parcel in) {
        this.uuid = in.readString();
        this.trainName = in.readString();
        this.trainValue = in.readInt();
        this.createTime = in.readLong();
        this.unitName = in.readString();
        this.starNumber = in.readInt();
        int tmpMETrainType = in.readInt();
        // Maps the ordinal back through values(): -1 gives null, and 2 gives the third declared
        // constant.
        this.mETrainType = tmpMETrainType == -1 ? null : ETrainType.values()[tmpMETrainType];
        this.videoIds = in.readString();
        int tmpMETrainTimeType = in.readInt();
        this.mETrainTimeType = tmpMETrainTimeType == -1 ? null : ETrainTimeType.values()[tmpMETrainTimeType];
        this.isOnlyVideo = in.readByte() != 0;
    }
}
