/*
 * Wraps one scan hit: the Bluetooth device, its raw advertising record and signal strength, plus
 * bind, pair, user id and version values that callers fill in through setters. Writing to a parcel
 * and the Parcel constructor handle the same nine fields in the same order, so both must change
 * together. Name and address are read from the Bluetooth device, and the partner address is cut
 * out of the raw record.
 */
package com.bravalin.sdk.ble.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sensor seen by a scan. Two entries are equal when they have the same address; sorting puts
 * the strongest signal first. The battery info is not parcelled.
 */
public class ScanBleDevice implements Comparable<ScanBleDevice>, Parcelable {
    public long lastAdvertisingTime;
    private BluetoothDevice mBluetoothDevice;
    /**
     * Raw advertising bytes, kept as the array passed to the setter; getPairAddress reads it at
     * fixed offsets.
     */
    private byte[] mScanRecord;
    private int mRssi;
    private boolean mBinded;
    private boolean mPaired;
    private BatteryInfo mBatteryInfo;
    private String mUserId;
    private String mFirmwareVersion;
    private String mHardwareVersion;

    public ScanBleDevice() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes; each boolean returns from an int,
     * where any non-zero value means true.
     */
    protected ScanBleDevice(Parcel in) {
        mBluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        mScanRecord = in.createByteArray();
        mRssi = in.readInt();
        lastAdvertisingTime = in.readLong();
        mBinded = in.readInt() != 0;
        mPaired = in.readInt() != 0;
        mUserId = in.readString();
        mFirmwareVersion = in.readString();
        mHardwareVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBluetoothDevice, flags);
        dest.writeByteArray(mScanRecord);
        dest.writeInt(mRssi);
        dest.writeLong(lastAdvertisingTime);
        dest.writeInt(mBinded ? 1 : 0);
        dest.writeInt(mPaired ? 1 : 0);
        dest.writeString(mUserId);
        dest.writeString(mFirmwareVersion);
        dest.writeString(mHardwareVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanBleDevice> CREATOR = new Creator<ScanBleDevice>() {
        @Override
        public ScanBleDevice createFromParcel(Parcel in) {
            return new ScanBleDevice(in);
        }

        @Override
        public ScanBleDevice[] newArray(int size) {
            return new ScanBleDevice[size];
        }
    };

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    public void setScanRecord(byte[] scanRecord) {
        mScanRecord = scanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public void setLastAdvertisingTime(long time) {
        lastAdvertisingTime = time;
    }

    public String getAddress() {
        // Null until a device is set; equals and hashCode both go through this.
        return mBluetoothDevice == null ? null : mBluetoothDevice.getAddress();
    }

    public String getDeviceName() {
        return mBluetoothDevice == null ? null : mBluetoothDevice.getName();
    }

    /**
     * The partner's address a shin guard advertises in scan record bytes 11-16, e.g.
     * "AA:BB:CC:DD:EE:FF"; null when the record is shorter.
     */
    public String getPairAddress() {
        if (mScanRecord == null || mScanRecord.length < 17) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 11; i < 17; i++) {
            // A colon goes before every byte but the first, giving six hex pairs and five colons.
            if (sb.length() > 0) sb.append(':');
            // The mask turns each byte into 0 to 255 before formatting, so a byte of -1 prints as
            // FF.
            sb.append(String.format("%02X", mScanRecord[i] & 0xff));
        }
        return sb.toString();
    }

    public boolean getBinded() {
        return mBinded;
    }

    public void setBinded(boolean binded) {
        mBinded = binded;
    }

    public boolean getPaired() {
        return mPaired;
    }

    public void setPaired(boolean paired) {
        mPaired = paired;
    }

    public void setBatteryInfo(BatteryInfo batteryInfo) {
        mBatteryInfo = batteryInfo;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        mHardwareVersion = hardwareVersion;
    }

    @Override
    public int compareTo(ScanBleDevice other) {
        // Arguments are reversed so a stronger signal sorts first: this at -40 against other at
        // -70 gives compare(-70, -40), a negative result, so -40 comes ahead.
        return Integer.compare(other.mRssi, mRssi);
    }

    @Override
    public boolean equals(Object o) {
        // An entry without a device or address equals nothing, itself included.
        return o instanceof ScanBleDevice && getAddress() != null
                && getAddress().equals(((ScanBleDevice) o).getAddress());
    }

    @Override
    public int hashCode() {
        // Entries without an address all hash to 0, consistent with equals matching by address.
        return getAddress() == null ? 0 : getAddress().hashCode();
    }
}
