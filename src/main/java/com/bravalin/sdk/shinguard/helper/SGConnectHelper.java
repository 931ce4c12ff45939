/*
 * Coordinates a left and a right sensor as one pair over Bluetooth LE, driving one
 * SGDeviceConnectHelper per side with the same commands. Public methods record the target devices
 * and reset the flags for that operation, then send the command to both sides. Each side's
 * listener records that side's answer, retries failures against a per-side counter, and calls a
 * shared check method. The check methods report through BleConnectHelperCallback only once both
 * sides have answered, joining the two outcomes with AND. Every report is skipped while no
 * callback has been set through setBleConnectHelperCallback.
 */
package com.bravalin.sdk.shinguard.helper;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.ble.util.BleShinConst;
import com.bravalin.sdk.ble.util.ByteUtil;
import com.bravalin.sdk.ble.util.LogUtil;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.List;
import java.util.UUID;

public class SGConnectHelper {
    
    protected static String TAG = "BleConnectHelper";
    protected Activity mActivity;
    protected SensorManager mSensorManager;
    /**
     * Per-side helpers that send commands; the left helper's listener receives only left answers
     * and the right helper's listener only right answers.
     */
    public SGDeviceConnectHelper mConnectHelperL;
    public SGDeviceConnectHelper mConnectHelperR;
    
    /**
     * Targets for the next command and for every retry; each public operation overwrites them from
     * its argument, so a retry that arrives after a later operation goes to the newer device.
     */
    public BluetoothDevice mDeviceL;
    public BluetoothDevice mDeviceR;
    
    /**
     * Id last sent to that side, kept so a failed write can be resent; set to null once the side
     * confirms the write, which stops further resends.
     */
    protected String mLeftUserId;
    protected String mRightUserId;
    
    public interface BleConnectHelperCallback {
        void onResponseUserId(boolean isFromLeft,String userId);
        void onResponseConnectResult(boolean isSuccess,ShinSuiteModel shinSuiteModel);
        void onResponseBindResult(boolean isSuccess,ShinSuiteModel shinSuiteModel);
        void onResponseUnbindResult(boolean isSuccess);
        void onResponseClearData(boolean isSuccess);
        void onResponseVersion(String softVersion, String hardVersion);
        void onResponseDisconnect();
        void onResponseWrittenName(boolean isSuccess);
    }
    
    /**
     * Outcome of the last bind answer for that side, joined with the other side's by AND in
     * checkBindResult.
     */
    protected boolean isSensorBindFinishL;    //设备是否绑定成功
    protected boolean isSensorBindFinishR;
    /**
     * Set once a side's connect attempt ends, whether it connected or used up its retries;
     * checkConnect waits until both are set.
     */
    public boolean hadConnectResultL;    //是否收到了连接结果
    public boolean hadConnectResultR;
    /**
     * Shared by both sides: cleared by sendBindSensor and set after the first side's check has
     * already run, so that check stays silent and the second side's check reports the joined
     * result.
     */
    public boolean hadBindResult;
    protected boolean isSensorUnbindFinishL;
    protected boolean isSensorUnbindFinishR;
    /**
     * Shared like hadBindResult, cleared by sendUnbindSensor.
     */
    public boolean hadUnbindResult;
    /**
     * Name kept so either side can resend it after a failed write-name answer.
     */
    protected String mNewName;
    protected boolean mLeftWritten;
    protected boolean mRightWritten;
    /**
     * Shared like hadBindResult; sendSetName clears it together with both per-side written flags.
     */
    public boolean hadWritten;
    /**
     * Acts as a two-step counter for clear-data successes: the first success sets it and the
     * second reports true.
     */
    protected boolean hadClear;
    protected final Object mListenerLockObj = new Object();
    /**
     * Held by connectDevice, sendGetUserId, startLedDetect, endDetect, sendGetSensorVersion,
     * sendSetName and sendBindSensor around their field updates and sends.
     */
    protected final Object mConnLock = new Object();
    protected BleConnectHelperCallback mCallback;
    /**
     * Retry budget per side, shared by every command type on that side; a retry is allowed while
     * the count is below 2, and only connectDevice resets it. Example: after one connect retry the
     * left count is 1, so a later failed name write gets one resend and then no more.
     */
    protected int mRetryCountL;
    protected int mRetryCountR;
    /**
     * Suite from the last sendBindSensor, handed back with the bind result.
     */
    protected ShinSuiteModel mBindDeviceSuiteModel;
    
