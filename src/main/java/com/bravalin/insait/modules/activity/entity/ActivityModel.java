/*
 * Holds one activity record as delivered by the server and carries it between Android components
 * as a Parcelable. Gson fills the public fields from JSON by field name, except that the url key
 * lands in detailUrl. getTrainType and getTimeType turn the raw trainType and trainMode strings
 * into the enums that the list rows draw from. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.bravalin.insait.modules.activity.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insaitbasketball.httpclient.BHttpTypeUtil;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.google.gson.annotations.SerializedName;

public class ActivityModel implements Parcelable {

    /**
     * Fields are public and written directly by Gson and by the Parcel constructor, with no checks
     * on their values.
     */
    public int id;
    public String name;
    public long beginTime;
    public long endTime;
    public String status;
    public String trainMode;
    public String trainType;
    @SerializedName("url")
    public String detailUrl;
    public String orgId;


    /**
     * Maps the server's train type name to an ETrainType: a fixed set of names is matched here,
     * and any other name goes to BHttpTypeUtil.trainTypeWithString. trainType must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    public ETrainType getTrainType() {
        ETrainType type;
        switch (trainType) {
            case "TIP_TAP":
                type = ETrainType.TIP_TAP;
                break;

            case "STEPS":
                type = ETrainType.STEPS;
                break;
            case "SIDE_STEPS":
                type = ETrainType.SIDE_STEPS;
                break;
            case "BACK_CHOP":
                type = ETrainType.BACK_CHOP;
                break;
            case "ROLL_CHOP":
                type = ETrainType.ROLL_TAP;
                break;
            case "ROLL_TAP":
                type = ETrainType.ROLL_TAP;
                break;
            case "JUGGLE":
                type = ETrainType.JUGGLE;
                break;
            case "PUSH_PULL":
                type = ETrainType.PUSH_PULL;
                break;
            case "INSTEP_PUSH_PULL":
                type = ETrainType.INSTEP_PUSH_PULL;
                break;
            case "BOTH_FEET_PUSH_PULL":
                type = ETrainType.BOTH_FEET_PUSH_PULL;
                break;
            case "BOTH_FEET_INSTEP_PUSH_PULL":
                type = ETrainType.BOTH_FEET_INSTEP_PUSH_PULL;
                break;
            case "V_PUSH_PULL":
                type = ETrainType.V_PUSH_PULL;
                break;
            case "V_INSTEP_PUSH_PULL":
                type = ETrainType.V_INSTEP_PUSH_PULL;
                break;
            case "V_BACK_PUSH_PULL":
                type = ETrainType.V_BACK_PUSH_PULL;
                break;
            // Both names resolve to SIDE_STEPS, so their rows show that type's label and images.
            case "STALL":
            case "HALF_SPIN":
                type = ETrainType.SIDE_STEPS;
                break;

            default:
                type = BHttpTypeUtil.trainTypeWithString(trainType);
        }
        return type;
    }

    /**
     * Looks the timing mode up by the raw trainMode name; what an unknown name returns is decided
     * by ETrainTimeType.
     */
    public ETrainTimeType getTimeType() {
        return ETrainTimeType.getTrainTimeTypeByName(this.trainMode);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; adding or reordering a
        // field needs the same change there, or every later field is read into the wrong slot.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.status);
        dest.writeString(this.trainMode);
        dest.writeString(this.trainType);
        dest.writeString(this.detailUrl);
        dest.writeString(this.orgId);
    }

    /**
     * Reached through CREATOR; reads the fields back in exactly the order writeToParcel wrote
     * them.
     */
    protected ActivityModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.beginTime = in.readLong();
        this.endTime = in.readLong();
        this.status = in.readString();
        this.trainMode = in.readString();
        this.trainType = in.readString();
        this.detailUrl = in.readString();
        this.orgId = in.readString();
    }

    /**
     * Parcelable requires this static field so the framework can rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<ActivityModel> CREATOR = new Creator<ActivityModel>() {
        @Override
        public ActivityModel createFromParcel(Parcel source) {
            return new ActivityModel(source);
        }

        @Override
        public ActivityModel[] newArray(int size) {
            return new ActivityModel[size];
        }
    };
}
