/*
 * Collects a sensor ball's serial number, firmware and hardware versions and usage counters into
 * one SensorInfoModel, then inserts it into the local database once all four replies are in. The
 * constructor stamps createTime and registers the read listener for the device selected at that
 * moment; runSaveSensorInfo then enqueues the reads. Each reply is decoded on its own thread under
 * the mSensorInfoDbHelper lock, sets one done-flag and calls isSaveOk. isSaveOk waits for all four
 * flags, unregisters the listener and saves only if the values pass its checks.
 */
package com.bravalin.insaitjoyball.modules.ble.helper;

import android.text.TextUtils;

import com.bravalin.insait.datasync.model.SensorInfoModel;
import com.bravalin.insait.db.SensorInfoDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.UUID;

/**
 * 保存球数据的通用逻辑
 */
public class SensorSaveHelper {
    static final String TAG = "SensorSaveHelper";

    protected SensorInfoDbHelper mSensorInfoDbHelper;

    protected SensorManager mSensorManager;

    /**
     * One flag per awaited reply. Each is set even when its read fails, so a failed read still
     * counts as answered and the run can finish.
     */
    protected boolean isGetVersionS;
    protected boolean isGetHardwareVersionS;
    protected boolean isGetUseTimeS;
    protected boolean isGetSensorIdS;

    protected SensorInfoModel mSensorInfoModel;

    /**
     * Registration happens here, so the listener is in place before runSaveSensorInfo enqueues any
     * read.
     */
    public SensorSaveHelper(){
        mSensorInfoDbHelper = new SensorInfoDbHelper(BaseApp.getInstance());
        mSensorInfoModel = new SensorInfoModel();
        mSensorInfoModel.createTime = System.currentTimeMillis();
        mSensorManager =  SensorManager.getInstance();
        BleReceiverHelper.registerSensorDataListener(BaseApp.getInstance(),mSensorDataListener,mSensorManager.getSelectedDevice());
    }

    /**
     * 执行保存信息到数据库
     */
    public void runSaveSensorInfo(){
        // processReadData has no branch for the battery read, so it is not awaited; only the
        // use-time read and the three device-info reads count toward the save.
        sendGetBattery();
        sendGetUseTime();
        sendGetVersion();
    }