    /**
     * Builds both per-side helpers and installs a listener on each; the two listeners differ only
     * in which side's fields, device and helper they use and the isFromLeft value they report.
     */
    public SGConnectHelper(Activity context) {
        mActivity = context;
        mSensorManager = SensorManager.getInstance();
        mConnectHelperL = new SGDeviceConnectHelper(context);
        mConnectHelperL.setListener(new SGDeviceConnectHelper.SGDeviceConnectListener() {
            @Override
            public void onResponseUserId(BluetoothDevice device, String userId) {
                Log.d(TAG, "L onResponseUserId: " + userId);
                // Overwrites the same field that failed user-id writes are resent from.
                mLeftUserId = userId;
                if (mCallback != null) {
                    mCallback.onResponseUserId(true, userId);
                }

            }
            
            @Override
            public void onResponseConnect(BluetoothDevice device, boolean connect) {
                Log.d(TAG, "L onResponseConnect: " + connect + " count = " + mRetryCountL);
                // First failure raises the count to 1 and reconnects, returning before a result is
                // recorded; a second failure raises it to 2 and falls through, so the side counts
                // as answered even though it failed.
                if (!connect) {
                    mRetryCountL++;
                    if (mRetryCountL < 2) {
                        mConnectHelperL.connectDevice(mDeviceL);
                        return;
                    }
                } else {
                    // 连接成功后发送连接结果
                    if (mConnectHelperL != null) {
                        // Failures of this reply are handled in onResponseWriteData, case 10.
                        mConnectHelperL.sendConnectResult(mDeviceL);
                    }
                }
                // checkConnect asks SensorManager for the real link state, so a side that gave up
                // here still makes the pair report failure.
                hadConnectResultL = true;
                checkConnect();
            }
            
            @Override
            public void onResponseBind(BluetoothDevice device, boolean result) {
                Log.d(TAG, "L onResponseBind: " + result);
                isSensorBindFinishL = result;
                // The check runs before hadBindResult is set, so on the first side's answer it
                // sees false and stays silent; the second side's answer then sees true and
                // reports.
                checkBindResult();
                hadBindResult = true;
            }
            
            @Override
            public void onResponseUnbind(BluetoothDevice device, boolean result) {
                Log.d(TAG, "L onResponseUnbind: " + result);
                isSensorUnbindFinishL = result;
                // Same order as for bind, so only the second side's unbind answer produces a
                // report.
                checkUnbindResult();
                hadUnbindResult = true;
            }

            @Override
            public void onResponseDisconnect() {
                // A disconnect on either side drops every sensor connection, not only this side's,
                // before the caller is told.
                mSensorManager.disconnectFromAllSensors();
                if (mCallback != null) {
                    mCallback.onResponseDisconnect();
                }
            }

            @Override
            public void onResponseWriteUserId(BluetoothDevice device, boolean isSuccess) {
                Log.d(TAG, "L onResponseWriteUserId: " + isSuccess);
                // Resends while the count is below 2 and an id is still held; once the budget is
                // spent the failure ends here and the caller is not told.
                if (!isSuccess) {
                    if (mRetryCountL < 2) {
                        if (mLeftUserId != null) {
                            mRetryCountL++;
                            mConnectHelperL.sendUserId(mDeviceL, mLeftUserId);
                        }
                    }
                } else {
                    mLeftUserId = null;
                }
            }
            @Override
            public void onResponseReadData(UUID fromUUID, byte[] bytes, boolean isSuccess) {
                // Firmware and hardware answers each report one string with the other argument
                // null; a failed or empty read reports both null, so the caller cannot tell which
                // read failed.
                if (BleShinConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(fromUUID)) {
                    if (isSuccess && bytes != null) {
                        byte[] mOriginal = bytes;
                        String softVer = ByteUtil.getFirmwareVersion(mOriginal, 0);
                        if(mCallback!=null){
                            mCallback.onResponseVersion(softVer, null);
                        }
                        Log.d(TAG, "获取固件版本成功 " + softVer);
                    } else {
                        if(mCallback!=null){
                            mCallback.onResponseVersion(null, null);
                        }
                    }
                } else if (BleShinConst.UUID_CHARA_R_HARDWARE_VERSION.equals(fromUUID)) {
                    if (isSuccess && bytes != null) {
                        byte[] mOriginal = bytes;
                        String hardVer = ByteUtil.getHardwareVersion(mOriginal, 0);
                        if(mCallback!=null){
                            mCallback.onResponseVersion(null, hardVer);
                        }
                        Log.d(TAG, "获取硬件版本成功 " + hardVer);
                    } else {
                        if(mCallback!=null){
                            mCallback.onResponseVersion(null, null);
                        }
                    }
                }
            }
            
            @Override
            public void onResponseWriteData(UUID fromUUID, byte[] data, boolean isSuccess) {
                if (BleShinConst.UUID_CHARA_W_SET_DEVICE.equals(fromUUID)) {
                    if (data != null) {
                        // The first byte of the written data selects which command this answer
                        // belongs to; other command bytes and other characteristics are ignored.
                        switch (data[0]) {
                        case 5: // 写名称
                            // Resends while the budget lasts and this side has not already
                            // succeeded; otherwise records the outcome, and checkWriteNameResult
                            // reports once hadWritten has been set by the first side's answer.
                            if (!isSuccess && mRetryCountL < 2 && !mLeftWritten) {
                                mRetryCountL++;
                                mConnectHelperL.sendWriteName(mDeviceL, mNewName);
                            } else {
                                mLeftWritten = isSuccess;
                                checkWriteNameResult();
                                hadWritten = true;
                            }
                            break;
                        case 10: // 连接结果
                            if (!isSuccess) {
                                // A failed connect-result reply is resent only while the link is
                                // still up; a success, or a failure with no budget left, produces
                                // no report.
                                if (mRetryCountL < 2 && mConnectHelperL!=null && mConnectHelperL.isConnected()) {
                                    mRetryCountL++;
                                    mConnectHelperL.sendConnectResult(mDeviceL);
                                }
                            }
                            break;
                        case 9: // 清除数据
                            Log.e(TAG, "onResponseWriteData: left " + isSuccess + " count " + mRetryCountL);
                            // Example with the count at 0: a failure resends and the count becomes
                            // 1, another failure resends and it becomes 2, and a third failure
                            // reports false.
                            if (isSuccess) {
                                checkClearResult(true);
                            } else {
                                if (mRetryCountL < 2) {
                                    if (mConnectHelperL != null) {
                                        mRetryCountL++;
                                        mConnectHelperL.sendClearData(mDeviceL);
                                    }
                                } else {
                                    checkClearResult(false);
                                }
                            }
                            break;
                        }
                    }
                }
                
            }
            
            // Pairing, data and battery events from this side are not acted on.
            @Override
            public void onPairSuccess(BluetoothDevice device, boolean ret) {
            
            }
            
            @Override
            public void onUnpairSuccess(BluetoothDevice device, boolean ret) {
            
            }
            
            @Override
            public void onDataUpdated(BluetoothDevice device, byte[] bytes) {
            
            }
            
            @Override
            public void onBluetoothStatChange(BluetoothDevice device, BatteryInfo info) {
            
            }
            
        });
        mConnectHelperR = new SGDeviceConnectHelper(context);
        // Mirrors the left listener field for field, using the right device, helper and counter.
        mConnectHelperR.setListener(new SGDeviceConnectHelper.SGDeviceConnectListener() {
            @Override
            public void onResponseUserId(BluetoothDevice device, String userId) {
                Log.d(TAG, "R onResponseUserId: " + userId);
                mRightUserId = userId;
                if (mCallback != null) {
                    // Reported with isFromLeft false so the caller can tell the sides apart.
                    mCallback.onResponseUserId(false, userId);
                }
            }
            
            @Override
            public void onResponseConnect(BluetoothDevice device,boolean connect) {
                Log.d(TAG, "R onResponseConnect: " + connect + " " + mRetryCountR);
                if (!connect) {
                    mRetryCountR++;
                    // Same rule as the left side: one reconnect, then the failure is recorded as
                    // an answer.
                    if (mRetryCountR < 2) {
                        mConnectHelperR.connectDevice(mDeviceR);
                        return;
                    }
                } else {
                    // 连接成功后发送连接结果
                    if (mConnectHelperR!=null) {
                        mConnectHelperR.sendConnectResult(mDeviceR);
                    }
                }
                hadConnectResultR = true;
                checkConnect();
            }
            
            @Override
            public void onResponseBind(BluetoothDevice device, boolean result) {
                Log.d(TAG, "R onResponseBind: " + result);
                isSensorBindFinishR = result;
                checkBindResult();
                hadBindResult = true;
            }
            
            @Override
            public void onResponseUnbind(BluetoothDevice device, boolean result) {
                Log.d(TAG, "R onResponseUnbind: " + result);
                isSensorUnbindFinishR = result;
                checkUnbindResult();
                hadUnbindResult = true;
            }

            @Override
            public void onResponseDisconnect() {
                // As on the left, losing this side drops every sensor connection.
                mSensorManager.disconnectFromAllSensors();
                if (mCallback != null) {
                    mCallback.onResponseDisconnect();
                }
            }

            @Override
            public void onResponseWriteUserId(BluetoothDevice device, boolean isSuccess) {
                Log.d(TAG, "R onResponseWriteUserId: " + isSuccess);
                if (!isSuccess) {
                    if (mRetryCountR < 2) {
                        if (mRightUserId != null) {
                            mRetryCountR++;
                            mConnectHelperR.sendUserId(mDeviceR, mRightUserId);
                        }
                    }
                } else {
                    mRightUserId = null;
                }
            }
            @Override
            public void onResponseReadData(UUID fromUUID, byte[] bytes, boolean isSuccess) {
                if (BleShinConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(fromUUID)) {
                    if (isSuccess && bytes != null) {
                        byte[] mOriginal = bytes;
                        String softVer = ByteUtil.getFirmwareVersion(mOriginal, 0);
                        if(mCallback!=null){
                            mCallback.onResponseVersion(softVer, null);
                        }
                        Log.d(TAG, "R 获取固件版本成功 " + softVer);
                    } else {
                        if(mCallback!=null){
                            mCallback.onResponseVersion(null, null);
                        }
                    }
                } else if (BleShinConst.UUID_CHARA_R_HARDWARE_VERSION.equals(fromUUID)) {
                    if (isSuccess && bytes != null) {
                        byte[] mOriginal = bytes;
                        String hardVer = ByteUtil.getHardwareVersion(mOriginal, 0);
                        if(mCallback!=null){
                            mCallback.onResponseVersion(null, hardVer);
                        }
                        Log.d(TAG, "获取硬件版本成功 " + hardVer);
                    } else {
                        if(mCallback!=null){
                            mCallback.onResponseVersion(null, null);
                        }
                    }
                }
            }
            
            @Override
            public void onResponseWriteData(UUID fromUUID, byte[] data, boolean isSuccess) {
                if (BleShinConst.UUID_CHARA_W_SET_DEVICE.equals(fromUUID)) {
                    if (data != null) {
                        switch (data[0]) {
                        case 5: // 写名称
                            // Same retry and recording rule as the left side's name write.
                            if (!isSuccess && mRetryCountR < 2 && !mRightWritten) {
                                mRetryCountR++;
                                mConnectHelperR.sendWriteName(mDeviceR, mNewName);
                            } else {
                                mRightWritten = isSuccess;
                                checkWriteNameResult();
                                hadWritten = true;
                            }
                            break;
                        case 10: // 连接结果
                            if (!isSuccess) {
                                if (mRetryCountR < 2 && mConnectHelperR!=null && mConnectHelperR.isConnected()) {
                                    mRetryCountR++;
                                    mConnectHelperR.sendConnectResult(mDeviceR);
                                }
                            }
                            break;
                        case 9: // 清除数据
                            Log.e(TAG, "onResponseWriteData: right " + isSuccess + " count " + mRetryCountR);
                            if (isSuccess) {
                                checkClearResult(true);
                            } else {
                                // Same two-resend rule as the left side before reporting a failed
                                // clear.
                                if (mRetryCountR < 2) {
                                    if (mConnectHelperR != null) {
                                        mRetryCountR++;
                                        mConnectHelperR.sendClearData(mDeviceR);
                                    }
                                } else {
                                    checkClearResult(false);
                                }
                            }
                            break;
                        }
                    }
                }
                
            }
            
            @Override
            public void onPairSuccess(BluetoothDevice device, boolean ret) {
                
            }
            
            @Override
            public void onUnpairSuccess(BluetoothDevice device, boolean ret) {
                
            }
            
            @Override
            public void onDataUpdated(BluetoothDevice device, byte[] bytes) {
            
            }
            
            @Override
            public void onBluetoothStatChange(BluetoothDevice device, BatteryInfo info) {
            
            }
            
        });
    }


