/*
 * A singleton front end for the ball sensor SDK that turns app calls into work for a scan helper,
 * a connect helper and a training helper, or into calls on the shared SensorManager. setContext
 * builds all three helpers and must run before scanning, connecting or training. The listener
 * setters store their listener so each later setContext can hand it to the new helpers.
 * contextStop unbinds the sensor service and drops the scan and connect helpers, but keeps the
 * training helper. Device-information requests pass service and characteristic UUID pairs to
 * SensorManager.joinReadCharaCommand.
 */
package com.bravalin.sdk.ball.basketball;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravalin.sdk.ball.enums.JBTrainTimeType;
import com.bravalin.sdk.ball.enums.JBTrainType;
import com.bravalin.sdk.ball.helper.JBConnectHelper;
import com.bravalin.sdk.ball.helper.JBScanHelper;
import com.bravalin.sdk.ball.helper.JBTrainingHelper;
import com.bravalin.sdk.ball.listener.JBConnectListener;
import com.bravalin.sdk.ball.listener.JBScanListener;
import com.bravalin.sdk.ball.listener.JBTrainListener;
import com.bravalin.sdk.ball.service.JBSensorService;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.ble.util.BleConst;

public class JBBasketballManager {
    private static final String TAG = "FootballManager";

    /**
     * volatile is needed by the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully built manager.
     */
    private static volatile JBBasketballManager mInstance;
    private JBScanHelper mScanHelper;
    private JBConnectHelper mConnectHelper;
    private JBTrainingHelper mTrainHelper;
    private JBScanListener mScanListener;
    private JBConnectListener mConnectListener;
    private JBTrainListener mTrainListener;
    private final SensorManager mSensorManager;
    protected Context mContext;
    protected Handler mHandler;

