/*
 * Takes a BLE sensor from connection through a firmware check to calibration, and reports each
 * outcome through SensorConnectHelperCallback. connectDevice registers a connection listener and a
 * data listener. It then either starts a connection or, if the device is already connected, reads
 * battery, hardware version and firmware version right away. Read results go to processReadData:
 * the hardware version is stored first, the firmware version goes to UpgradeManager.checkUpgrade,
 * and a passing check reads the calibration value. Device state notifications drive a calibration
 * state machine kept in mCalibrationState and isSendCalibration, with 30-second timer threads for
 * two of its steps. unRegisterListener detaches both listeners from BleReceiverHelper.
 */
package com.bravalin.insaitjoyball.modules.ble.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.service.FootballService;
import com.bravalin.insaitjoyball.modules.upgrade.UpgradeManager;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.DataUtil;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.UUID;

public class SensorConnectHelper {
    private static String TAG = "SensorConnectHelper";

    /**
     * Singleton shared with the rest of the app; every read, notify and write command in this
     * class is issued through it.
     */
    protected SensorManager mSensorManager;

    protected Activity mActivity;

    protected SensorConnectHelperCallback mSensorConnectHelperCallback;
    /**
     * When true, the constructor does not register the data listener for the selected device.
     * onServiceDiscovered then reports success at once, with no battery, state or version reads.
     */
    protected boolean isNotRequestCheck;

    public SensorConnectHelper(Activity activity, boolean isNotRequestCheck) {
        this.mActivity = activity;
        this.isNotRequestCheck = isNotRequestCheck;

        mSensorManager = SensorManager.getInstance();
        if (!isNotRequestCheck) {
            // Registers against the device already selected in SensorManager, so read results for
            // it reach this helper even before connectDevice is called.
            BleReceiverHelper.registerSensorDataListener(mActivity, mSensorDataListener, mSensorManager.getSelectedDevice());
        }

        mUpgradeManager = new UpgradeManager(mActivity);
        mUpgradeManager.setBroadCast(true);
        // The sensor upgrade result and the app upgrade result both go to the same callback
        // method, so the receiver gets only the success flag and cannot tell which upgrade it came
        // from.
        mUpgradeManager.setUpgradeManagerCallback(new UpgradeManager.UpgradeManagerCallback() {
            @Override
            public void onUpgrading() {
            }

            @Override
            public void onSensorUpgradeResult(boolean isSuccess) {
                if (mSensorConnectHelperCallback != null)
                    mSensorConnectHelperCallback.onResponseUpgradeResult(isSuccess);
            }

            @Override
            public void onAppUpgradeResult(boolean isSuccess) {
                if (mSensorConnectHelperCallback != null)
                    mSensorConnectHelperCallback.onResponseUpgradeResult(isSuccess);
            }
        });
    }

    /**
     * Removes both listeners but leaves the callback and any running calibration timer threads in
     * place.
     */
    public void unRegisterListener() {
        BleReceiverHelper.unregisterListener(mSensorDataListener);
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
    }

    /**
     * Removing the connection listener before registering it again for the new device's
     * BluetoothDevice keeps this helper on one connection registration per call.
     */
    public void connectDevice(ScanBleDevice scanBleDevice) {
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
        BleReceiverHelper.registerConnectionListener(mActivity, mConnectionListener, scanBleDevice.getBluetoothDevice());
        BleReceiverHelper.registerSensorDataListener(mActivity, mSensorDataListener, scanBleDevice.getBluetoothDevice());

        // The device is made the selected one before connecting, so helpers constructed later
        // register against it in their constructor.
        mSensorManager.setSelectedDevice(scanBleDevice.getBluetoothDevice());

        // An already connected device skips onServiceDiscovered, so the version reads are started
        // here directly; otherwise the connection goes through FootballService and the flow
        // continues from onServiceDiscovered.
        if (mSensorManager.isConnected(scanBleDevice.getBluetoothDevice())) {
            LogUtil.d(TAG, "设备已连接");
            sendGetSensorVersion();
        } else {
            LogUtil.d(TAG, "开始连接设备");
            mSensorManager.connectToThingy(mActivity, scanBleDevice.getBluetoothDevice(), FootballService.class);
        }
    }