    /**
     * Detaches both per-side helpers' registrations under its own lock; clearData only calls this.
     */
    public void removeRegisterListener() {
        synchronized (mListenerLockObj) {
            if (mConnectHelperL != null) {
                mConnectHelperL.removeRegisterListener();
            }
            if (mConnectHelperR != null) {
                mConnectHelperR.removeRegisterListener();
            }
        }
    }
    
    //连接
    public void connectDevice(List<ScanBleDevice> devices) {
        synchronized (mConnLock) {
            // Drops existing links first so the connect answers that follow belong to this
            // attempt.
            mSensorManager.disconnectFromAllSensors();
            ScanBleDevice deviceL;
            ScanBleDevice deviceR;
            // Expects at least two scanned devices and uses only the first two. Example: for [A,
            // B] where A's name contains "R", A becomes right and B left; otherwise A is left and
            // B right.
            if (devices.get(0).getDeviceName().contains("R")) {
                deviceL = devices.get(1);
                deviceR = devices.get(0);
            }else{
                deviceL = devices.get(0);
                deviceR = devices.get(1);
            }
            // The only place the retry budgets are reset; both answer flags are cleared so
            // checkConnect waits for fresh answers from both sides.
            mRetryCountL = mRetryCountR = 0;
            hadConnectResultL = hadConnectResultR = false;
            mDeviceL = deviceL.getBluetoothDevice();
            mDeviceR = deviceR.getBluetoothDevice();
            mConnectHelperL.connectDevice(mDeviceL);
            mConnectHelperR.connectDevice(mDeviceR);
        }
    }
    
