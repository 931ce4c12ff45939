/*
 * Runs BLE scanning for one device type and keeps a map of found devices keyed by address,
 * reporting each sighting and any error to a JBScanListener. startScanDevice disconnects all
 * sensors, registers two broadcast receivers, checks Bluetooth support and power, then starts the
 * BLEScanner; stopScan undoes the receivers and the scan. The receivers keep isScanRunning in step
 * with the adapter state and with an app broadcast that pauses (1) or resumes (2) scanning.
 * Listener calls from scan results and adapter changes go through runOnUiThread on mContext cast
 * to Activity, so the context must be an Activity. A self-reposting ticker can prune devices
 * silent for over 10 seconds.
 */
package com.bravalin.sdk.ball.helper;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravalin.sdk.ball.listener.JBScanListener;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.core.BLEScanner;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 扫描助手类，判断蓝牙是否打开及处理扫描流程
 */
public class JBScanHelper {

    private static final String TAG = "JBScanHelper";

    /**
     * 是否注册扫描的广播接受者
     */
    private boolean isRegistered = false;

    public static final String BROADCAST_BLE_SCAN_STATE_VALUE = "com.bravalin.insaits3.SENSOR.UPGRADE_STATE";

    public static final String BROADCAST_BLE_SCAN_ACTION = "com.bravalin.insaits3.SENSOR.UPGRADE_START";

    /**
     * checkScanDevices clears this when its device is pruned, and nothing else in this class
     * assigns it.
     */
    protected String mLastAddress;

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;

    private JBScanListener mScanListener;

    /**
     * Keying by device address means repeated advertisements update one entry instead of adding
     * duplicates.
     */
    protected Map<String, ScanBleDevice> mBleDevices;

    /**
     * 蓝牙设备扫描
     */
    private BLEScanner mBleScanner;

    /**
     * 是否正在扫描
     */
    private boolean isScanRunning;


    /**
     * 构造方法，设置搜索类型
     */
    public JBScanHelper(Context context, BleDeviceType bleDeviceType) {
        mBleDevices = new HashMap<>();
        mContext = context;
        mBleScanner = new BLEScanner(context, bleDeviceType);
        // Each scan result goes through bleDeviceFound, which updates the map before the listener
        // hears of it.
        mBleScanner.setScanListener((BleDeviceType, device, rssi, scanRecord) -> bleDeviceFound(BleDeviceType, device, rssi, scanRecord));

    }

    public void setScanListener(JBScanListener listener) {

        this.mScanListener = listener;

    }

    public boolean isBleAvailable() {
        return mBleScanner.isBleAvailable();
    }

    /**
     * 开始扫描设备
     */
    public boolean startScanDevice() {

        // Stopping first avoids registering the receivers twice. It also clears isScanRunning, so
        // the scanner is started again below.
        if (isRegistered) {
            stopScan();
        }


        // All connected sensors are disconnected and the receivers are registered before the
        // support and power checks. A false return therefore still leaves the receivers registered
        // until stopScan.
        registerListener();

        // 检查蓝牙是否支持
        if (!mBleScanner.isBleSupport()) {
            if (null != mScanListener)
                mScanListener.showError(ScanErrorState.NotSupportBle);
            return false;
        }

        // 检查蓝牙是否打开
        if (!mBleScanner.isBleAvailable()) {
            if (null != mScanListener)
                mScanListener.showError(ScanErrorState.BleClose);
            return false;
        }


        // 开始进行蓝牙扫描
        if (!isScanRunning) {
            // isScanRunning takes whatever startScan reports, so a failed start leaves it false.
            isScanRunning = mBleScanner.startScan();
        }

        // Earlier results are dropped on each start, so the map holds only devices seen since the
        // latest call.
        mBleDevices.clear();
        if (null == mBleDevices) {
            mBleDevices = new HashMap<>();
        }
        // True means the support and power checks passed, even if startScan itself reported
        // failure.
        return true;
    }

