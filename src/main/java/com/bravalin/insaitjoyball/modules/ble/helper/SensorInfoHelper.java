/*
 * Requests the selected sensor ball's firmware and hardware versions, usage counters and battery
 * through SensorManager, decodes the replies and passes them to one SensorHelperCallback. The send
 * methods only enqueue characteristic reads. Replies arrive in the two listeners that
 * registerListener binds to the device selected at that moment, so registration must come first,
 * and unRegisterListener undoes it. Each read reply is decoded on its own new thread, and the
 * version strings it stores are shared with getVersionInfoStr. The static byte decoders are also
 * used by SensorSaveHelper.
 */
package com.bravalin.insaitjoyball.modules.ble.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;
import com.bravalin.insaitjoyball.modules.upgrade.helper.UpdateHelper;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.BatteryStateListener;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.UUID;

/**
 * 获取球相关信息通用类
 */
public class SensorInfoHelper {
    private static final String TAG = "SensorInfoHelper";

    protected Activity mActivity;

    protected SensorManager mSensorManager;

    /**
     * Written from the per-reply decoding threads and read by getVersionInfoStr and the callback,
     * hence volatile; stays null until a firmware read succeeds with non-null data.
     */
    protected volatile String mFirmwareVersionStr;

    /**
     * Same threading as mFirmwareVersionStr; getVersionInfoStr expects at least three
     * "_"-separated parts here.
     */
    protected volatile String mHardwareVersionStr;

    protected UpdateHelper mUpdateHelper;

    protected VersionModel mMaxVersionModel;

    /**
     * Only stores the activity and the shared SensorManager; nothing is received until
     * registerListener is called.
     */
    public SensorInfoHelper(Activity activity) {
        mActivity = activity;
        mSensorManager = SensorManager.getInstance();
    }

    /**
     * Passes the currently selected device to both registrations; replies to every send method
     * below reach the callback only through these two listeners.
     */
    public void registerListener() {
        BleReceiverHelper.registerBatteryStateListener(mActivity, mBatteryStateListener, mSensorManager.getSelectedDevice());
        BleReceiverHelper.registerSensorDataListener(mActivity, mSensorDataListener, mSensorManager.getSelectedDevice());
    }

    /**
     * Removes both listeners registered in registerListener; after this, replies to pending reads
     * no longer reach the callback.
     */
    public void unRegisterListener() {
        BleReceiverHelper.unregisterListener(mSensorDataListener);
        BleReceiverHelper.unregisterBatteryListener(mBatteryStateListener);
    }


    /**
     * 发送更新球名指定的名称
     *
     * @param sensorName 新名称
     */
    public void sendSetName(String sensorName) {
        // 发送指定名称
        mSensorManager.setDeviceName(mSensorManager.getSelectedDevice(), sensorName);
    }

    /**
     * 发送获取球的详细信息（电量、版本、充电过、使用时长...）
     */
    public void sendGetSensorDetail() {
        // Enqueues four characteristic reads in all. The versions come back through
        // onResponseVersion and use time through onResponseUseTime, each separately. Battery
        // values reach the callback through mBatteryStateListener.
        sendGetVersion();
        sendGetBattery();
        sendGetUseTime();
    }

    /**
     * 发送获取球的版本信息
     */
    public void sendGetVersion() {
        // 获取固件版本
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
        // Each version reply updates only its own field, so onResponseVersion runs once per reply,
        // and the other field may still be null.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_HARDWARE_VERSION);
    }