    /**
     * 获取用户id
     */
    public void sendGetUserId() {
        synchronized (mConnLock) {
            // Only the left device is asked; its reply arrives through the left listener's
            // onResponseUserId.
            mConnectHelperL.sendGetUserId(mDeviceL);
        }
    }
    
    /**
     * LED检测 - 开始
     */
    public void startLedDetect() {
        synchronized (mConnLock) {
            LogUtil.e(TAG, "startLedDetect");
            mConnectHelperL.sendLedDetect(mDeviceL);
            mConnectHelperR.sendLedDetect(mDeviceR);
        }
    }
    
    /**
     * 结束检测
     */
    public void endDetect() {
        synchronized (mConnLock) {
            mConnectHelperL.sendEndDetect(mDeviceL);
            mConnectHelperR.sendEndDetect(mDeviceR);
        }
    }
    
    /**
     * 获取硬件版本
     */
    public void sendGetSensorVersion() {
        synchronized (mConnLock) {
            // Only the left device is asked, for its hardware version; the answer arrives in the
            // left listener's onResponseReadData.
            mConnectHelperL.sendGetHardwareVersion(mDeviceL);
        }
    }


    /**
     * 写名称
     * @param name
     */
    public void sendSetName(String name) {
        synchronized (mConnLock) {
            mNewName = name;
            // Cleared together so checkWriteNameResult waits for answers from both sides of this
            // write.
            mLeftWritten = mRightWritten = hadWritten = false;
            mConnectHelperL.sendWriteName(mDeviceL, name);
            mConnectHelperR.sendWriteName(mDeviceR, name);
        }
        
    }
    