    /**
     * Stopping halts the scan and unregisters the receivers; the scanner and the scan listener
     * are kept, so this helper can scan again.
     */
    public void stopScan() {
        // The flag guards the unregister calls, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        if (isRegistered) {
            unRegisterListener();
        }
        if (isScanRunning) {
            isScanRunning = false;
            if (mBleScanner != null) {
                mBleScanner.stopScan();
            }
        }
    }

    public Map<String, ScanBleDevice> getBleDevices() {
        return mBleDevices;
    }

    public boolean isScanRunning() {
        return isScanRunning;
    }

    /**
     * 扫描蓝牙注册监听器
     */
    protected void registerListener() {

        // 当前连接的设备都断开
        SensorManager.getInstance().disconnectFromAllSensors();

        // Watching adapter state changes lets a Bluetooth switch-off or switch-on during a scan
        // update isScanRunning and the listener.
        mContext.registerReceiver(mBluetoothStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        registerBroadcastReceiver();

        isRegistered = true;

    }

    /**
     * 扫描蓝牙反注册监听器
     */
    protected void unRegisterListener() {

        isRegistered = false;

        mContext.unregisterReceiver(mBluetoothStateBroadcastReceiver);

        unRegisterBroadcastReceiver();

    }

    /**
     * 注销蓝牙扫描设备
     */
    protected void destroyScanner() {

        // This tears the scanner down for good. Afterwards, methods that use mBleScanner without a
        // null check, such as startScanDevice and isBleAvailable, can no longer be called.
        if (mBleScanner != null) {
            mBleScanner.setScanListener(null);
            mBleScanner.stopScan();
            mBleScanner.destroy();
            mScanListener = null;
            mBleScanner = null;
        }

    }

    /**
     * 监听蓝牙状态
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to STATE_OFF, so such an intent stops the scan.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    // Both off and turning-off stop the scan and post showStopScanDevice to the UI
                    // thread.
                    isScanRunning = false;
                    if (mBleScanner != null) {
                        mBleScanner.stopScanBle();
                    }

                    ((Activity) mContext).runOnUiThread(() -> {
                        if (mScanListener != null) {
                            mScanListener.showStopScanDevice();
                        }
                    });
                    break;

                case BluetoothAdapter.STATE_ON:

                    // A scan that is already running is left alone, and the listener is not told
                    // again.
                    if (isScanRunning) {
                        break;
                    }
                    if (mBleScanner != null) {
                        isScanRunning = mBleScanner.startScan();
                    }

                    ((Activity) mContext).runOnUiThread(() -> {
                        if (mScanListener != null) {
                            mScanListener.showScanDevice();
                        }
                    });
                    break;
            }
        }
    };


    private void registerBroadcastReceiver() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_BLE_SCAN_ACTION);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);

    }

    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BROADCAST_BLE_SCAN_ACTION.equals(action)) {

                // A missing extra reads as 0, which matches neither branch, so the intent is
                // ignored.
                final int status = intent.getIntExtra(BROADCAST_BLE_SCAN_STATE_VALUE, 0);

                // 1: 停止扫描，2: 恢复扫描
                if (status == 1) {
                    if (mBleScanner != null) {
                        mBleScanner.stopScanBle();
                    }
                    isScanRunning = false;
                } else if (status == 2) {
                    // Resume restarts the scanner only when no scan is running, yet showScanDevice
                    // is called in either case.
                    if ((!isScanRunning) && mBleScanner != null) {
                        isScanRunning = mBleScanner.startScan();
                    }
                    if (null != mScanListener) {
                        mScanListener.showScanDevice();
                    }
                }
            }
        }
    };

    /**
     * 扫描到设备
     */
    private void bleDeviceFound(final BleDeviceType BleDeviceType, final BluetoothDevice device, int rssi, byte[] scanRecord) {

        // A known address reuses its entry, so the same object is updated in place and handed to
        // the listener again.
        ScanBleDevice scanBleDevice = mBleDevices.get(device.getAddress());
        if (null == scanBleDevice) {
            scanBleDevice = new ScanBleDevice();
        }

        scanBleDevice.setBluetoothDevice(device);
        scanBleDevice.setScanRecord(scanRecord);
        scanBleDevice.setRssi(rssi);
        // This uses wall-clock time, which checkScanDevices compares against
        // System.currentTimeMillis.
        scanBleDevice.setLastAdvertisingTime(System.currentTimeMillis());

        // 设备列表去重
        mBleDevices.put(device.getAddress(), scanBleDevice);
        final ScanBleDevice find = scanBleDevice;
        ((Activity) mContext).runOnUiThread(() -> {
            if (null != mScanListener) {
                mScanListener.findScanBleDevice(find);
            }
        });

    }

    /**
     * hasCallbacks exists only from API 29 (Q). On older versions removeCallbacks is called
     * directly, which does nothing when nothing is queued.
     */
    protected void stopCheckScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mHandler.hasCallbacks(mCheckScanTicker)) {
                mHandler.removeCallbacks(mCheckScanTicker);
            }
        } else {
            mHandler.removeCallbacks(mCheckScanTicker);
        }
    }

    // 对齐到下一个整秒执行检查
    protected final Runnable mCheckScanTicker = new Runnable() {
        @Override
        public void run() {
            long start = SystemClock.uptimeMillis();
            // Aligns to the next whole second on the uptime clock that postAtTime uses. For start
            // = 12345, the remainder is 345, so next = 12345 + 655 = 13000. For start = 13000, the
            // remainder is 0 and next is 14000, a full second later.
            long next = start + (1000 - start % 1000);

            checkScanDevices();

            // The ticker reposts itself, so once posted it runs every second until stopCheckScan
            // removes it.
            mHandler.postAtTime(mCheckScanTicker, next);
        }
    };

    // 移除超过 10 秒未广播的设备
    protected void checkScanDevices() {
        // Removal goes through the iterator, because removing from the HashMap directly inside
        // this loop would throw ConcurrentModificationException.
        Iterator<String> keys = mBleDevices.keySet().iterator();
        long now = System.currentTimeMillis();
        while (keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            ScanBleDevice d = mBleDevices.get(key);
            if (null != d) {
                // The limit is strictly more than 10000 ms. A device last seen at 1000 is kept at
                // now = 11000 and removed at now = 11001.
                if ((now - d.lastAdvertisingTime) > 10000) {
                    keys.remove();
                    if (key.equals(mLastAddress)) {
                        mLastAddress = "";
                    }
                }
            }
        }
    }

}
