/*
 * Describes one shot read from the device. It holds the shot's angle, spin and strength, plus the
 * session's running hit count, total count and hit rate at that moment. resolveData parses a raw
 * packet, resolveCour restores a database row, and the copy constructor duplicates a shot. Gson
 * maps round, isHit, angle, strength and spinSpeed to the JSON keys in their annotations. The
 * packet has no made flag: ShootResultEntity.addTrainEntity sets isHit by comparing hit totals
 * between consecutive shots.
 */
package com.bravalin.insaitbasketball.modules.train.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insait.common.helper.ByteUtil;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.sdk.ble.util.DataUtil;
import com.google.gson.annotations.SerializedName;

public class ShootTrainEntity extends TrainEntity {

    @SerializedName("shotSeq") //投篮次数
    protected int round;

    @SerializedName("shotMade") //是否投中
    protected boolean isHit = false;

    /**
     * Running total of shots in the session, read from the packet. It is not a per-shot value.
     */
    protected int count;

    @SerializedName("angle") //出手角度
    protected float angle;
    @SerializedName("power") //投篮力量
    protected float strength;

    @SerializedName("spinSpeed") //转速
    protected float spinSpeed;

    /**
     * Running hit total and hit rate. The rate is capped at 100 when parsed from a packet.
     */
    protected int hitCount;
    protected float hitRate;

    public ShootTrainEntity() {
    }

    public ShootTrainEntity(TrainTypeEntity mTrainTypeEntity) {
        this.mTrainTypeEntity = mTrainTypeEntity;
    }

    /**
     * Copies the measurements, running totals, type holder, id, creation time and activity info.
     * isHit is not copied and starts as false.
     */
    public ShootTrainEntity(ShootTrainEntity shootTrainEntity) {
        this.count = shootTrainEntity.getCount();
        this.strength = shootTrainEntity.getStrength();
        this.round = shootTrainEntity.getRound();
        this.hitCount = shootTrainEntity.getHitCount();
        this.hitRate = shootTrainEntity.getHitRate();
        this.angle = shootTrainEntity.getAngle();
        this.spinSpeed = shootTrainEntity.getSpinSpeed();
        this.mTrainTypeEntity = shootTrainEntity.getTrainTypeEntity();
        this.id = shootTrainEntity.getId();
        this.createTime = shootTrainEntity.getCreateTime();
        this.setActivityTrainInfo(shootTrainEntity.getActivityTrainInfo());
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public boolean getHit() {
        return isHit;
    }

    public void setHit(boolean hit) {
        isHit = hit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }


    public float getSpinSpeed() {
        return spinSpeed;
    }

    public void setSpinSpeed(float spinSpeed) {
        this.spinSpeed = spinSpeed;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public int getHitCount() {
        return hitCount;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public float getHitRate() {
        return hitRate;
    }

    public void setHitRate(float hitRate) {
        this.hitRate = hitRate;
    }

    /**
     * Creates the type holder on first use. After that it updates the existing holder, so a time
     * mode already selected on it is kept.
     */
    public void setTrainType(ETrainType eTrainType) {
        if (mTrainTypeEntity == null) {
            mTrainTypeEntity = new TrainTypeEntity(eTrainType);
        } else {
            mTrainTypeEntity.setTrainType(eTrainType);
        }
    }

    /**
     * 解析数据对象
     */
    public void resolveData(byte[] data) {
        // Packets of 14 bytes or fewer are ignored, and every field keeps its value. Offsets read
        // are: creation time from six bytes at 1, angle from two bytes at 7, spin speed at 9, hit
        // total at 10, shot total at 11, hit rate from two bytes at 12 and strength at 14.
        if(data.length>14) {
            // 公共部分
            setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, 1));
            setAngle(ByteUtil.getFloatBy2Byte(data,7));
            //spin speed
            setSpinSpeed(ByteUtil.getFloat1Byte(data,9));
            setHitCount(ByteUtil.getShortBy1Byte(data,10));
            setCount(ByteUtil.getShortBy1Byte(data,11));
            // Any parsed rate above 100 is clamped to 100, so 105.5 becomes 100 while 62.5 stays
            // 62.5.
            setHitRate(Math.min(ByteUtil.getFloatBy2Byte(data,12), 100f));
            setStrength(ByteUtil.getFloat1Byte(data,14));
        }
    }


    /**
     * The cursor must contain every column named here. The made flag is stored as an integer, and
     * only 1 means made. The type and time mode are rebuilt from their stored names, replacing any
     * earlier holder.
     */
    public void resolveCour(Cursor cursor) {
        super.resolveCour(cursor);
        this.count = cursor.getInt(cursor.getColumnIndex("count"));
        this.strength = cursor.getFloat(cursor.getColumnIndex("strength"));
        this.round = cursor.getInt(cursor.getColumnIndex("shoot_round"));
        this.hitCount = cursor.getInt(cursor.getColumnIndex("shoot_hit_count"));
        this.hitRate = cursor.getFloat(cursor.getColumnIndex("shoot_hit_rate"));
        this.isHit = cursor.getInt(cursor.getColumnIndex("shoot_ishit")) == 1;
        this.angle = cursor.getFloat(cursor.getColumnIndex("shoot_angle"));

        ETrainType trainTypeByName = ETrainType.getTrainTypeByName(cursor.getString(cursor.getColumnIndex("train_type")));
        mTrainTypeEntity = new TrainTypeEntity(trainTypeByName);
        ETrainTimeType eTrainTimeType = ETrainTimeType.getTrainTimeTypeByName(cursor.getString(cursor.getColumnIndex("model")));
        mTrainTypeEntity.setSelectTrainTimeType(eTrainTimeType);

        // 视频上传id
        this.videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
        this.activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, then the fields in the order the parcel constructor reads
        // them. The boolean travels as a single byte: 1 for made, 0 otherwise.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.round);
        dest.writeByte(this.isHit ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.angle);
        dest.writeFloat(this.strength);
        dest.writeFloat(this.spinSpeed);
        dest.writeInt(this.hitCount);
    }

    protected ShootTrainEntity(Parcel in) {
        super(in);
        this.round = in.readInt();
        this.isHit = in.readByte() != 0;
        this.angle = in.readFloat();
        this.strength = in.readFloat();
        this.spinSpeed = in.readFloat();
        this.hitCount = in.readInt();
    }

    public static final Parcelable.Creator<ShootTrainEntity> CREATOR = new Parcelable.Creator<ShootTrainEntity>() {
        @Override
        public ShootTrainEntity createFromParcel(Parcel source) {
            return new ShootTrainEntity(source);
        }

        @Override
        public ShootTrainEntity[] newArray(int size) {
            return new ShootTrainEntity[size];
        }
    };
}