    /**
     * 发送userID
     * @param suiteModel
     * @param userID UUID字符串，发送前去掉 “-”
     */
    public void sendUserId(ShinSuiteModel suiteModel,String userID){
        mDeviceL = suiteModel.getLeft().getBluetoothDevice();
        mDeviceR = suiteModel.getRight().getBluetoothDevice();
        // Hyphens are removed once and the stripped id is stored for resends. Example: "ab-cd" is
        // sent and stored as "abcd".
        mLeftUserId = mRightUserId = userID.replace("-", "");
        mConnectHelperL.sendUserId(mDeviceL,mLeftUserId);
        mConnectHelperR.sendUserId(mDeviceR,mRightUserId);
    }

    public void unbinding(ShinSuiteModel suite) {
        sendUnbindSensor(suite.getLeftDevice(), suite.getRightDevice());
    }
    
    /**
     * 发送解绑定userID
     * @param deviceL
     * @param deviceR
     */
    private void sendUnbindSensor(BluetoothDevice deviceL, BluetoothDevice deviceR) {
        // Only the shared flag is reset; each side's unbind outcome is overwritten by that side's
        // answer.
        hadUnbindResult = false;
        mDeviceL = deviceL;
        mDeviceR = deviceR;
        // Writes the user id "0" to both sides before the unbind commands and stores it, so a
        // failed write resends "0" too.
        mLeftUserId = mRightUserId = "0";
        mConnectHelperL.sendUserId(mDeviceL, mLeftUserId);
        mConnectHelperR.sendUserId(mDeviceR, mRightUserId);
        mConnectHelperL.sendUnbind(mDeviceL);
        mConnectHelperR.sendUnbind(mDeviceR);
    }
    
