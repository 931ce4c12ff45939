package com.bravalin.sdk.shinguard;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.bravalin.sdk.ble.model.ScanBleDevice;

/**
 * One pair of shin guards: the left and the right scanned device under a shared short name. The
 * id is made of both MAC addresses, so the same pair keeps the same id between scans.
 */
public class ShinSuiteModel implements Parcelable {
    protected String name;
    protected ScanBleDevice left;
    protected ScanBleDevice right;

    public ShinSuiteModel() {
    }

    public String getId() {
        return getLeftMacAddress() + "_" + getRightMacAddress();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ScanBleDevice getLeft() {
        return left;
    }

    public void setLeft(ScanBleDevice left) {
        this.left = left;
    }

    public ScanBleDevice getRight() {
        return right;
    }

    public void setRight(ScanBleDevice right) {
        this.right = right;
    }

    public BluetoothDevice getLeftDevice() {
        return left != null ? left.getBluetoothDevice() : null;
    }

    public BluetoothDevice getRightDevice() {
        return right != null ? right.getBluetoothDevice() : null;
    }

    public String getLeftMacAddress() {
        return left != null ? left.getAddress() : null;
    }

    public String getRightMacAddress() {
        return right != null ? right.getAddress() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the name and the two Bluetooth devices travel; scan details (rssi, battery, versions)
     * are live values that a new scan fills again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(getLeftDevice(), flags);
        dest.writeParcelable(getRightDevice(), flags);
    }

    protected ShinSuiteModel(Parcel in) {
        name = in.readString();
        left = toScanDevice(in.readParcelable(BluetoothDevice.class.getClassLoader()));
        right = toScanDevice(in.readParcelable(BluetoothDevice.class.getClassLoader()));
    }

    private static ScanBleDevice toScanDevice(Parcelable device) {
        if (device == null) {
            return null;
        }
        ScanBleDevice scanBleDevice = new ScanBleDevice();
        scanBleDevice.setBluetoothDevice((BluetoothDevice) device);
        return scanBleDevice;
    }

    public static final Creator<ShinSuiteModel> CREATOR = new Creator<ShinSuiteModel>() {
        @Override
        public ShinSuiteModel createFromParcel(Parcel source) {
            return new ShinSuiteModel(source);
        }

        @Override
        public ShinSuiteModel[] newArray(int size) {
            return new ShinSuiteModel[size];
        }
    };
}