    /**
     * 发送获取球的使用时间信息
     */
    public void sendGetUseTime() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_SENSOR_USE_INFO);
    }

    /**
     * 发送获取电池信息
     */
    public void sendGetBattery() {
        // onReadCommandResult has no branch for this characteristic; the battery values given to
        // the callback come from mBatteryStateListener.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }

    /**
     * 获取固件版本
     */
    public static String getVersion(byte[] data, int index) {
        // Copies data.length bytes starting at index and decodes them with the platform default
        // charset. Every caller here passes 0, so the whole payload becomes the string.
        byte[] tmp = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            tmp[i] = data[i + index];
        }
        String v = new String(tmp);
        return v;
    }

    /**
     * 获取硬件版本
     */
    public static String getHardwareVersion(byte[] data, int index) {
        // Same decoding as getVersion, used for the hardware version characteristic.
        byte[] tmp = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            tmp[i] = data[i + index];
        }
        String v = new String(tmp);
        return v;
    }

    /**
     * 获取传感器ID
     */
    public static String getSensorId(byte[] dFrame, int index) {
        StringBuilder stringBuilder = new StringBuilder();
        // Reads six bytes from index onward in reverse order, each as two hex digits. For example,
        // bytes 01 02 03 04 05 AB give "AB0504030201", a 12-character id.
        for (int i = 0; i < 6; i++) {
            // The & 0xff turns a negative byte such as 0xAB into 171, so toHexString yields "ab"
            // rather than "ffffffab".
            String str = Integer.toHexString(dFrame[6 - i - 1 + index] & 0x0ff);
            // Pads single-digit values, so 0x05 becomes "05" and every byte takes exactly two
            // characters.
            if (str.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(str);
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * 获取秒级时间值
     */
    public static int getSecondTime(byte[] dFrame, int index) {
        // Builds a little-endian 32-bit value from four bytes starting at index. Each mask removes
        // the sign extension a negative byte gets when promoted to int. For example, 10 0E 00 00
        // gives 0x0E10 = 3600.
        int value = dFrame[index + 0] & 0x000000ff | dFrame[index + 1] << 8 & 0x0000ff00 | dFrame[index + 2] << 16 & 0x00ff0000;
        // A top byte of 0x80 or more makes the returned int negative.
        value |= dFrame[index + 3] << 24 & 0xff000000;
        return value;
    }

    private SensorDataListener mSensorDataListener = new SensorDataListener() {
        @Override
        public void onDataUpdated(byte[] data) {

        }

        @Override
        public void onWriteCommandResult(UUID uuid, byte[] value, boolean isSuccessful) {
            // Only a successful write to the set-device characteristic whose first byte is 0x04
            // triggers onResponseSensorName. The name reported is read back from SensorManager,
            // not from value.
            if(BleConst.UUID_CHARA_W_SET_DEVICE.equals(uuid)){
                if(value[0] == (byte) 0x04){
                    if(isSuccessful){
                        if(mSensorHelperCallback != null){
                            mSensorHelperCallback.onResponseSensorName(mSensorManager.getDeviceName(mSensorManager.getSelectedDevice()));
                        }
                    }
                }
            }

        }

        @Override
        public void onNotifyCommandResult(UUID uuid, byte[] value, boolean isSuccessful) {
        }

        @Override
        public void onReadCommandResult(final UUID uuid, final byte[] data, final boolean isSuccessful) {
            // A fresh thread per reply means the callback runs off the main thread, and several
            // replies may be processed at the same time.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (BleConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(uuid)) {
                        if (isSuccessful) {
                            if (data != null) {
                                mFirmwareVersionStr = getVersion(data, 0);
                            }else {
                                LogUtil.d(TAG,"获取固件版本失败 data = nulls");

                            }
                            // Also reported when data was null, in which case the earlier firmware
                            // value, or null, is passed on.
                            if(mSensorHelperCallback!=null){
                                mSensorHelperCallback.onResponseVersion(mFirmwareVersionStr,mHardwareVersionStr);
                            }
                        } else {
                            LogUtil.e(TAG, "获取固件版本失败 isSuccess = false");
                        }
                    } else if (BleConst.UUID_CHARA_R_HARDWARE_VERSION.equals(uuid)) {
                        if (isSuccessful) {
                            if (data != null) {
                                mHardwareVersionStr = getHardwareVersion(data, 0);
                            }else {
                                LogUtil.e(TAG, "获取硬件版本失败 data = nulls");
                            }
                            if(mSensorHelperCallback!=null){
                                mSensorHelperCallback.onResponseVersion(mFirmwareVersionStr,mHardwareVersionStr);
                            }
                        } else {
                            LogUtil.e(TAG, "获取硬件版本失败 isSuccess = false");
                        }
                    } else if (BleConst.UUID_CHARA_R_SENSOR_USE_INFO.equals(uuid)) {
                        // A failed or empty reply only logs; the callback is not called with these
                        // zeros.
                        int durationSecond = 0;
                        int chargeTime = 0;
                        int ts = 0;
                        int uptime = 0;
                        if (isSuccessful && data != null) {
                            // The reply holds four little-endian 32-bit fields at offsets 0, 4, 8
                            // and 12, so it needs at least 16 bytes.
                            uptime = getSecondTime(data, 0);
                            ts = getSecondTime(data, 4);
                            durationSecond = getSecondTime(data, 8);
                            chargeTime = getSecondTime(data, 12);
                            if(mSensorHelperCallback!=null){
                                // Passes the field at offset 12 as charge and the one at offset 8
                                // as duration.
                                mSensorHelperCallback.onResponseUseTime(chargeTime,durationSecond);
                            }
                        } else {
                            LogUtil.e(TAG, "获取充电次数失败！");
                        }
                    }
                }
            }).start();
        }

        @Override
        public void onDeviceStateChange(UUID uuid, int val, int flag) {
            if (BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(uuid)) {
            }
        }
    };

    /**
     * Forwards each battery update, with volume as the battery level and state as the sensor
     * status; the update is dropped when no callback is set.
     */
    private BatteryStateListener mBatteryStateListener = new BatteryStateListener() {
        @Override
        public void onBatteryStateChanged(BatteryInfo batteryInfo) {
            if (mSensorHelperCallback != null) {
                mSensorHelperCallback.onResponseBattery(batteryInfo.getVolume());
                mSensorHelperCallback.onResponseSensorStatus(batteryInfo.getState());
            }
        }
    };

    /**
     * Set through setSensorHelperCallback. Every listener path checks it for null, and it is read
     * from background threads.
     */
    public SensorHelperCallback mSensorHelperCallback ;

    public interface SensorHelperCallback {
        void onResponseSensorStatus(int status);

        void onResponseBattery(int soc);

        void onResponseVersion(String firmwareVersionStr, String mHardwareVersionStr);

        void onResponseUseTime(int  charge, int duration);

        void onResponseSensorName(String name);
    }

    public void setSensorHelperCallback(SensorHelperCallback sensorHelperCallback) {
        this.mSensorHelperCallback = sensorHelperCallback;
    }

    /**
     * 获取组合后版本信息
     */
    public String getVersionInfoStr() {
        // Joins the firmware version with the second and third "_"-separated parts of the hardware
        // version. For example, "V1.2" and "HW_A_01" give "V1.2 / A01". A part whose read has not
        // yet succeeded is left out.
        StringBuilder versionStr = new StringBuilder();
        if (!TextUtils.isEmpty(mFirmwareVersionStr)) {
            versionStr.append(mFirmwareVersionStr);
        }

        if (!TextUtils.isEmpty(mHardwareVersionStr)) {
            if (!TextUtils.isEmpty(versionStr.toString())) {
                versionStr.append(" / ");
            }
            // "_" has no special regex meaning, so split breaks at each underscore; the first part
            // is not used.
            String[] hardwareInfos = mHardwareVersionStr.split("_");
            if (hardwareInfos.length > 2) {
                versionStr.append(hardwareInfos[1]);
                versionStr.append(hardwareInfos[2]);
            } else {
                LogUtil.e(TAG, "获取到的硬件版本格式错误");
            }
        }
        return versionStr.toString();
    }
}