    public void sendClearData(ShinSuiteModel suite) {
        // Reset so the two-step success count in checkClearResult starts again.
        hadClear = false;
        mDeviceL = suite.getLeftDevice();
        mDeviceR = suite.getRightDevice();
        mConnectHelperL.sendClearData(mDeviceL);
        mConnectHelperR.sendClearData(mDeviceR);
    }
    
    public void clearData() {
        removeRegisterListener();
    }
    
    public boolean isConnect(ShinSuiteModel suite){
        // Short-circuit order checks each device for null before asking SensorManager about it;
        // any missing device gives false.
        return suite.getLeftDevice()!=null && SensorManager.getInstance().isConnected(suite.getLeftDevice())
            && suite.getRightDevice()!=null && SensorManager.getInstance().isConnected(suite.getRightDevice());
    }
    
    /**
     * Called after each side's connect answer; stays silent until both sides have answered, then
     * reports success only if SensorManager sees both links up, with no suite model.
     */
    protected void checkConnect() {
        Log.d(TAG, "判断是否连接成功");
        if (hadConnectResultL && hadConnectResultR) {
            Log.d(TAG, "checkConnect: left " + SensorManager.getInstance().isConnected(mDeviceL) + " right " + SensorManager.getInstance().isConnected(mDeviceR));
            boolean isSuccess = SensorManager.getInstance().isConnected(mDeviceL) && SensorManager.getInstance().isConnected(mDeviceR);
            if (mCallback != null) {
                mCallback.onResponseConnectResult(isSuccess, null);
            }
            
        }
    }

