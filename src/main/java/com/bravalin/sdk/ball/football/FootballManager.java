/*
 * Acts as the single entry point for football devices: a lazily created singleton owning one scan
 * helper, one connect helper and one training helper. It forwards app calls to those helpers or
 * straight to the shared SensorManager. setContext builds the helpers for football devices and
 * hands them any listeners stored earlier. Each listener setter stores its listener and also
 * passes it to an existing helper, so listeners and context can be set in either order. Renaming
 * targets the device SensorManager holds as selected, which connect sets. contextStop releases
 * scanning and connection listening for a page.
 */
package com.bravalin.sdk.ball.football;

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

/**
 * 足球主管理类
 */
public class FootballManager {

    private static final String TAG = "FootballManager";

    protected Context mContext;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FootballManager mInstance;

    private final SensorManager mSensorManager;

    // 扫描助手类
    private JBScanHelper mScanHelper;

    // 扫描监听
    private JBScanListener mScanListener;

    // 连接助手类
    private JBConnectHelper mConnectHelper;

    // 连接监听
    private JBConnectListener mConnectListener;

    // 训练助手类
    private JBTrainingHelper mTrainHelper;

    // 训练监听
    private JBTrainListener mTrainListener;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private FootballManager() {
        mSensorManager = SensorManager.getInstance();
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from creating two managers.
     */
    public static FootballManager getInstance() {
        if (mInstance == null) {
            synchronized (FootballManager.class) {
                if (mInstance == null) {
                    mInstance = new FootballManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the static reference and always returns null. The next getInstance builds a fresh
     * manager with no context, helpers or listeners, so setContext must run again.
     */
    public static FootballManager clearInstance() {
        mInstance = null;
        return null;
    }

    /*************************************Public Method*********************************************************/

    /*设置框架使用的安卓的context*/

    public void setContext(Context context) {
        mContext = context;
        // Must be called before startScanning, stopScanning, connect or disconnect, which
        // dereference these helpers without a null check. The new helpers receive the listeners
        // stored earlier.
        mScanHelper = new JBScanHelper(mContext, BleDeviceType.FOOTBALL);
        mScanHelper.setScanListener(mScanListener);
        mConnectHelper = new JBConnectHelper(mContext);
        mConnectHelper.setConnectHelperCallback(mConnectListener);
        // Only the training helper survives contextStop, so training calls made after it still
        // reach the helper built here.
        mTrainHelper = new JBTrainingHelper(mContext);
        mTrainHelper.setTrainHelperCallback(mTrainListener);
    }

    /*页面退出时调用*/

    public void contextStop(Context context){
        SensorManager.getInstance().unbindService(context);
        // The scan receivers and the connection listener are released with the page.
        if (mScanHelper != null) {
            mScanHelper.stopScan();
            mConnectHelper.unRegisterListener();
        }
        // From here until setContext runs again, startScanning, stopScanning, connect and
        // disconnect have no helper to call, and isBleAvailable returns false.
        mScanHelper = null;
        mConnectHelper = null;
    }

    /**
     *  SDK功能与 蓝牙相关， 所以在使用时需要确保蓝牙是可用的
     */

    /*是否可用*/

    public boolean isBleAvailable(){
        // Without a context there is no scanner to ask, so false can mean the manager is not set
        // up yet, not only that Bluetooth is off.
        if (mScanHelper != null){
            return mScanHelper.isBleAvailable();
        }
        return false;
    }

    /**
     *  扫描模块相关 API
     */

    /*设置扫描回调*/
    public void setScanListener(JBScanListener listener) {
        mScanListener = listener;
        if (mScanHelper != null) {
            mScanHelper.setScanListener(listener);
        }
    }

    /*开始扫描*/
    public boolean startScanning() {
        // Returns false when Bluetooth is unsupported or switched off, and the listener's
        // showError says which. Otherwise it returns true, and found devices arrive through
        // findScanBleDevice.
        return mScanHelper.startScanDevice();
    }

    /*停止扫描*/
    public void stopScanning() {
        mScanHelper.stopScan();
    }

    /**
     * 连接模块相关 API
     */

    public void setConnectListener(JBConnectListener listener){
        this.mConnectListener = listener;
        if (mConnectHelper != null){
            mConnectHelper.setConnectHelperCallback(listener);
        }
    }

    /*连接*/
    public void connect(ScanBleDevice scanBleDevice){
        // The connection runs in JBSensorService. The outcome reaches the listener as
        // onDeviceConnectResult or onDeviceDisconnected.
        mConnectHelper.connectDevice(scanBleDevice, JBSensorService.class);
    }

    /*断开连接*/
    public void disconnect(ScanBleDevice scanBleDevice){
        mConnectHelper.disconnectDevice(scanBleDevice);
    }

    /*断开所有连接的设备*/
    public void disconnectAllDevices(){
        // This goes straight to SensorManager without a helper, so it works even before setContext
        // or after contextStop.
        SensorManager.getInstance().disconnectFromAllSensors();
    }

    /**
     * 训练模块相关 API
     */
    public void setTrainListener(JBTrainListener listener){
        this.mTrainListener = listener;
        if (mTrainHelper != null){
            mTrainHelper.setTrainHelperCallback(listener);
        }
    }

    /**
     * Returns false when no context has been set. Otherwise it returns the training helper's own
     * result for sending the start command.
     */
    public boolean startTrain(JBTrainType jbTrainType,JBTrainTimeType jbTrainTimeType,boolean isTrainMode){
        if (mTrainHelper != null){
            return mTrainHelper.sendStartTrain(jbTrainType,jbTrainTimeType,isTrainMode);
        }else return false;
    }


    public boolean stopTrain(boolean isTrainMode){
        if (mTrainHelper != null){
            return mTrainHelper.sendStopTrain(isTrainMode);
        }else return false;
    }

    public void getFinishRecordData(){
        if (mTrainHelper != null){
            mTrainHelper.sendGetFinishRecordData();
        }
    }

    public void getRecordData(){
        if (mTrainHelper != null){
            mTrainHelper.sendGetRecordData();
        }
    }

    public void sendGetSensorState(){
        if (mTrainHelper != null){
            mTrainHelper.sendGetSensorState();
        }
    }


    /**
     * 设备属性设置与获取模块相关 API
     */

    public void sendSetName(String name){
        // Renames whatever device SensorManager holds as selected, which is the last one passed to
        // connect.
        mSensorManager.setDeviceName(mSensorManager.getSelectedDevice(),name);
    }

    public void sendGetSensorDetail(){
        // Queues four characteristic reads in this order: hardware version, firmware version,
        // battery, then use time.
        sendGetVersion();
        sendGetBattery();
        sendGetUseTime();
    }

    public void sendGetVersion(){
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO,BleConst.UUID_CHARA_R_HARDWARE_VERSION);
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_DEVICE_INFO,BleConst.UUID_CHARA_R_FIRMWARE_VERSION);
    }


    public void sendGetUseTime(){
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA,BleConst.UUID_CHARA_R_SENSOR_USE_INFO);
    }

    public void sendGetBattery(){
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA,BleConst.UUID_CHARA_R_N_BATTERY);
    }

}
