/*
 * Parcelable holder for a device's name, uuid and EDeviceType, so one can be carried in an Intent
 * or Bundle and rebuilt through CREATOR.
 */
package com.bravalin.insait.modules.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.insait.modules.home.common.EDeviceType;

public class DeviceInfo implements Parcelable {
    public String name;
    public String uuid;
    public EDeviceType eDeviceType;

    public DeviceInfo(EDeviceType eDeviceType) {
        this.eDeviceType = eDeviceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.uuid);
        // The type travels as its ordinal, with -1 standing for null, so the values read back
        // depend on EDeviceType keeping the same constant order.
        dest.writeInt(this.eDeviceType == null ? -1 : this.eDeviceType.ordinal());
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: name, uuid, then the ordinal; -1
     * restores a null type and any other value indexes EDeviceType.values().
     */
    protected DeviceInfo(Parcel in) {
        this.name = in.readString();
        this.uuid = in.readString();
        int tmpEDeviceType = in.readInt();
        this.eDeviceType = tmpEDeviceType == -1 ? null : EDeviceType.values()[tmpEDeviceType];
    }

    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
