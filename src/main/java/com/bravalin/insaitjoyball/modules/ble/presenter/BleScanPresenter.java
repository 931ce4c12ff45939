/*
 * Scans for BLE devices of one BleDeviceType and hands each found device to IBleScanView on the UI
 * thread. A one-second countdown thread warns if nothing is found. The constructor disconnects all
 * sensors, creates the scanner and registers two receivers. One follows the Bluetooth adapter
 * state; the other follows the app's upgrade broadcast, where state 1 stops the scan and state 2
 * restarts it. isScanRunning guards against starting a scan twice, and the volatile flag stops the
 * countdown across threads. unRegisterListener undoes the constructor. After stopScan the scanner
 * and scan listener are null.
 */
package com.bravalin.insaitjoyball.modules.ble.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleScanView;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.core.BLEScanner;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.inter.ScanListener;
import com.bravalin.sdk.ble.model.ScanBleDevice;

public class BleScanPresenter {
    private static final String TAG = "BleScanPresenter";
    private BleDeviceType mBleDeviceType;
    private BLEScanner mBleScanner;
    private IBleScanView mIBleScanView;
    /**
     * Holds the last startScan result, and is reset to false on stop or when Bluetooth turns off.
     */
    private boolean isScanRunning;
    protected Context mContext;
    protected Thread mThread;
    /**
     * Bound to the looper of the thread that builds the presenter; the countdown thread posts its
     * warning tip through it.
     */
    protected Handler mHandler = new Handler();
    /**
     * Whole seconds counted by the current countdown thread, reset to zero on each restart.
     */
    private int mScanTime;
    /**
     * Set when a device is found, Bluetooth turns off or the scan is stopped. The countdown thread checks it before and
     * after each one-second sleep.
     */
    private volatile boolean mStopRunCountdonwTime;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bravalin.insaits3.SENSOR.UPGRADE_START".equals(action)) {
                int state = intent.getIntExtra("com.bravalin.insaits3.SENSOR.UPGRADE_STATE", 0);
                switch (state) {
                    case 2:
                        // State 2 restarts scanning only if it is not already running and the
                        // scanner still exists.
                        if (!isScanRunning && mBleScanner != null) {
                            isScanRunning = mBleScanner.startScan(null);
                        }
                        if (mIBleScanView != null) {
                            mIBleScanView.showScanDevice();
                        }
                        break;
                    case 1:
                        if (mBleScanner != null) {
                            mBleScanner.stopScanBle();
                        }
                        isScanRunning = false;
                        break;
                }
            }

        }
    };
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // A missing extra is read as STATE_OFF.
            final int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (newState) {
                case BluetoothAdapter.STATE_ON:
                    // A repeated ON while scanning does nothing.
                    if (isScanRunning) {
                        return;
                    }
                    if (mBleScanner != null) {
                        isScanRunning = mBleScanner.startScan(null);
                    }
                    // Going OFF sets the stop flag, so an OFF-then-ON cycle resumes scanning
                    // without a new countdown; a countdown still running is restarted from zero.
                    if (!mStopRunCountdonwTime) {
                        runCountdownTime();
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            if (mIBleScanView != null) {
                                mIBleScanView.showScanDevice();
                            }
                        }
                    });
                    break;
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    isScanRunning = false;
                    // Turning off always stops scanning and the countdown, even when the view is
                    // in the connect state.
                    TipHelper.showWarnTip(mContext, R.string.connect_ble_cancel_turn_error);

                    if (mBleScanner != null) {
                        mBleScanner.stopScanBle();
                    }
                    mStopRunCountdonwTime = true;
                    if (mIBleScanView.getCurrentViewType() == IBleScanView.BleViewState.Conect) {//如果是连接状态就不进行处理
                        return;
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            if (mIBleScanView != null) {
                                mIBleScanView.showStopScanDevice();
                            }

                        }
                    });
                    break;

            }
        }
    };

    public BleScanPresenter(Context context, IBleScanView iBleScanView, BleDeviceType bleDeviceType) {
        this.mContext = context;
        this.mIBleScanView = iBleScanView;
        this.mBleDeviceType = bleDeviceType;
        mBleScanner = new BLEScanner(context, bleDeviceType);
        mBleScanner.setScanListener(mScanListener);
        SensorManager.getInstance().disconnectFromAllSensors();//扫描之前断开所有传感器
        // Paired with the unregister calls in unRegisterListener.
        this.mContext.registerReceiver(this.mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerBroadcastReceiver();
    }

    /**
     * 解除监听
     */
    public void unRegisterListener() {
        // The scan stops before the receivers are removed and the view is dropped; after this,
        // callbacks find a null view and skip their UI updates.
        stopScan();
        mContext.unregisterReceiver(mBluetoothStateBroadcastReceiver);
        unRegisterBroadcastReceiver();
        mIBleScanView = null;
    }

    protected void destroyScanner() {
        if (mBleScanner != null) {
            // The listener is cleared before stopping, so no found device reaches the presenter
            // during teardown.
            mBleScanner.setScanListener(null);
            mBleScanner.stopScan();
            mBleScanner.destroy();
            mScanListener = null;
            mBleScanner = null;
        }
    }

    /**
     * 开始扫描
     */
    public boolean startScanDevice() {
        // An unsupported adapter gives a tip and false; a supported but disabled adapter reports
        // BleClose and false. Otherwise the method returns true even if startScan itself returned
        // false.
        if (mBleScanner.isBleSupport()) {
            if (!mBleScanner.isBleAvailable()) {
                if (mIBleScanView != null)
                    mIBleScanView.showError(IBleScanView.ScanError.BleClose);
                return false;
            }
        } else {
            TipHelper.showWarnTip(mContext, R.string.connect_ble_not_support);
            return false;
        }

        if (!isScanRunning) {
            isScanRunning = mBleScanner.startScan(null);
        }
        runCountdownTime();
        return true;
    }

    public void stopScan() {
        isScanRunning = false;
        mStopRunCountdonwTime = true;
        if (mThread != null) {
            mThread.interrupt();
        }
        // Drops a warning tip that is already posted but not yet run.
        mHandler.removeCallbacksAndMessages(null);
        destroyScanner();
    }

    /**
     * Synchronized, so overlapping restarts from the Bluetooth receiver and startScanDevice
     * interrupt the old thread one at a time.
     */
    public synchronized void runCountdownTime() {
        if (mThread != null) {
            mThread.interrupt();
        }
        mStopRunCountdonwTime = false;
        mScanTime = 0;
        mThread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (mStopRunCountdonwTime) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                        mScanTime++;
                        if (mStopRunCountdonwTime) {
                            break;
                        }
                        // Checked after each sleep: the count reaches 21 after about 21 seconds,
                        // the tip shows once and the thread ends.
                        if (mScanTime > 20) {
                            mHandler.post(new Runnable() {
                                public void run() {
                                    if (mBleDeviceType == BleDeviceType.BASKETBALL) {
                                        TipHelper.showWarnTip(mContext, R.string.connect_ble_not_find_error_basketball);
                                    } else {
                                        TipHelper.showWarnTip(mContext, R.string.connect_ble_not_find_error);
                                    }
                                }
                            });
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        mThread.start();
    }

    private ScanListener mScanListener = new ScanListener() {
        public void onDeviceFound(BleDeviceType type,
                                  BluetoothDevice device,
                                  int rssi, byte[] scanRecord) {
            // The first device found stops the countdown, but scanning continues and each later
            // device is still reported.
            mStopRunCountdonwTime = true;
            final ScanBleDevice deviceEntiy = new ScanBleDevice();
            deviceEntiy.setBluetoothDevice(device);
            deviceEntiy.setRssi(rssi);
            deviceEntiy.setScanRecord(scanRecord);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (mIBleScanView != null) {
                        mIBleScanView.findDevice(deviceEntiy);
                    }
                }
            });
        }
    };

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bravalin.insaits3.SENSOR.UPGRADE_START");
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    public void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }


}