    /**
     * Reports the AND of both sides' bind outcomes with the stored suite, but only once
     * hadBindResult is set.
     */
    protected void checkBindResult() {
        if (hadBindResult) {
            boolean isSuccess = isSensorBindFinishL&&isSensorBindFinishR;
            if(mCallback!=null){
                mCallback.onResponseBindResult(isSuccess,mBindDeviceSuiteModel);
            }
        }
    }
    
    /**
     * Reports the AND of both sides' unbind outcomes once hadUnbindResult is set.
     */
    protected void checkUnbindResult() {
        Log.d(TAG, "checkUnbindResult: hadUnbind = " + hadUnbindResult + " L " + isSensorUnbindFinishL + " R " + isSensorUnbindFinishR);
        if (hadUnbindResult) {
            boolean isSuccess = isSensorUnbindFinishL&&isSensorUnbindFinishR;
            if(mCallback!=null){
                mCallback.onResponseUnbindResult(isSuccess);
            }
        }
    }
    
    /**
     * Reports success only when both sides wrote the name, once hadWritten is set.
     */
    protected void checkWriteNameResult() {
        if (hadWritten){
            if(mCallback!=null){
                mCallback.onResponseWrittenName(mLeftWritten&&mRightWritten);
            }
        }
        
    }
    
    /**
     * A success needs two calls: the first sets hadClear, the second reports true and leaves
     * hadClear set, so a further success would report again. A failure reports false at once and
     * leaves hadClear unchanged.
     */
    protected void checkClearResult(boolean isSuccess) {
        if (isSuccess) {
            if (hadClear) {
                if(mCallback!=null){
                    mCallback.onResponseClearData(true);
                }
            }
            hadClear = true;
        } else {
            if(mCallback!=null){
                mCallback.onResponseClearData(false);
            }
        }
    }

    /**
     * Replaces the receiver of all results; with null, every result is dropped.
     */
    public void setBleConnectHelperCallback(BleConnectHelperCallback mCallback){
        this.mCallback = mCallback;
    }
    
    /**
     *
     * @param suite 要绑定的设备
     * @param userId 用户id，左右两边相同
     * @param userMode 用户模式
     */
    public void sendBindSensor(ShinSuiteModel suite,String userId,int userMode) {
        // Sends bind, then user mode, then the user id with hyphens removed, in that order to both
        // sides; the suite is kept for the bind result, and hadBindResult is cleared so the check
        // waits for both answers.
        synchronized (mConnLock) {
            mBindDeviceSuiteModel = suite;
            hadBindResult = false;
            mDeviceL = suite.getLeft().getBluetoothDevice();
            mDeviceR = suite.getRight().getBluetoothDevice();
            mConnectHelperL.sendBind(mDeviceL);
            mConnectHelperR.sendBind(mDeviceR);
            mConnectHelperL.sendUserMode(mDeviceL, userMode);
            mConnectHelperR.sendUserMode(mDeviceR, userMode);
            mLeftUserId = mRightUserId = userId.replace("-", "");
            mConnectHelperL.sendUserId(mDeviceL, mLeftUserId);
            mConnectHelperR.sendUserId(mDeviceR, mRightUserId);
        }
    }
}