    /**
     * 发送获取球的版本信息
     */
    public void sendGetVersion() {
        // 获取固件版本
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_HARDWARE_VERSION);
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_SERIAL_NUMBER);
    }

    public void sendGetUseTime() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_SENSOR_USE_INFO);
    }

    public void sendGetBattery() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }



    private SensorDataListener mSensorDataListener = new SensorDataListener() {
        @Override
        public void onDataUpdated(byte[] data) {

        }

        @Override
        public void onWriteCommandResult(UUID uuid, byte[] value, boolean isSuccessful) {

        }

        @Override
        public void onNotifyCommandResult(UUID uuid, byte[] value, boolean isSuccessful) {
        }

        @Override
        public void onReadCommandResult(final UUID uuid, final byte[] data, final boolean isSuccessful) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread for each result; processing is serialized on the db helper.
                    synchronized (mSensorInfoDbHelper) {
                        processReadData(uuid,data,isSuccessful);
                    }
                }
            }).start();
        }

        @Override
        public void onDeviceStateChange(UUID uuid, int val, int flag) {
        }
    };

    /**
     * Failed or empty replies store null, zero or "" instead of leaving fields untouched, so
     * isSaveOk sees an answer and rejects the record in its checks.
     */
    protected void processReadData(UUID uuid, byte[] data, boolean isSuccess){
        if (BleConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(uuid)) {
            String firmwareVersion = null;
            if (isSuccess && data != null) {
                firmwareVersion = SensorInfoHelper.getVersion(data, 0);
            }
            mSensorInfoModel.firmwareVersion = firmwareVersion;
            isGetVersionS = true;
            isSaveOk();
        } else if (BleConst.UUID_CHARA_R_HARDWARE_VERSION.equals(uuid)) {
            String mHardwareVersionStr = null;
            if (isSuccess && data != null) {
                mHardwareVersionStr = SensorInfoHelper.getHardwareVersion(data, 0);
            }
            mSensorInfoModel.hardwareVersion = mHardwareVersionStr;
            isGetHardwareVersionS = true;
            isSaveOk();
        } else if (BleConst.UUID_CHARA_R_SENSOR_USE_INFO.equals(uuid)) {
            int chargeTimeTotal = 0;
            int durationTime = 0;
            int chargeNumberTotal = 0;
            int lastRunTime = 0;
            if (isSuccess && data != null) {
                // Offset 0 goes to charge duration, 4 to charge count and 8 to using duration;
                // offset 12 is decoded but not stored.
                chargeTimeTotal = SensorInfoHelper.getSecondTime(data, 0);
                chargeNumberTotal = SensorInfoHelper.getSecondTime(data, 4);
                durationTime = SensorInfoHelper.getSecondTime(data, 8);
                lastRunTime = SensorInfoHelper.getSecondTime(data, 12);
            }
            // Java monitors are reentrant, so taking the lock already held by the calling thread
            // does not block.
            synchronized (mSensorInfoDbHelper) {
                mSensorInfoModel.chargeCount = chargeNumberTotal;
                mSensorInfoModel.chargeDuration = chargeTimeTotal;
                mSensorInfoModel.usingDuration = durationTime;
                isGetUseTimeS = true;
                isSaveOk();
            }
        } else if (BleConst.UUID_CHARA_R_SERIAL_NUMBER.equals(uuid)) {
            // Starts as "", so a failed serial read fails the id check in isSaveOk.
            String mSensorIdStr = "";
            if (isSuccess && data != null) {
                mSensorIdStr = SensorInfoHelper.getSensorId(data, 0);
            }
            mSensorInfoModel.id = mSensorIdStr;
            isGetSensorIdS = true;
            isSaveOk();
        }
    }

    /**
     * Returns at once until all four flags are set. For example, if serial, firmware and hardware
     * replies arrive first, only the call after the use-time reply goes past these checks.
     */
    public void isSaveOk() {
        if (!isGetSensorIdS) {
            return;
        }
        if (!isGetUseTimeS) {
            return;
        }
        if (!isGetVersionS) {
            return;
        }
        if (!isGetHardwareVersionS) {
            return;
        }
        // Unregistered before validation, so a record rejected below is not retried with later
        // replies.
        BleReceiverHelper.unregisterListener(mSensorDataListener);
        // The name is taken from SensorManager at save time, not from any reply.
        mSensorInfoModel.name = mSensorManager.getBleName();

        if (TextUtils.isEmpty(mSensorInfoModel.id)) {
            LogUtil.d(TAG, "保存球信息失败! mSensorInfoModel.id == null");
            return;
        }
        if (TextUtils.isEmpty(mSensorInfoModel.firmwareVersion)) {
            LogUtil.d(TAG, "保存球信息失败! mSensorInfoModel.version == null");
            return;
        }
        // Each counter must be at least 1, so a device reporting zero charges or zero use is never
        // saved. The hardware version is not checked and may be null.
        if (mSensorInfoModel.chargeCount < 1) {
            LogUtil.d(TAG, "保存球信息失败! chargeNumberTotal < 1");
            return;
        }
        if (mSensorInfoModel.chargeDuration < 1) {
            LogUtil.d(TAG, "保存球信息失败! chargeTimeTotal < 1");
            return;
        }
        if (mSensorInfoModel.usingDuration < 1) {
            LogUtil.d(TAG, "保存球信息失败! durationTime < 1");
            return;
        }
        mSensorInfoDbHelper.insert(mSensorInfoModel, false);
        LogUtil.d(TAG, "保存球信息成功");
    }

}
