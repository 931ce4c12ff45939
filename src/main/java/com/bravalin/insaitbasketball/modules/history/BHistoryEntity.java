/*
 * Summary of one past training as listed in the history calendar, passed between screens as a
 * Parcelable and sorted newest first. The raw type and mode strings are mapped on demand to
 * ETrainType and ETrainTimeType; getDifficulty reads the difficulty from the mapped type.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitbasketball.httpclient.BHttpTypeUtil;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class BHistoryEntity implements Parcelable, Comparable<BHistoryEntity> {

    public static final Creator<BHistoryEntity> CREATOR = new Creator<BHistoryEntity>() {
        @Override
        public BHistoryEntity createFromParcel(Parcel in) {
            return new BHistoryEntity(in);
        }

        @Override
        public BHistoryEntity[] newArray(int size) {
            return new BHistoryEntity[size];
        }
    };
    public String trainingId;
    public long startTime;
    public String type;
    public String source;
    public int count;
    public int score;
    public int hitRate;
    public String videoId;
    public String mode;

    public byte getDifficulty () {
        return BHttpTypeUtil.trainTypeWithString(type).difficulty;
    }

    public ETrainType getTrainType () {
        return BHttpTypeUtil.trainTypeWithString(type);
    }

    public ETrainTimeType getTimeType () {
        return ETrainTimeType.getTrainTimeTypeByName(mode);
    }

    public BHistoryEntity() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with mode before count.
     * Changing one side without the other shifts every later field.
     */
    protected BHistoryEntity(Parcel in) {
        trainingId = in.readString();
        startTime = in.readLong();
        type = in.readString();
        source = in.readString();
        mode = in.readString();
        count = in.readInt();
        score = in.readInt();
        hitRate = in.readInt();
        videoId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trainingId);
        dest.writeLong(startTime);
        dest.writeString(type);
        dest.writeString(source);
        dest.writeString(mode);
        dest.writeInt(count);
        dest.writeInt(score);
        dest.writeInt(hitRate);
        dest.writeString(videoId);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(BHistoryEntity o) {
        return (int) (o.startTime - this.startTime);
    }
}
