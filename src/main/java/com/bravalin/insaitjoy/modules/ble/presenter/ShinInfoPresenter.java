/*
 * Adds device-info functions to the base presenter: battery lookup, renaming and version
 * reporting. Version reads from the base callbacks pass through the overridden
 * deviceVersionResult, and rename results pass through onShinGuardsNameChanged. Both reach the
 * ShinInfoCallback on the main thread through the base handler.
 */
package com.bravalin.insaitjoy.modules.ble.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.shinguard.ShinGuardManager;

public class ShinInfoPresenter extends ShinBleConnectPresenter {

    public static final String TAG = "ShinInfoPresenter";
    protected ShinInfoCallback mCallback;
    protected String mNewName;
    /**
     * Hides the base field of the same name. The base hardware callback updates its own copy,
     * while this one is set only in deviceVersionResult below.
     */
    protected String mHardwareVersion;

    public interface ShinInfoCallback {
        void onGetVersion(String firmwareVersion, String hardwareVersion);

        void onRenameResult(String name, boolean isSuccess);
    }

    public void setCallback(ShinInfoCallback callback) {
        mCallback = callback;
    }

    public ShinInfoPresenter(Activity activity, IBleConnectListener iBleConnectListener) {
        super(activity, iBleConnectListener);
    }

    //获取电池信息
    public BatteryInfo getBatteryInfo(BluetoothDevice device) {
        return SensorManager.getInstance().getBatteryInfo(device);
    }

    public void sendWriteName(String name) {
        // Kept so the later rename result can report which name was requested.
        mNewName = name;
        ShinGuardManager.getInstance().changeShinGuardsName(name);
    }


    /**************************************处理硬件版本信息*****************************************************************/
    @Override
    protected void deviceVersionResult(String firmwareVersion, String hardwareVersion) {
        super.deviceVersionResult(firmwareVersion, hardwareVersion);
        if (hardwareVersion != null) {
            mHardwareVersion = hardwareVersion;
        }
        // Reports the field's firmware value but the hardwareVersion argument as given, which may
        // be null.
        mHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onGetVersion(mFirmwareVersion, hardwareVersion);
            }
        });
    }


    @Override
    public void onShinGuardsNameChanged(boolean isSuccess) {
        // Posted to the main thread with the name from the last sendWriteName call.
        mHandler.post(() -> {
            if (mCallback != null) {
                mCallback.onRenameResult(mNewName, isSuccess);
            }
        });
    }
}