    /**
     * Reads battery, then device state. onDeviceStateChange only acts when it reports this same
     * state characteristic, and its optState then picks the next step.
     */
    public void sendGetSensorState() {
        LogUtil.d(TAG, "获取设备电量信息");
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
        LogUtil.d(TAG, "获取设备当前状态");
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    /**
     * The order matters: the hardware version must be stored before the firmware result is
     * checked, because processReadData passes mConnectHardwareVersion to checkUpgrade.
     */
    public void sendGetSensorVersion() {
        try {
            // 获取电量
            LogUtil.d(TAG, "获取电量信息");
            mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
            // Blocks the calling thread for 200 ms. If interrupted, the pause ends early and the
            // hardware and firmware reads are still issued.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 获取硬件版本信息
        LogUtil.d(TAG, "获取硬件版本信息");
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_HARDWARE_VERSION);

        // 获取固件版本
        LogUtil.d(TAG, "获取固件版本信息");
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
    }

    private SensorDataListener mSensorDataListener = new SensorDataListener() {
        @Override
        public void onReadCommandResult(final UUID uuidCharacteristic, final byte[] value, final boolean isSuccess) {
            // The hardware version is handled on the calling thread so it is stored before the
            // firmware result is handled. Every other read result is handled on its own new
            // thread, so several processReadData calls can run at the same time.
            if (BleConst.UUID_CHARA_R_HARDWARE_VERSION.equals(uuidCharacteristic)) {
                processReadData(uuidCharacteristic, value, isSuccess);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    processReadData(uuidCharacteristic, value, isSuccess);
                }
            }).start();
        }

        @Override
        public void onNotifyCommandResult(UUID uuidCharacteristic, byte[] value, boolean isSuccess) {

        }

        @Override
        public void onWriteCommandResult(UUID uuidCharacteristic, byte[] value, boolean isSuccess) {

        }

        @Override
        public void onDataUpdated(byte[] data) {

        }