    private JBBasketballManager() {
        mHandler = new Handler(Looper.getMainLooper());
        mSensorManager = SensorManager.getInstance();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made under
     * the class lock, stops two racing threads from each building a manager.
     */
    public static JBBasketballManager getInstance() {
        if (mInstance == null) {
            synchronized (JBBasketballManager.class) {
                if (mInstance == null) {
                    mInstance = new JBBasketballManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only clears the static reference and always returns null. The old instance's helpers are not
     * stopped here, and the next getInstance builds a manager with no helpers or listeners.
     */
    public static JBBasketballManager clearInstance(){
        mInstance = null;
        return mInstance;
    }

    /**
     * 生命周期 create
     * @param context
     */
    public void setContext(Context context) {
        this.mContext = context;
        // Each call makes new helpers and passes the stored scan, connect and training listeners
        // on to them.
        mScanHelper = new JBScanHelper(mContext, BleDeviceType.FOOTBALL);
        mScanHelper.setScanListener(mScanListener);
        mConnectHelper = new JBConnectHelper(mContext);
        mConnectHelper.setConnectHelperCallback(mConnectListener);
        mTrainHelper = new JBTrainingHelper(mContext);
        mTrainHelper.setTrainHelperCallback(mTrainListener);
    }

    /**
     * 生命周期 destroy
     * @param context
     */
    public void contextStop(Context context) {
        SensorManager.getInstance().unbindService(context);
        // The scan receivers and the connection listener are released with the page.
        if (mScanHelper != null) {
            mScanHelper.stopScan();
            mConnectHelper.unRegisterListener();
        }
        // After this, scanning and connecting need a new setContext. mTrainHelper is not cleared,
        // so training commands still reach the old helper.
        mScanHelper = null;
        mConnectHelper = null;
    }

    /**
     * Returns false before setContext and after contextStop, because no scan helper exists then.
     */
    public boolean isBleAvailable() {
        if (mScanHelper != null) {
            return mScanHelper.isBleAvailable();
        }
        return false;
    }

    /**
     * The listener is also kept in a field so the next setContext can attach it to a new scan
     * helper. If a helper already exists, it gets the listener now.
     */
    public void setScanListener(JBScanListener listener) {
        mScanListener = listener;
        if (mScanHelper != null) {
            mScanHelper.setScanListener(listener);
        }
    }

    /**
     * Precondition: setContext has run and contextStop has not run since, because mScanHelper is
     * used without a null check.
     */
    public boolean startScanning() {
        return mScanHelper.startScanDevice();
    }

    public void stopScanning() {
        mScanHelper.stopScan();
    }

    /** 连接 */
    public void setConnectListener(JBConnectListener listener) {
        // Same pattern as setScanListener: the listener is stored for later helpers and applied at
        // once if a connect helper exists.
        mConnectListener = listener;
        if (mConnectHelper != null) {
            mConnectHelper.setConnectHelperCallback(listener);
        }
    }

    /**
     * 连接设备
     *
     * @param device
     */
    public void connect(ScanBleDevice device) {
        // The helper is given JBSensorService as the service class for the connection. As with
        // scanning, setContext must have run first.
        mConnectHelper.connectDevice(device, JBSensorService.class);
    }

    /**
     * 断开设备
     *
     * @param device
     */
    public void disconnect(ScanBleDevice device) {
        mConnectHelper.disconnectDevice(device);
    }

    /**
     * 断开当前连接的全部设备
     */
    public void disconnectAllDevices() {
        // This goes straight to SensorManager, so it works even when no helpers exist.
        SensorManager.getInstance().disconnectFromAllSensors();
    }

    /** 训练 */
    public void setTrainListener(JBTrainListener listener) {
        mTrainListener = listener;
        if (mTrainHelper != null) {
            mTrainHelper.setTrainHelperCallback(listener);
        }
    }

    /**
     * 开始训练
     */
    public boolean startTrain(JBTrainType trainType, JBTrainTimeType timeType, boolean is_rec_acc) {
        // Before setContext there is no training helper; training commands then report false.
        if (mTrainHelper != null) {
            return mTrainHelper.sendStartTrain(trainType, timeType, is_rec_acc);
        }
        return false;
    }

    /**
     * 停止训练
     */
    public boolean stopTrain(boolean is_rec_acc) {
        if (mTrainHelper != null) {
            return mTrainHelper.sendStopTrain(is_rec_acc);
        }

        return false;
    }

    /**
     * 获取训练完成记录
     */
    public void getFinishRecordData() {
        if ( mTrainHelper != null) {
            // Unlike start and stop, the record and state requests return nothing, so before
            // setContext the call does nothing without any sign.
            mTrainHelper.sendGetFinishRecordData();
        }
    }

    /**
     * 获取训练记录
     */
    public void getRecordData() {
        if ( mTrainHelper != null) {
            mTrainHelper.sendGetRecordData();
        }
    }

    /**
     * 获取传感器状态
     */
    public void sendGetSensorState() {
        if ( mTrainHelper != null) {
            mTrainHelper.sendGetSensorState();
        }
    }

    /** 设备信息 */
    /**
     * 设置设备名称
     * @param name
     */
    public void sendSetName(String name) {
        // The rename goes to whichever device SensorManager reports as selected, not to a device
        // chosen by the caller.
        mSensorManager.setDeviceName(mSensorManager.getSelectedDevice(), name);
    }

    /**
     * 获取设备详细信息
     */
    public void sendGetSensorDetail() {
        // Requests four characteristic reads in this order: hardware version, firmware version,
        // battery, then use time.
        sendGetVersion();
        sendGetBattery();
        sendGetUseTime();
    }

    /**
     * 获取设备版本信息
     */
    public void sendGetVersion() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_HARDWARE_VERSION);
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO, BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
    }

    /**
     * 获取设备使用时间
     */
    public void sendGetUseTime() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_SENSOR_USE_INFO);
    }

    /**
     * 获取设备电池电量
     */
    public void sendGetBattery() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }
}
