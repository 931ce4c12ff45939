/*
 * Singleton that drives a left and right shin guard as one suite over Bluetooth LE. Scan callbacks
 * cache each advertiser in mBleDevices and read bound and paired flags from the scan record. A
 * device is paired into a ShinSuiteModel when it and another cached device name each other as pair
 * address. A main-looper ticker evicts devices that have been silent for more than three seconds.
 * connect() looks up the stored MACs in that cache and runs one SGDeviceConnectHelper per side in
 * parallel. Each side's replies set shared flags and retry counters, and the check methods report
 * to the app listeners on the UI thread only once both sides have answered, which is why mContext
 * must be an Activity and setContext must run first.
 */
package com.bravalin.sdk.shinguard;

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
import android.util.Log;

import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.core.BLEScanner;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.ble.util.BleShinConst;
import com.bravalin.sdk.ble.util.ByteUtil;
import com.bravalin.sdk.shinguard.helper.SGDeviceConnectHelper;
import com.bravalin.sdk.shinguard.helper.SGSyncDataHelper;
import com.bravalin.sdk.shinguard.listener.SGBindListener;
import com.bravalin.sdk.shinguard.listener.SGConnectListener;
import com.bravalin.sdk.shinguard.listener.SGDebugListener;
import com.bravalin.sdk.shinguard.listener.SGHandleListener;
import com.bravalin.sdk.shinguard.listener.SGScanListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ShinGuardManager {
    private static final String TAG = "ShinGuardManager";

    /**
     * Action and int extra watched by mBroadcastReceiver: state 1 pauses scanning and state 2
     * resumes it.
     */
    private static final String BROADCAST_BLE_SCAN_ACTION = "com.bravalin.insaits3.SENSOR.UPGRADE_START";
    private static final String BROADCAST_BLE_SCAN_STATE_VALUE = "com.bravalin.insaits3.SENSOR.UPGRADE_STATE";


    protected Context mContext;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ShinGuardManager mInstance;

    /**
     * Lazily builds the single manager. The second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static ShinGuardManager getInstance() {
        if (mInstance == null) {
            synchronized (ShinGuardManager.class) {
                if (mInstance == null) {
                    mInstance = new ShinGuardManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Drops the shared reference and returns null. The next getInstance builds a fresh manager
     * with no context, scanner or helpers, so setContext is needed again. Nothing else is torn
     * down here.
     */
    public static ShinGuardManager clearInstance() {
        return mInstance = null;
    }

    // Physical Signs
    private int mHeight;
    /**
     * mHeight is sent with sendUserMode on each successful connect, and the weight goes straight
     * to the sync helper.
     */
    private int mWeight;

    /**
     * Must be called before scanning, connecting or any command, because it creates the scanner
     * and both connect helpers. The context is later cast to Activity for every UI callback. The
     * scan callback ignores its reason argument and forwards each result to bleDeviceFound.
     */
    public void setContext(Context context) {
        mContext = context;
        mBleScanner = new BLEScanner(context, BleDeviceType.SHINGUARD);

        mBleScanner.setScanListener((reason, device, rssi, scanRecord) -> bleDeviceFound(device, rssi, scanRecord));

        configConnectHelper();

        SensorManager.getInstance().bindService(this.mContext, SGSensorService.class, null);
    }

    /**
     * Stops scanning first, which unregisters the receivers and removes the eviction ticker. It
     * then unbinds the sensor service and clears the cache. The later unregisterScanListener call
     * does nothing once isRegistered is false. Nulling the listeners last means no reply that
     * arrives afterwards reaches the app.
     */
    public void contextStop(Context context) {
        stopScanning();
        SensorManager.getInstance().unbindService(context);

        removeAllDevices();
        unregisterScanListener();
        if (mConnectHelperL != null) {
            mConnectHelperL.removeRegisterListener();
        }
        if (mConnectHelperR != null) {
            mConnectHelperR.removeRegisterListener();
        }

        mScanListener = null;
        mConnectListener = null;
        mBindListener = null;
        mHandleListener = null;
        mDebugListener = null;
    }



    /**
     * Needs the scanner that setContext creates.
     */
    public boolean isBleAvailable() {
        return mBleScanner.isBleAvailable();
    }

    //判断设备是否连接
    public boolean isConnected() {
        // True only when connect() has resolved a suite and SensorManager reports both the left
        // and the right device as connected.
        return mTargetDevice != null
                && SensorManager.getInstance().isConnected(mTargetDevice.getLeftDevice())
                && mTargetDevice.getRightDevice() != null
                && SensorManager.getInstance().isConnected(mTargetDevice.getRightDevice());
    }

    public boolean isConnected(BluetoothDevice device) {
        return SensorManager.getInstance().isConnected(device);
    }

    /**
     * The helper is created in the constructor, so weight can be set before setContext. Height is
     * only used at the next connect.
     */
    public void setPhysicalSigns(int height, int weight) {
        this.mHeight = height;
        this.mWeight = weight;
        mSyncDataHelper.setupWeight(weight);
    }

    //断开所有设备
    public void disconnectAllDevices() {
        // Drops every link SensorManager holds, not only this pair.
        SensorManager.getInstance().disconnectFromAllSensors();
    }

    public void removeAllDevices() {
        if (mBleDevices != null) {
            mBleDevices.clear();
        }

        // Cleared so that the next advertisement from any device runs grouping again.
        mLastAddress = "";

    }

    /**
     * User this method to setup a device.
     *
     * @param leftMacAddress Mac address of left shin guards.
     * @param rightMacAddress Mac address of right shin guards.
     */
    public void setupTargetDevice(String leftMacAddress, String rightMacAddress) {
        this.mLeftMac = leftMacAddress;
        this.mRightMac = rightMacAddress;

    }

    //连接设备
    public boolean connect() {

        mTargetDevice = getSuiteModel(mLeftMac, mRightMac);
        if (mTargetDevice == null) {
            Log.d("connect", "connect: ");
            return false;
        }

        // Existing links are dropped first so that the isConnected checks in checkConnect reflect
        // only this attempt.
        disconnectAllDevices();

        // With counters at zero each side gets one reconnect: the first failure raises its count
        // to 1, which is still below 2.
        mRetryCountL = 0;
        mRetryCountR = 0;
        // checkConnect waits for both of these flags before it reports anything.
        hadConnectResultL = false;
        hadConnectResultR = false;

        mConnectHelperL.connectDevice(mDeviceL);
        mConnectHelperR.connectDevice(mDeviceR);


        return true;
    }

    //绑定设备 绑定设备的时候userId传进来
    public void binding(String userId) {
        hadBindResult = false;
        // bindHandleObserver reads this to report the user-id write as a bind result rather than
        // an unbind.
        mInstructionType = ShinGuardInstructionType.BINDING;

        mConnectHelperL.sendBind(mDeviceL);
        mConnectHelperR.sendBind(mDeviceR);

        if (!TextUtils.isEmpty(userId)) {
            this.mUserId = userId.replace("-", "");
        } else {
            this.mUserId = null;
        }

    }


    /**
     * Does nothing until connect() has resolved a suite.
     */
    public void disconnect() {
        if (mTargetDevice == null) {
            return;
        }
        disconnectAllDevices();
    }


    /**
     * When both sides confirm, checkUnbindResult writes the id "0000" and the final outcome comes
     * from that write.
     */
    public void unbinding() {
        mInstructionType = ShinGuardInstructionType.UNBINDING;
        hadUnbindResult = false;

        mConnectHelperL.sendUnbind(mDeviceL);
        mConnectHelperR.sendUnbind(mDeviceR);
    }

    /**
     * Reports BleClose and returns false when Bluetooth is unavailable. Otherwise it restarts
     * cleanly: an earlier registration is stopped, receivers are registered again, which also
     * drops all sensor links, and the cache is emptied. It returns true even if the scanner failed
     * to start; isScanRunning holds the real result.
     */
    public boolean startScanning() {
        if (!isBleAvailable()) {
            if (mScanListener != null) {
                mScanListener.showError(ScanErrorState.BleClose);
            }

            return false;
        }

        if (isRegistered) {
            // Prevents registering the same receivers a second time.
            stopScanning();
        }

        registerScanListener();

        isScanRunning = mBleScanner.startScan();
        if (mBleDevices == null) {
            mBleDevices = new ArrayList<>();
        }
        mBleDevices.clear();
        //每次扫到的设备，缓存在集合中，并启动定时器，3秒内如果没有再次收到广播，表示设备超出蓝牙范围，移除；
        mHandler.post(mCheckScanTicker);

        return true;
    }

    public void stopScanning() {
        // Receivers are unregistered and the scanner stopped while a scan is running or receivers
        // are registered; the expiry ticker is removed in every case.
        if (isScanRunning || isRegistered) {
            isScanRunning = false;
            unregisterScanListener();

            destroyScanner();
        }

        stopCheckScan();
    }

    /**
     * Sorts the shared cache in place by ScanBleDevice's own ordering and returns the first entry.
     * Returns null when nothing is cached.
     */
    public ScanBleDevice getClosestDevice() {
        if (mBleDevices.size() == 0) {
            return null;
        }

        Collections.sort(mBleDevices);
        return mBleDevices.get(0);
    }


    public boolean isScanning() {
        return isScanRunning;
    }

    /**
     * Replies arrive as command 0x05 in each side's onResponseWriteData. Only the second side's
     * reply triggers checkWriteNameResult's report, because hadWritten is reset here.
     */
    public void changeShinGuardsName(String name) {
        synchronized (mConnLock) {
            mNewName = name;
            mLeftWritten = false;
            mRightWritten = false;
            hadWritten = false;

            mConnectHelperL.sendWriteName(mDeviceL, name);
            mConnectHelperR.sendWriteName(mDeviceR, name);
        }
    }
    //关闭设备
    public void turnoff() {
        mConnectHelperL.sendTurnOff(mDeviceL);
        mConnectHelperR.sendTurnOff(mDeviceR);

        mHandler.postDelayed(this::disconnectAllDevices, 100);
    }

    /**
     * The helper is reset before the requests go out. Data then arrives through onDataUpdated,
     * flagged true for left and false for right.
     */
    public void syncStatData() {
        mSyncDataHelper.startSync();
        mConnectHelperL.syncStatData(mDeviceL);
        mConnectHelperR.syncStatData(mDeviceR);
    }

    public void cleanStatData() {
        // The first successful clear only arms hadClear. The second success reports true, and a
        // final failure on either side reports false.
        hadClear = false;
        mConnectHelperL.sendClearData(mDeviceL);
        mConnectHelperR.sendClearData(mDeviceR);
    }

    /**
     * The left reply goes straight to the handle listener, while the right reply is only stored on
     * the target suite.
     */
    public void userIdRead() {
        mConnectHelperL.readUserId(mDeviceL);
        mConnectHelperR.readUserId(mDeviceR);
    }

    public void openLED() {
        mConnectHelperL.sendLedDetect(mDeviceL);
        mConnectHelperR.sendLedDetect(mDeviceR);
    }

    public void closeLED() {
        mConnectHelperL.sendEndDetect(mDeviceL);
        mConnectHelperR.sendEndDetect(mDeviceR);
    }

    /**
     * Each side is told the other's address. mDeviceL and mDeviceR must already be set by
     * connect().
     */
    public void pair() {
        mConnectHelperL.sendPairDevice(mDeviceL, mDeviceR.getAddress());
        mConnectHelperR.sendPairDevice(mDeviceR, mDeviceL.getAddress());
    }

    public void unpair() {
        mConnectHelperL.sendUnpairDevice(mDeviceL);
        mConnectHelperR.sendUnpairDevice(mDeviceR);
    }


    /**
     * Bound to the main looper, so the eviction ticker and the delayed disconnect run on the UI
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    // Listener
    private SGScanListener mScanListener;
    private SGBindListener mBindListener;
    private SGConnectListener mConnectListener;
    private SGHandleListener mHandleListener;
    private SGDebugListener mDebugListener;

    public void setScanListener(SGScanListener listener) {
        mScanListener = listener;
    }

    public void setBindListener(SGBindListener listener) {
        mBindListener = listener;
    }

    public void setConnectListener(SGConnectListener listener) {
        mConnectListener = listener;
    }

    public void setHandleListener(SGHandleListener listener) {
        mHandleListener = listener;
    }

    public void setDebugListener(SGDebugListener listener) {
        mDebugListener = listener;
    }

    protected final Object mListenerLockObj = new Object();

    /**
     * Drops all sensor links before scanning. It then registers the adapter-state receiver and the
     * upgrade receiver, and the flag records that both must be unregistered.
     */
    protected void registerScanListener() {
        SensorManager.getInstance().disconnectFromAllSensors();

        // 广播接收器，注册蓝牙状态监听
        mContext.registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        registerBroadcastReceiver();

        isRegistered = true;
    }

    /**
     * The flag guard matters because Context.unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    protected void unregisterScanListener() {
        if (isRegistered) {
            isRegistered = false;

            mContext.unregisterReceiver(mBluetoothStateBroadcastReceiver);

            unRegisterBroadcastReceiver();
        }
    }

    protected void destroyScanner() {
        if (mBleScanner != null) {
            mBleScanner.stopScan();
        }
    }

    // Pauses and resumes scanning according to the upgrade state broadcast.
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_BLE_SCAN_ACTION.equals(intent.getAction())) {
                // A missing extra yields 0, which matches neither branch and is ignored.
                int state = intent.getIntExtra(BROADCAST_BLE_SCAN_STATE_VALUE, 0);

                if (state == 1) {  // Stop scanning
                    if (mBleScanner != null) {
                        mBleScanner.stopScanBle();
                    }

                    // Cleared so that a later state 2 or adapter STATE_ON starts the scanner
                    // again.
                    isScanRunning = false;
                } else if (state == 2) {  // Resume scanning
                    // The scanner restarts only if it is not already running, but the listener is
                    // told about scanning either way.
                    if (!isScanRunning && mBleScanner != null) {
                        isScanRunning = mBleScanner.startScan();
                    }

                    ((Activity) mContext).runOnUiThread(() -> {
                        if (mScanListener != null) {
                            mScanListener.showScanDevice();
                        }
                    });
                }
            }
        }
    };

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_BLE_SCAN_ACTION);

        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    private void unRegisterBroadcastReceiver() {
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Follows the adapter state, which defaults to STATE_OFF when the extra is missing. STATE_ON
     * restarts scanning unless it is already running. OFF and TURNING_OFF stop it, and TURNING_ON
     * is ignored.
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                case BluetoothAdapter.STATE_ON: {
                    if (isScanRunning) {
                        // Returning here also skips the showScanDevice callback when a scan is
                        // already active.
                        return;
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
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF: {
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
                }
                default:
                    break;
            }
        }
    };

    /**
     * In the shown code it guards only the name-change reset and send.
     */
    protected final Object mConnLock = new Object();

    private boolean isRegistered = false;

    private BLEScanner mBleScanner;

    protected final Object mScanLock = new Object();

    /**
     * Last known scanner state. startScanning, stopScanning and both receivers update it.
     */
    private boolean isScanRunning;

    /**
     * addDevice keeps at most one entry per address, and checkScanDevices removes stale ones.
     */
    protected List<ScanBleDevice> mBleDevices = new ArrayList<>();

    /**
     * Address of the most recent advertiser. Grouping is skipped while the same device keeps
     * advertising.
     */
    protected String mLastAddress = "";

    /**
     * Linear search by address. An empty or null address returns null without searching.
     */
    private ScanBleDevice getBleDevice(String address) {
        if (!TextUtils.isEmpty(address)) {
            for (ScanBleDevice device : mBleDevices) {
                if (device != null && address.equals(device.getAddress())) {
                    return device;
                }
            }
        }

        return null;
    }

    /**
     * Ignores a scan record of 17 bytes or fewer, because byte 17 carries the bound flag (bit 1)
     * and the paired flag (bit 0). A known address reuses its cached record, so the same object is
     * updated and replaced in place.
     */
    private void bleDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || scanRecord == null || scanRecord.length <= 17) {
            return;
        }

        ScanBleDevice dev = getBleDevice(device.getAddress());
        if (dev == null) {
            dev = new ScanBleDevice();
        }

        boolean bind = ByteUtil.getBit(scanRecord[17], 1) == 1;
        boolean pair = ByteUtil.getBit(scanRecord[17], 0) == 1;

        dev.setBinded(bind);
        dev.setPaired(pair);
        dev.setBluetoothDevice(device);
        dev.setScanRecord(scanRecord);


        dev.setRssi(rssi);
        dev.setLastAdvertisingTime(System.currentTimeMillis());

        addDevice(dev);

        // The lambda needs an effectively final copy of dev.
        ScanBleDevice finalDev = dev;
        ((Activity) mContext).runOnUiThread(() -> {
            if (mScanListener != null) {
                mScanListener.findScanBleDevice(finalDev);
            }
        });

        // Grouping runs only when the advertiser differs from the previous one. For advertisements
        // from A, A, B, A, it runs for A, B and A, and the second A is skipped.
        if (TextUtils.isEmpty(mLastAddress) || !device.getAddress().equals(mLastAddress)) {
            mLastAddress = device.getAddress();

            ShinSuiteModel suite = groupShinGuard(dev);

            if (suite != null) {
                ((Activity) mContext).runOnUiThread(() -> {
                    if (mScanListener != null) {
                        mScanListener.findSuiteModel(suite);
                    }
                });
            }

        }

    }

    /**
     * Replaces the entry with the same address, or appends one, so the cache never holds two
     * records for one address.
     */
    private void addDevice(ScanBleDevice dev) {
        int index = -1;
        for (int i = 0; i < mBleDevices.size(); i++) {
            if (mBleDevices.get(i).getAddress().equals(dev.getAddress())) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            mBleDevices.set(index, dev);
        } else {
            mBleDevices.add(dev);
        }
    }

    /**
     * Runs on whole uptime seconds. At now = 12,345 the next run is 12,345 + (1,000 − 345) =
     * 13,000, and at exactly 13,000 it is 14,000. It keeps reposting itself until stopCheckScan
     * removes it. Uptime is used because postAtTime measures time on that clock.
     */
    protected final Runnable mCheckScanTicker = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            long next = now + (1_000 - now % 1_000);

            checkScanDevices();

            mHandler.postAtTime(mCheckScanTicker, next);
        }
    };

    /**
     * Handler.hasCallbacks exists only from API 29 (Q). Older versions call removeCallbacks
     * directly, which is harmless when nothing is pending.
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

    /**
     * Loops over a copy so that removing from mBleDevices does not throw
     * ConcurrentModificationException. With a last advertisement at 10,000 ms, a check at 13,001
     * evicts the device and one at 13,000 keeps it. A time of 0 never expires.
     */
    protected void checkScanDevices() {
        long now = System.currentTimeMillis();

        ArrayList<ScanBleDevice> tempBleDevices = new ArrayList<>(mBleDevices);

        for (ScanBleDevice device : tempBleDevices) {
            if (device.lastAdvertisingTime > 0L && (now - device.lastAdvertisingTime) > 3_000L) {
                // Clearing this makes an evicted device that comes back run grouping again.
                if (mLastAddress.equals(device.getAddress())) {
                    mLastAddress = "";
                }

                mBleDevices.remove(device);
            }
        }
    }

    /**
     * Strips the side prefix, so "L JOY 1234" becomes "1234". A name without either prefix, or an
     * empty name, gives null.
     */
    protected String getShortDeviceName(String deviceName) {
        if (!TextUtils.isEmpty(deviceName)) {
            if (deviceName.startsWith("L JOY ")) {
                return deviceName.replace("L JOY ", "");
            } else if (deviceName.startsWith("R JOY ")) {
                return deviceName.replace("R JOY ", "");
            }
        }

        return null;
    }

    // 扫描过程中将 Left/Right 自动分组
    protected ShinSuiteModel groupShinGuard(ScanBleDevice sgDevice) {
        // Devices without a side prefix in their name are never grouped.
        String shortName = getShortDeviceName(sgDevice.getDeviceName());
        if (TextUtils.isEmpty(shortName)) {
            return null;
        }

        for (ScanBleDevice device : mBleDevices) {
            if (sgDevice.equals(device)) {
                continue;
            }

            // Both devices must name each other; a one-way pair address is not enough.
            if (sgDevice.getAddress().equals(device.getPairAddress())
                    && device.getAddress().equals(sgDevice.getPairAddress())) {
                ShinSuiteModel suite = new ShinSuiteModel();

                suite.setName(shortName);

                if (sgDevice.getDeviceName().startsWith("L JOY ")) {
                    suite.setLeft(sgDevice);
                } else if (sgDevice.getDeviceName().startsWith("R JOY ")) {
                    suite.setRight(sgDevice);
                }

                if (device.getDeviceName().startsWith("L JOY ")) {
                    suite.setLeft(device);
                } else if (device.getDeviceName().startsWith("R JOY ")) {
                    suite.setRight(device);
                }

                // Two devices with the same side prefix fill only one slot, so no suite is
                // returned.
                if (suite.getLeft() != null && suite.getRight() != null) {
                    return suite;
                }

                // The first mutual partner decides, and the search does not go on.
                break;
            }
        }

        return null;
    }

    // Connect

    private SGDeviceConnectHelper mConnectHelperL;
    private SGDeviceConnectHelper mConnectHelperR;
    /**
     * Shared by both sides: the first bind reply finds it false and reports nothing, and the
     * second reply finds it true and checks both sides. binding() resets it.
     */
    public boolean hadBindResult;
    private String mLeftMac;
    private String mRightMac;
    protected String mLeftUserId;
    protected String mRightUserId;
    /**
     * Chooses whether a finished user-id write is reported as bind or unbind.
     */
    private ShinGuardInstructionType mInstructionType;
    public boolean hadWritten;
    protected String mNewName;
    protected boolean mLeftWritten;
    protected boolean mRightWritten;
    protected boolean hadClear;
    protected String mUserId;
    /**
     * Kept so that retries resend the same id.
     */
    private String mWritingUserId;


    /**
     * Set once a side has connected or has used up its retry. checkConnect needs both flags.
     */
    protected boolean hadConnectResultL;
    protected boolean hadConnectResultR;
    protected boolean isSensorUnbindFinishL;
    protected boolean isSensorUnbindFinishR;
    public boolean hadUnbindResult;
    private BluetoothDevice mDeviceL;
    private BluetoothDevice mDeviceR;
    private ShinSuiteModel mTargetDevice;
    protected boolean isSensorBindFinishL;
    protected boolean isSensorBindFinishR;
    protected boolean isWrittenL;
    protected boolean isWrittenR;
    protected boolean writing;
    /**
     * Only connect() resets these, and connect, name, clear, user-id and connect-result retries
     * all share them. A retry used earlier leaves fewer for later commands.
     */
    protected int mRetryCountL;
    protected int mRetryCountR;
    private final SensorManager mSensorManager;
    private final SGSyncDataHelper mSyncDataHelper;

    /**
     * Private so that only getInstance builds it. Parsed stats from the sync helper go to the
     * handle listener on the UI thread, which needs mContext to be set by then.
     */
    private ShinGuardManager() {
        super();

        mSensorManager = SensorManager.getInstance();

        mSyncDataHelper = new SGSyncDataHelper();
        mSyncDataHelper.setBleSyncHelperCallback((reason, value) ->
                ((Activity) mContext).runOnUiThread(() -> {
                    if (mHandleListener != null) {
                        mHandleListener.onShinGuardsStatSyncData(value);
                    }
                }));
    }

    /**
     * Builds one helper per side. The listeners mirror each other, except that the left one
     * reports user id and version reads straight away. The right one stores them on the target
     * suite and calls the check methods.
     */
    private void configConnectHelper() {
        mConnectHelperL = new SGDeviceConnectHelper(mContext);
        mConnectHelperR = new SGDeviceConnectHelper(mContext);

        mConnectHelperL.setListener(new SGDeviceConnectHelper.SGDeviceConnectListener() {
            @Override
            public void onResponseUserId(BluetoothDevice dev, String userId) {
                Log.d(TAG, "L onResponseUserId: " + userId);

                // Kept for later use; the app receives only the left id.
                mLeftUserId = userId;

                if (mHandleListener != null) {
                    ((Activity) mContext).runOnUiThread(() -> {
                        mHandleListener.onUserIdRead(userId);
                    });
                }
            }

            @Override
            public void onResponseConnect(BluetoothDevice device, boolean isConnected) {
                Log.d(TAG, "L onResponseConnect: " + isConnected + " count = " + mRetryCountL);
                // Example: the first failure raises the count to 1 and reconnects. A second
                // failure raises it to 2, so the link is dropped and the side counts as answered.
                if (!isConnected) { // 重连
                    mRetryCountL++;

                    if (mRetryCountL < 2) {
                        mConnectHelperL.connectDevice(mDeviceL);

                        return;
                    }

                    mConnectHelperL.disconnectDevice();
                } else {
                    if (mConnectHelperL != null) {

                        // After a successful connect the device gets the connect result, then the
                        // user mode with the stored height.
                        mConnectHelperL.sendConnectResult(mDeviceL);
                        mConnectHelperL.sendUserMode(device,mHeight);
                    }
                }
                // Not reached on an intermediate retry because of the return above.
                hadConnectResultL = true;

                checkConnect();
            }

            @Override
            public void onResponseBind(BluetoothDevice device, boolean isLeft) {
                Log.d(TAG, "L onResponseBind: " + isLeft);
                isSensorBindFinishL = isLeft;

                // This runs before hadBindResult is set, so the first side's reply is ignored and
                // the second evaluates both flags.
                checkBindResult();

                hadBindResult = true;
            }

            @Override
            public void onResponseUnbind(BluetoothDevice device, boolean isLeft) {
                Log.d(TAG, "L onResponseUnbind: " + isLeft);
                isSensorUnbindFinishL = isLeft;

                checkUnbindResult();

                hadUnbindResult = true;
            }

            @Override
            public void onResponseDisconnect() {
                // Losing either side drops all links and reports the whole suite disconnected.
                mSensorManager.disconnectFromAllSensors();

                ((Activity) mContext).runOnUiThread(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onShinGuardsDisconnected(mTargetDevice);
                    }
                });
            }

            @Override
            public void onResponseWriteUserId(BluetoothDevice device, boolean result) {
                Log.d(TAG, "L onResponseWriteUserId: " + result);
                // Retries only while a non-empty id is being written and the shared counter is
                // below 2.
                if (!TextUtils.isEmpty(mWritingUserId) && !result && mRetryCountL < 2) {
                    mRetryCountL++;

                    mConnectHelperL.sendUserId(mDeviceL, mWritingUserId);

                    return;
                }

                // Marked written even after a final failure, and checkWriteUserId then reports
                // false at once.
                isWrittenL = true;
                checkWriteUserId(device, result);
            }

            @Override
            public void onResponseReadData(UUID uuid, byte[] data, boolean success) {
                // The left listener reports its own version straight away, or null when the read
                // fails.
                if (BleShinConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(uuid)) {
                    if (success && data != null) {
                        String version = ByteUtil.getFirmwareVersion(data, 0);

                        if (mHandleListener != null) {
                            ((Activity) mContext).runOnUiThread(() -> {
                                mHandleListener.onShinGuardsFirmwareVersionRead(mTargetDevice, version);
                            });
                        }
                        Log.d(TAG, "获取固件版本成功 " + version);

                    } else {
                        if (mHandleListener != null) {
                            mHandleListener.onShinGuardsFirmwareVersionRead(mTargetDevice, null);
                        }
                    }
                } else if (BleShinConst.UUID_CHARA_R_HARDWARE_VERSION.equals(uuid)) {
                    if (success && data != null) {
                        String version = ByteUtil.getHardwareVersion(data, 0);

                        if (mHandleListener != null) {
                            ((Activity) mContext).runOnUiThread(() -> {
                                mHandleListener.onShinGuardsHardwareVersionRead(mTargetDevice, version);
                            });

                        }
                        Log.d(TAG, "获取硬件版本成功 " + version);

                    } else {
                        if (mHandleListener != null) {
                            ((Activity) mContext).runOnUiThread(() -> {
                                mHandleListener.onShinGuardsHardwareVersionRead(mTargetDevice, null);
                            });
                        }
                    }
                }
            }

            @Override
            public void onResponseWriteData(UUID uuid, byte[] bytes, boolean success) {
                if (BleShinConst.UUID_CHARA_W_SET_DEVICE.equals(uuid)) {
                    if (bytes == null) {
                        return;
                    }

                    // The first byte tells which write is answering: 0x05 resends the name, 0x09
                    // resends the clear and 0x0A resends the connect result.
                    int command = bytes[0];
                    switch (command) {
                        case 0x05: {
                            // The name is resent only after a failure, with retries left and this
                            // side not yet marked written.
                            if (!success && mRetryCountL < 2) {
                                if (!mLeftWritten) {
                                    mRetryCountL++;
                                    mConnectHelperL.sendWriteName(mDeviceL, mNewName);

                                    return;
                                }
                            }

                            // As with binding, checkWriteNameResult runs before hadWritten is set,
                            // so only the second side's reply triggers a report.
                            mLeftWritten = success;

                            checkWriteNameResult();
                            hadWritten = true;

                            break;
                        }
                        case 0x09:
                            Log.e(TAG, "onResponseWriteData: left " + success + " count " + mRetryCountL);
                            // Success arms or completes checkClearResult. Failure resends until
                            // the count reaches 2 and then reports false.
                            if (success) {
                                checkClearResult(true);
                            } else if (mRetryCountL < 2) {
                                if (mConnectHelperL != null) {
                                    mRetryCountL++;
                                    mConnectHelperL.sendClearData(mDeviceL);
                                }
                            } else {
                                checkClearResult(false);
                            }
                            break;
                        case 0x0A:
                            // The connect result is resent only while this side is still
                            // connected, and its outcome is not reported.
                            if (!success && mRetryCountL < 2 && mConnectHelperL != null && mConnectHelperL.isConnected()) {
                                mRetryCountL++;
                                mConnectHelperL.sendConnectResult(mDeviceL);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onDataUpdated(BluetoothDevice device, byte[] bytes) {
                // true tags this data as coming from the left side.
                mSyncDataHelper.processSyncData(bytes, true);
            }

            @Override
            public void onBluetoothStatChange(BluetoothDevice device, BatteryInfo batteryInfo) {
                // Stores the battery reading on the left record and reports the whole suite to the
                // listener.
                if (mTargetDevice == null || mTargetDevice.getLeft() == null) {
                    return;
                }

                mTargetDevice.getLeft().setBatteryInfo(batteryInfo);

                informDeviceBatteryStatusChanged();
            }

            @Override
            public void onPairSuccess(BluetoothDevice device, boolean result) {
                // Shared handler that tells the sides apart by address.
                onDevicePairSuccess(device, result);
            }

            @Override
            public void onUnpairSuccess(BluetoothDevice device, boolean result) {
                onDeviceUnpairSuccess(device, result);
            }
        });

        mConnectHelperR.setListener(new SGDeviceConnectHelper.SGDeviceConnectListener() {
            @Override
            public void onResponseUserId(BluetoothDevice dev, String userId) {
                Log.d(TAG, "R onResponseUserId: " + userId);
                mRightUserId = userId;
                // Needs a suite resolved by connect(). The id is only stored here, and no listener
                // is told.
                mTargetDevice.getRight().setUserId(userId);
            }

            @Override
            public void onResponseConnect(BluetoothDevice device, boolean isConnected) {
                Log.d(TAG, "R onResponseConnect: " + isConnected + " " + mRetryCountR);
                if (!isConnected) { // 重连
                    mRetryCountR++;

                    if (mRetryCountR < 2) {
                        mConnectHelperR.connectDevice(mDeviceR);

                        return;
                    }

                    mConnectHelperR.disconnectDevice();
                } else {
                    if (mConnectHelperR != null) {
                        mConnectHelperR.sendConnectResult(mDeviceR);
                        mConnectHelperR.sendUserMode(device,mHeight);
                    }
                }
                hadConnectResultR = true;
                checkConnect();
            }

            @Override
            public void onResponseBind(BluetoothDevice device, boolean isRight) {
                Log.d(TAG, "R onResponseBind: " + isRight);
                isSensorBindFinishR = isRight;

                checkBindResult();

                hadBindResult = true;
            }

            @Override
            public void onResponseUnbind(BluetoothDevice device, boolean isRight) {
                Log.d(TAG, "R onResponseUnbind: " + isRight);
                isSensorUnbindFinishR = isRight;

                checkUnbindResult();

                hadUnbindResult = true;
            }

            @Override
            public void onResponseDisconnect() {
                mSensorManager.disconnectFromAllSensors();

                ((Activity) mContext).runOnUiThread(() -> {
                    if (mConnectListener != null) {
                        mConnectListener.onShinGuardsDisconnected(mTargetDevice);
                    }
                });
            }

            @Override
            public void onResponseWriteUserId(BluetoothDevice device, boolean result) {
                Log.d(TAG, "R onResponseWriteUserId: " + result);
                // Same retry bound as the left side; an empty id being written means nothing is
                // resent and the failure is passed on.
                if (!result && mRetryCountR < 2 && !TextUtils.isEmpty(mWritingUserId)) {
                    mRetryCountR++;
                    mConnectHelperR.sendUserId(mDeviceR, mWritingUserId);

                    return;
                }

                isWrittenR = true;
                checkWriteUserId(device, result);
            }

            @Override
            public void onResponseReadData(UUID uuid, byte[] data, boolean success) {
                if (BleShinConst.UUID_CHARA_R_FIRMWARE_VERSION.equals(uuid)) {
                    if (success && data != null) {
                        String version = ByteUtil.getFirmwareVersion(data, 0);
                        // Stored on the right record. checkFirmwareVersion reports only when both
                        // records hold a non-empty version, and it passes the left one.
                        mTargetDevice.getRight().setFirmwareVersion(version);

                        Log.d(TAG, "R 获取固件版本成功 " + version);
                    }

                    // Called even after a failed read, so a version already stored on both records
                    // can still be reported.
                    checkFirmwareVersion();
                } else if (BleShinConst.UUID_CHARA_R_HARDWARE_VERSION.equals(uuid)) {
                    if (success && data != null) {
                        String version = ByteUtil.getHardwareVersion(data, 0);
                        mTargetDevice.getRight().setHardwareVersion(version);

                        Log.d(TAG, "获取硬件版本成功 " + version);
                    }

                    checkHardwareVersion();
                }
            }

            @Override
            public void onResponseWriteData(UUID uuid, byte[] bytes, boolean success) {
                if (BleShinConst.UUID_CHARA_W_SET_DEVICE.equals(uuid)) {
                    if (bytes != null) {
                        int command = bytes[0];
                        switch (command) {
                            case 0x05:
                                if (!success && mRetryCountR < 2) {
                                    if (!mRightWritten) {
                                        mRetryCountR++;
                                        mConnectHelperR.sendWriteName(mDeviceR, mNewName);

                                        return;
                                    }
                                }

                                mRightWritten = success;

                                checkWriteNameResult();
                                hadWritten = true;
                                break;

                            case 0x09:
                                Log.e(TAG, "onResponseWriteData: right " + success + " count " + mRetryCountR);
                                if (success) {
                                    checkClearResult(true);
                                } else if (mRetryCountR < 2) {
                                    if (mConnectHelperR != null) {
                                        mRetryCountR++;
                                        mConnectHelperR.sendClearData(mDeviceR);
                                    }
                                } else {
                                    checkClearResult(false);
                                }
                                break;

                            case 0x0A:
                                if (!success && mRetryCountR < 2 && mConnectHelperR != null
                                        && mConnectHelperR.isConnected()) {
                                    mRetryCountR++;
                                    mConnectHelperR.sendConnectResult(mDeviceR);
                                }

                                break;
                        }
                    }
                }
            }

            @Override
            public void onDataUpdated(BluetoothDevice device, byte[] bytes) {
                // false tags this data as coming from the right side.
                mSyncDataHelper.processSyncData(bytes, false);
            }

            @Override
            public void onBluetoothStatChange(BluetoothDevice device, BatteryInfo batteryInfo) {
                if (mTargetDevice == null || mTargetDevice.getRight() == null) {
                    return;
                }

                mTargetDevice.getRight().setBatteryInfo(batteryInfo);

                informDeviceBatteryStatusChanged();
            }

            @Override
            public void onPairSuccess(BluetoothDevice device, boolean result) {
                onDevicePairSuccess(device, result);
            }

            @Override
            public void onUnpairSuccess(BluetoothDevice device, boolean result) {
                onDeviceUnpairSuccess(device, result);
            }
        });
    }


    /**
     * Stays silent until both sides have answered. It then asks SensorManager for the live state
     * instead of trusting the callbacks, and reports success only if both links are up.
     */
    protected void checkConnect() {
        Log.d(TAG, "判断是否连接成功");
        if (hadConnectResultL && hadConnectResultR) {
            Log.d(TAG, "checkConnect: left " + SensorManager.getInstance().isConnected(mDeviceL) + " right " + SensorManager.getInstance().isConnected(mDeviceR));
            // Computed before posting, so the UI thread sees the state at this moment.
            boolean connected = SensorManager.getInstance().isConnected(mDeviceL)
                    && SensorManager.getInstance().isConnected(mDeviceR);
            if (mConnectListener != null) {
                ((Activity) mContext).runOnUiThread(() -> {
                    if (connected) {
                        mConnectListener.onShinGuardsConnected(mTargetDevice);
                    } else {
                        mConnectListener.onShinGuardsFailedToConnect(mTargetDevice);
                    }
                });
            }
        }
    }

    /**
     * Needs a resolved suite with both records present, and reports the left firmware version.
     */
    protected void checkFirmwareVersion() {
        if (!TextUtils.isEmpty(mTargetDevice.getLeft().getFirmwareVersion())
                && !TextUtils.isEmpty(mTargetDevice.getRight().getFirmwareVersion())) {
            if (mHandleListener != null) {
                ((Activity) mContext).runOnUiThread(() ->
                        mHandleListener.onShinGuardsFirmwareVersionRead(mTargetDevice,
                                mTargetDevice.getLeft().getFirmwareVersion()));
            }
        }
    }

    protected void checkHardwareVersion() {
        if (!TextUtils.isEmpty(mTargetDevice.getLeft().getHardwareVersion())
                && !TextUtils.isEmpty(mTargetDevice.getRight().getHardwareVersion())) {
            if (mHandleListener != null) {
                ((Activity) mContext).runOnUiThread(() ->
                        mHandleListener.onShinGuardsHardwareVersionRead(mTargetDevice,
                                mTargetDevice.getLeft().getHardwareVersion()));
            }
        }
    }

    /**
     * When both sides are bound and a user id was given, the outcome comes later from the id
     * write. Otherwise it is reported here, which includes a successful bind with no id.
     */
    protected void checkBindResult() {
        if (hadBindResult) {
            boolean bindResult = isSensorBindFinishL && isSensorBindFinishR;
            if (bindResult && !TextUtils.isEmpty(mUserId)) {
                writeUserId(mUserId);

                return;
            }

            if (mBindListener != null) {
                ((Activity) mContext).runOnUiThread(() -> mBindListener.onShinGuardsMarkBindStatus(mTargetDevice, bindResult));
            }
        }
    }

    /**
     * When both sides are unbound the fixed id "0000" is written and the outcome comes later. A
     * failure is reported here.
     */
    protected void checkUnbindResult() {
        if (hadUnbindResult) {
            boolean unbindResult = isSensorUnbindFinishL && isSensorUnbindFinishR;
            if (unbindResult) {
                writeUserId("0000");

                return;
            }

            if (mBindListener != null) {
                ((Activity) mContext).runOnUiThread(() -> mBindListener.onShinGuardsMarkUnBindStatus(mTargetDevice, unbindResult));
            }
        }
    }

    /**
     * An empty id sends nothing and leaves writing unchanged. Otherwise both sides are reset to
     * unwritten and sent the same id.
     */
    protected void writeUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            writing = true;
            isWrittenL = false;
            isWrittenR = false;
            mWritingUserId = userId;
            mConnectHelperL.sendUserId(mDeviceL, userId);
            mConnectHelperR.sendUserId(mDeviceR, userId);
        }
    }


    /**
     * Ignored unless a write is in progress. Success waits until both sides are written, while any
     * failure reports false at once and clears writing. Example: left fails after its retry and
     * false is reported, so a later right success is ignored.
     */
    protected void checkWriteUserId(BluetoothDevice device, boolean result) {
        if (writing) {
            if (result) {
                if (isWrittenL && isWrittenR) {
                    bindHandleObserver(true);
                }
            } else {
                bindHandleObserver(false);
            }
        }
    }

    /**
     * mInstructionType is read when the UI runnable runs. If it is neither BINDING nor UNBINDING,
     * nothing is reported.
     */
    protected void bindHandleObserver(boolean success) {
        writing = false;

        if (mBindListener != null) {
            ((Activity) mContext).runOnUiThread(() -> {
                if (mInstructionType == ShinGuardInstructionType.BINDING) {
                    mBindListener.onShinGuardsMarkBindStatus(mTargetDevice, success);
                } else if (mInstructionType == ShinGuardInstructionType.UNBINDING) {
                    mBindListener.onShinGuardsMarkUnBindStatus(mTargetDevice, success);
                }
            });
        }
    }

    /**
     * Reports true only when both sides wrote the name.
     */
    protected void checkWriteNameResult() {
        if (hadWritten) {
            if (mHandleListener != null) {
                ((Activity) mContext).runOnUiThread(() ->
                        mHandleListener.onShinGuardsNameChanged(mLeftWritten && mRightWritten));
            }
        }
    }

    /**
     * Success needs two calls: left success sets hadClear with no callback, then right success
     * reports true. Each failure reports false straight away.
     */
    protected void checkClearResult(boolean success) {
        if (success) {
            if (hadClear) {
                if (mHandleListener != null) {
                    ((Activity) mContext).runOnUiThread(() -> mHandleListener.onShinGuardsStatsClean(true));
                }
            }

            hadClear = true;
        } else {
            if (mHandleListener != null) {
                ((Activity) mContext).runOnUiThread(() -> mHandleListener.onShinGuardsStatsClean(false));
            }
        }
    }

    protected void informDeviceBatteryStatusChanged() {
        if (mHandleListener != null) {
            ((Activity) mContext).runOnUiThread(() -> mHandleListener.onShinGuardsBatteryStatusChanged(mTargetDevice));
        }
    }

    /**
     * Marks whichever side matches the device address. It reports true once both records are
     * paired and false on any failed reply. A success while the other side is still unpaired
     * reports nothing. The debug listener is called on the calling thread.
     */
    protected void onDevicePairSuccess(BluetoothDevice device, boolean result) {
        ScanBleDevice leftDevice = mTargetDevice.getLeft();
        ScanBleDevice rightDevice = mTargetDevice.getRight();

        if (isLeftDevice(device)) {
            leftDevice.setPaired(result);
        }

        if (isRightDevice(device)) {
            rightDevice.setPaired(result);
        }

        if (mDebugListener != null) {
            if (leftDevice.getPaired() && rightDevice.getPaired()) {
                mDebugListener.onShinGuardsPair(true);
            } else {
                if (!result) {
                    mDebugListener.onShinGuardsPair(false);
                }
            }
        }
    }

    /**
     * Mirror of pairing: a successful reply marks that side unpaired, and true is reported once
     * neither side is paired.
     */
    protected void onDeviceUnpairSuccess(BluetoothDevice device, boolean result) {
        ScanBleDevice leftDevice = mTargetDevice.getLeft();
        ScanBleDevice rightDevice = mTargetDevice.getRight();

        if (isLeftDevice(device)) {
            leftDevice.setPaired(!result);
        }

        if (isRightDevice(device)) {
            rightDevice.setPaired(!result);
        }

        if (mDebugListener != null) {
            if (!leftDevice.getPaired() && !rightDevice.getPaired()) {
                mDebugListener.onShinGuardsUnpair(true);
            } else {
                if (!result) {
                    mDebugListener.onShinGuardsUnpair(false);
                }
            }
        }
    }


    /**
     * Null-safe; compares the device address with the suite's left MAC.
     */
    protected boolean isLeftDevice(BluetoothDevice device) {
        return mTargetDevice != null
                && mTargetDevice.getLeftDevice() != null
                && device != null
                && device.getAddress().equals(mTargetDevice.getLeftMacAddress());
    }

    protected boolean isRightDevice(BluetoothDevice device) {
        return mTargetDevice != null
                && mTargetDevice.getRightDevice() != null
                && device != null
                && device.getAddress().equals(mTargetDevice.getRightMacAddress());
    }

    /**
     * get scan device
     * @param leftMac :  设备左脚唯一标志
     * @param rightMac 设备右脚唯一标志
     * @return 扫描到的设备
     */
    protected ShinSuiteModel getSuiteModel(String leftMac, String rightMac) {
        if (!TextUtils.isEmpty(leftMac) && !TextUtils.isEmpty(rightMac)) {
            ScanBleDevice leftDevice = null;
            ScanBleDevice rightDevice = null;

            for (ScanBleDevice device : mBleDevices) {
                if (device.getBluetoothDevice().getAddress().equals(leftMac)) {
                    leftDevice = device;
                } else if (device.getBluetoothDevice().getAddress().equals(rightMac)) {
                    rightDevice = device;
                }

                if (leftDevice != null && rightDevice != null) {
                    mDeviceL = leftDevice.getBluetoothDevice();
                    mDeviceR = rightDevice.getBluetoothDevice();

                    ShinSuiteModel suite = new ShinSuiteModel();
                    suite.setLeft(leftDevice);
                    suite.setRight(rightDevice);
                    suite.setName(getShortDeviceName(leftDevice.getDeviceName()));

                    return suite;
                }
            }
        }

        return null;
    }


}