        // Only the device-state characteristic is acted on. optState picks the branch, and
        // antennaType is used as a calibration step number for optState 7 or compared with a
        // stored type for optState 4.
        @Override
        public void onDeviceStateChange(UUID uuidCharacteristic, int optState, int antennaType) {
            LogUtil.w(TAG, "state==" + optState + " type=" + antennaType);

            if (BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(uuidCharacteristic)) {
                // With calibration running, mCalibrationState chooses the outcome: 3 goes on to
                // version reads, 1 reports validation code 3, and any other value restarts
                // calibration as a validation rather than a request.
                if (optState == 0) {
                    if (isSendCalibration) {
                        if (mCalibrationState == 3) {
                            sendGetSensorVersion();
                        } else if (mCalibrationState == 1) {
                            if (mSensorConnectHelperCallback != null) {
                                LogUtil.w(TAG, "mSensorConnectHelperCallback");

                                mSensorConnectHelperCallback.onCalibrationValidation(3);
                            }
                        } else {
                            sendStartCalibrationAction(false);
                        }
                    } else {
                        // The stored flag defaults to false and is not cleared anywhere in this
                        // class, so while it is set every optState 0 outside calibration forces
                        // stop and request again.
                        if (SpUtils.getInstance().getBoolean("needReCalibration", false)) {
                            sendStopCalibration();

                            // This request only goes ahead if isSendCalibration is still false
                            // when sendStartCalibrationAction takes mLockCalibration.
                            sendStartCalibrationAction(true);
                        } else {
                            sendGetSensorVersion();
                        }
                    }
                } else if (optState == 4) {
                    // The stored type defaults to -1, so with nothing stored, only an antennaType
                    // of -1 would match.
                    int recoverType = SpUtils.getInstance().getInt("record_recover_type", -1);
                    if (recoverType == antennaType) {
                        int recoverTypeIndex = SpUtils.getInstance().getInt("record_recover_type_index", -1);
                        long times = SpUtils.getInstance().getLong("record_recover_time", 0);
                        // Whole seconds since the stored time, truncated. For example, stored
                        // 1,000,000 ms and now 1,095,500 ms gives 95500 / 1000 = 95.
                        int startTime = (int) ((System.currentTimeMillis() - times) / 1000);

                        LogUtil.w(TAG, "startTime=" + startTime);

                        if (mSensorConnectHelperCallback != null) {
                            mSensorConnectHelperCallback.onShowTrainWnd(recoverType, recoverTypeIndex, startTime);
                        }
                    } else {
                        sendGetSensorVersion();
                    }
                } else if (optState == 7) {
                    // A state of 7 before sendStartCalibration has set the flag is answered with a
                    // stop and a fresh request, and no step is processed.
                    if (!isSendCalibration) {
                        sendStopCalibration();

                        sendStartCalibrationAction(true);
                        return;
                    }


                    // Step 1 moves the state back to 1 and reports validation code 2. No timer is
                    // started for this step.
                    if (antennaType == 1) {
                        mCalibrationState = 1;
                        if (mSensorConnectHelperCallback != null) {
                            LogUtil.w(TAG, "mSensorConnectHelperCallback");
                            mSensorConnectHelperCallback.onCalibrationValidation(2);
                        }
                    } else if (antennaType == 2) {
                        // A step-2 notice replaces any earlier step-2 timer. Interrupting the old
                        // one makes its sleep throw, so it exits without aborting.
                        if (mCalibration2Thread != null) {
                            mCalibration2Thread.interrupt();
                            mCalibration2Thread = null;
                        }
                        // Abort calibration if this step is still pending after 30 seconds
                        mCalibration2Thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.w(TAG, "mCalibration2Thread start()" + mCalibrationState);
                                try {
                                    Thread.sleep(30 * 1000);
                                    // The timer only aborts if the state is still 2 after its
                                    // sleep. A later step (state 3) or a restart (state 1) makes
                                    // it log and exit.
                                    if (mCalibrationState == 2) {
                                        mCalibrationState = 0;

                                        sendStopCalibration();
                                        // The warning touches UI, so it is posted to the main
                                        // looper instead of running on this timer thread.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            public void run() {
                                                TipHelper.showWarnTip(mActivity, R.string.sensor_calibration_error);
                                            }
                                        });
                                        LogUtil.w(TAG, "mCalibration2Thread stop() success=>" + mCalibrationState);
                                    } else {
                                        LogUtil.w(TAG, "mCalibration2Thread stop() fail=>" + mCalibrationState);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        mCalibration2Thread.start();

                        // The timer reads the state only after its 30-second sleep, so this
                        // assignment is in place by then.
                        mCalibrationState = 2;
                        if (mSensorConnectHelperCallback != null) {
                            mSensorConnectHelperCallback.onCalibrationValidation(4);
                        }
                    } else if (antennaType == 3) {
                        // Mirrors step 2 with state 3 and validation code 5. State 3 is also what
                        // lets a later optState 0 go on to the version reads.
                        if (mCalibration3Thread != null) {
                            mCalibration3Thread.interrupt();
                            mCalibration3Thread = null;
                        }
                        // Abort calibration if this step is still pending after 30 seconds
                        mCalibration3Thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "mCalibration3Thread start()" + mCalibrationState);
                                try {
                                    Thread.sleep(30 * 1000);
                                    if (mCalibrationState == 3) {
                                        mCalibrationState = 0;

                                        sendStopCalibration();
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            public void run() {
                                                TipHelper.showWarnTip(mActivity, R.string.sensor_calibration_error);
                                            }
                                        });
                                        LogUtil.d(TAG, "mCalibration3Thread stop() success=>" + mCalibrationState);
                                    } else {
                                        LogUtil.e(TAG, "mCalibration3Thread stop() fail=>" + mCalibrationState);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        mCalibration3Thread.start();

                        mCalibrationState = 3;
                        if (mSensorConnectHelperCallback != null) {
                            mSensorConnectHelperCallback.onCalibrationValidation(5);
                        }
                    }
                }
            }
        }
    };

    private ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onServiceDiscovered() {
            // In this mode, discovery alone counts as success; the upgrade and calibration checks
            // are skipped.
            if (isNotRequestCheck) {
                if (mSensorConnectHelperCallback != null) {
                    mSensorConnectHelperCallback.onResponseConnectResult(true, false);
                }
            } else {
                sendGetSensorState();
            }
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnectFail() {

        }
    };

    /**
     * Written only by the hardware-version result and read by the firmware check. It is reset to
     * null on each hardware result, so a failed read passes null to checkUpgrade.
     */
    protected String mConnectHardwareVersion;

    /**
     * Runs on a worker thread per result, except the hardware version, which runs on the
     * caller's thread.
     */
    protected void processReadData(UUID uuidCharacteristic, byte[] value, boolean isSuccess) {
        // Handles three characteristics: hardware version, firmware version and calibration value.
        // Results for any other characteristic are ignored.
        if (BleConst.UUID_CHARA_R_HARDWARE_VERSION.equals(uuidCharacteristic)) {
            mConnectHardwareVersion = null;

            if (isSuccess && value != null) {
                LogUtil.d(TAG, "获取硬件版本成功！");
                mConnectHardwareVersion = SensorInfoHelper.getHardwareVersion(value, 0);
            } else {
                LogUtil.e(TAG, "获取固件版本失败！isSuccess=" + isSuccess + " data=" + value);
            }
        } else if (BleConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(uuidCharacteristic)) {

            if (isSuccess) {
                if (value != null) {
                    String version = SensorInfoHelper.getVersion(value, 0);

                    int result = mUpgradeManager.checkUpgrade(version, mConnectHardwareVersion);
                    LogUtil.d(TAG, "获取固件版本成功！result=" + result + " version=" + version);

                    // For basketball, whatever checkUpgrade returned is overridden with 0, so the
                    // flow always continues to the calibration read.
                    if (BallBleScanHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
                        result = 0;
                    }

                    // These three checkUpgrade results stop the flow with (false, false); any
                    // other result goes on to read the calibration state.
                    if (result == -1 || result == 1 || result == 2) {
                        if (mSensorConnectHelperCallback != null) {
                            mSensorConnectHelperCallback.onResponseConnectResult(false, false);
                        }
                    } else {
                        // isSendCalibration is cleared under mLockCalibration, the lock
                        // sendStartCalibrationAction checks it under, before the calibration value
                        // is requested.
                        synchronized (mLockCalibration) {
                            isSendCalibration = false;
                            sendGetCalibrationState();
                        }
                    }
                } else {
                    // A null value is only logged; no callback fires and the connection stays up.
                    LogUtil.e(TAG, "获取固件版本失败！data=null");
                }

            } else {
                LogUtil.e(TAG, "获取固件版本失败！");
                // A failed firmware read disconnects every sensor and is the only path that
                // reports (false, true).
                mSensorManager.disconnectFromAllSensors();

                if (mSensorConnectHelperCallback != null) {
                    mSensorConnectHelperCallback.onResponseConnectResult(false, true);
                }
            }
        } else if (BleConst.UUID_CHARA_R_CALIBRATION_VALUE.equals(uuidCharacteristic)) {
            if (isSuccess) {
                LogUtil.d(TAG, "获取校准状态成功" + "state="
                        + (value != null && value.length > 0 ? String.valueOf(value[0]) : "null"));
                // Fewer than two bytes, or null, is ignored without a callback, although only
                // value[0] is examined.
                if (value != null && value.length > 1) {
                    // Either value[0] equal to 2 or a basketball device reports a finished
                    // connection with state 0; anything else asks for calibration.
                    if (value[0] == 2 || BallBleScanHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
                        mCalibrationState = 0;

                        if (mSensorConnectHelperCallback != null) {
                            mSensorConnectHelperCallback.onResponseConnectResult(true, false);
                        }
                    } else {
                        sendStartCalibrationAction(true);
                    }
                }
            } else {
                LogUtil.e(TAG, "获取校准状态失败！");
            }
        }
    }

    /**
     * Clears the flag first because sendStartCalibrationAction(true) returns without doing
     * anything while isSendCalibration is true.
     */
    public void secretStartCalibration() {
        isSendCalibration = false;

        sendStartCalibrationAction(true);
    }

    public void sendGetCalibrationState() {
        LogUtil.d(TAG, "获取校准状态");
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_CALIBRATION_VALUE);
    }

    /**
     * Set true only by sendStartCalibration, and cleared by secretStartCalibration and by a
     * passing firmware check. It chooses between the calibration and non-calibration branches of
     * onDeviceStateChange.
     */
    protected boolean isSendCalibration;

    public void sendStartCalibration() {
        LogUtil.d(TAG, "发送开始校准");
        // Enables notifications on the state characteristic so onDeviceStateChange keeps receiving
        // step updates during calibration.
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);

        byte[] data = DataUtil.makeCommand((byte) 6, new byte[]{0x01});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, data);
        // The flag is set after both commands are issued, and outside mLockCalibration.
        isSendCalibration = true;
    }

    /**
     * Same notify and command type as sendStartCalibration but with payload 0x02;
     * isSendCalibration and mCalibrationState are left unchanged.
     */
    public void sendStartCalibrationValidation() {
        LogUtil.d(TAG, "发送验证用户是否校准成功");
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);

        byte[] data = DataUtil.makeCommand((byte) 6, new byte[]{0x02});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, data);
    }

    /**
     * Writes payload 0xFF; it does not change isSendCalibration, mCalibrationState or the timer
     * threads.
     */
    public void sendStopCalibration() {
        LogUtil.w(TAG, "发送停止校准");
        byte[] data = DataUtil.makeCommand((byte) 6, new byte[]{(byte) 0xFF});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, data);
    }

    /**
     * Values set in this class are 0, 1, 2 and 3. Steps 2 and 3 are the ones watched by the timer
     * threads.
     */
    protected int mCalibrationState;
    protected Object mLockCalibration = new Object();

    /**
     * Both branches reset the state to 1; isRequest only chooses between onRequestCalibration and
     * validation code 1. A request is dropped while a calibration is already marked as sent.
     */
    protected void sendStartCalibrationAction(boolean isRequest) {
        synchronized (mLockCalibration) {
            if (isRequest && isSendCalibration) return;

            if (isRequest) {
                mCalibrationState = 1;

                if (mSensorConnectHelperCallback != null) {
                    mSensorConnectHelperCallback.onRequestCalibration();
                }

            } else {
                mCalibrationState = 1;

                if (mSensorConnectHelperCallback != null) {
                    mSensorConnectHelperCallback.onCalibrationValidation(1);
                }
            }


            // Both pending step timers are interrupted so an earlier 30-second timer cannot abort
            // the calibration that is starting again.
            if (mCalibration2Thread != null) {
                LogUtil.w(TAG, "mCalibration2Thread interrupt()");
                mCalibration2Thread.interrupt();
                mCalibration2Thread = null;
            }
            if (mCalibration3Thread != null) {
                LogUtil.w(TAG, "mCalibration3Thread interrupt()");
                mCalibration3Thread.interrupt();
                mCalibration3Thread = null;
            }
        }
    }

    /**
     * May be null; every call site in this class checks for null before using it.
     */
    public void setSensorConnectHelperCallback(SensorConnectHelperCallback sensorConnectHelperCallback) {
        mSensorConnectHelperCallback = sensorConnectHelperCallback;
    }

    public interface SensorConnectHelperCallback {
        void onResponseUpgradeResult(boolean isUpdated);

        /**
         * Sent as (true, false) on success, (false, false) after a blocking upgrade check, and
         * (false, true) after a failed firmware read.
         */
        void onResponseConnectResult(boolean isSucceed, boolean upgrade);

        void onShowTrainWnd(int recoverType, int recoverTypeIndex, int startTime);

        void onRequestCalibration();

        /**
         * Codes sent here: 1 on a restart through sendStartCalibrationAction(false), 2 on step 1,
         * 3 on optState 0 with state 1, 4 on step 2 and 5 on step 3.
         */
        void onCalibrationValidation(int calibrationState);
    }

    protected UpgradeManager mUpgradeManager;


    /**
     * Each holds the latest 30-second timer for its step. Each is replaced when a new notice for
     * that step arrives and nulled by sendStartCalibrationAction.
     */
    protected Thread mCalibration2Thread;
    protected Thread mCalibration3Thread;
}
