/*
 * Drives scanning, connecting, binding, unbinding and resetting of a left/right shin guard pair
 * through the ShinGuardManager singleton, and relays the outcomes to an IBleConnectListener. The
 * constructor registers scan, connect, bind and handle listeners on the manager, so command
 * results arrive as callbacks here. Scan results are deduplicated by id into mSuiteModels and
 * pushed, sorted, to the UI on arrival. A main-thread ticker also pushes them once per second,
 * from startScanDevice until stopScan. A reset is a chain: reset clears stats, a successful clean
 * triggers unbinding, and the unbind callback completes the stored PresenterListener. Subclasses
 * override the protected hooks for version, sync and rename handling.
 */
package com.bravalin.insaitjoy.modules.ble.presenter;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bravalin.insait.common.helper.BasePresenter;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;
import com.bravalin.insaitjoyball.modules.upgrade.helper.UpdateHelper;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.shinguard.JoyShinGuardsStat;
import com.bravalin.sdk.shinguard.ShinGuardManager;
import com.bravalin.sdk.shinguard.ShinSuiteModel;
import com.bravalin.sdk.shinguard.algorithm.ShinGuardStats;
import com.bravalin.sdk.shinguard.listener.SGBindListener;
import com.bravalin.sdk.shinguard.listener.SGConnectListener;
import com.bravalin.sdk.shinguard.listener.SGHandleListener;
import com.bravalin.sdk.shinguard.listener.SGScanListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShinBleConnectPresenter extends BasePresenter implements SGHandleListener {
    public static final String TAG = "ShinBleConnectPresenter";
    /**
     * Bound to the main looper, so the scan ticker and the subclasses' posted callbacks run on the
     * UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The pair chosen by connectSuiteModel or reset. deviceConnectResult reports this pair rather
     * than the one the SDK passes back, and binding uses its addresses.
     */
    protected ShinSuiteModel mConnectSuiteModel;
    /**
     * Scan results with unique ids. Entries are added in findSuiteModel and emptied by clearList,
     * and this same list instance is handed to the UI.
     */
    protected List<ShinSuiteModel> mSuiteModels = new ArrayList<>();
    protected boolean mStopRunCountdownTime;

    /**
     * The lowest versions reported so far across both guards: hardware by string order, firmware
     * by numeric value. They are not cleared in this class, so they carry over between reads.
     */
    protected String mHardwareVersion;
    protected String mFirmwareVersion;

    protected boolean isScanRunning;
    /**
     * Guards startScanDevice and stopScan, so a start and a stop from different threads don't
     * interleave their list, ticker and SDK calls.
     */
    protected final Object mScanLock = new Object();

    protected IBleConnectListener mIBleConnectListener;
    protected Activity mActivity;
    protected UpdateHelper mUpdateHelper;

    protected Thread mThread;
    /**
     * True from reset until the next unbind callback. It gates the unbinding in
     * onShinGuardsStatsClean and the completion of the reset callback.
     */
    protected boolean isResetting;
    protected PresenterListener mResetCallback;

    public ShinBleConnectPresenter(Activity activity, IBleConnectListener iBleConnectListener) {
        // Gives the shared manager the context and the user's height and weight before any command
        // is sent.
        ShinGuardManager.getInstance().setContext(activity);
        ShinGuardManager.getInstance().setPhysicalSigns(BaseApp.getInstance().getUserInfo().getHeightInt()
                , BaseApp.getInstance().getUserInfo().getWeightInt());
        ShinGuardManager.getInstance().setScanListener(new SGScanListener() {
            @Override
            public void showError(ScanErrorState scanErrorState) {
            }

            @Override
            public void findScanBleDevice(ScanBleDevice scanBleDevice) {
            }

            @Override
            public void findSuiteModel(ShinSuiteModel shinSuiteModel) {
                // Ids are compared with equals, so a pair found again during the same scan is
                // ignored. The UI is refreshed only when a new id appears.
                boolean isExist = false;
                for (ShinSuiteModel shinSuiteModel1 : mSuiteModels) {
                    if (shinSuiteModel1.getId().equals(shinSuiteModel.getId())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    //添加时
                    mSuiteModels.add(shinSuiteModel);
                    //回调刷新
                    checkScanDevices();
                }
            }

            @Override
            public void showScanDevice() {
            }

            @Override
            public void showStopScanDevice() {
            }
        });

        ShinGuardManager.getInstance().setConnectListener(new SGConnectListener() {
            @Override
            public void onShinGuardsConnected(ShinSuiteModel shinSuiteModel) {
                //连接成功时
                deviceConnectResult(true, shinSuiteModel);
            }

            @Override
            public void onShinGuardsFailedToConnect(ShinSuiteModel shinSuiteModel) {
                //连接失败时
                deviceConnectResult(false, shinSuiteModel);
            }

            @Override
            public void onShinGuardsDisconnected(ShinSuiteModel shinSuiteModel) {
                //断开连接时
                if (mIBleConnectListener != null) {
                    // The UI is told first, then disconnectAllDevices drops any link that remains.
                    mIBleConnectListener.onDeviceDisconnect();
                }
                Log.e(TAG, "onResponseDisconnect: ");
                ShinGuardManager.getInstance().disconnectAllDevices();
            }
        });

        ShinGuardManager.getInstance().setBindListener(new SGBindListener() {
            @Override
            public void onShinGuardsMarkBindStatus(ShinSuiteModel shinSuiteModel, boolean b) {
                //绑定时
                deviceBindResult(b, shinSuiteModel);
            }

            @Override
            public void onShinGuardsMarkUnBindStatus(ShinSuiteModel shinSuiteModel, boolean b) {
                // The flag is snapshotted and cleared before cleanStatData. Its clean callback
                // then sees isResetting false and won't call unbinding again, while the snapshot
                // still decides whether this unbind finishes a reset.
                final boolean resetting = isResetting;
                isResetting = false;
                ShinGuardManager.getInstance().cleanStatData();
                if (mIBleConnectListener != null) {
                    mIBleConnectListener.onDeviceUnbind(b);
                }
                Log.e(TAG, "onResponseUnbindResult: ");
                ShinGuardManager.getInstance().disconnectAllDevices();
                if (resetting) {
                    if (null != mResetCallback) {
                        // The stored callback receives the unbind result only when this unbind was
                        // started by a reset.
                        mResetCallback.completionBlock(b);
                    }
                }
            }
        });
        ShinGuardManager.getInstance().setHandleListener(this);
        mActivity = activity;
        mIBleConnectListener = iBleConnectListener;
        mUpdateHelper = new UpdateHelper();
        Log.e(TAG, "ShinBleConnectPresenter: ");
        // Each presenter starts with no connected devices.
        ShinGuardManager.getInstance().disconnectAllDevices();
    }

    //卸载
    public void shinUnRegisterListener() {
        //执行扫描结束指令
        stopScan();
        //中断线程
        if (mThread != null) {
            mThread.interrupt();
        }
        // Clearing the listener and activity turns later SDK callbacks into no-ops for the UI,
        // since the callbacks check the listener for null before using it.
        mIBleConnectListener = null;
        mActivity = null;
        mResetCallback = null;
        isResetting = false;
    }

    /***
     * @func 每秒整点刷新扫描结果
     */
    protected final Runnable mCheckScanTicker = new Runnable() {
        @Override
        public void run() {
            // Rounds up to the next whole second of uptime. At 12345 ms, 12345 % 1000 = 345, so
            // the next run is at 12345 + 655 = 13000; at exactly 13000 it goes to 14000. The
            // ticker reposts itself until stopCheckScan removes it.
            long nowTime = SystemClock.uptimeMillis();
            long nextTime = nowTime + (1000 - nowTime % 1000);
            checkScanDevices();
            mHandler.postAtTime(mCheckScanTicker, nextTime);
        }
    };

    /****************************************************辅助*********************************************************/

    public void clearList() {

        if (mSuiteModels != null && mSuiteModels.size() > 0) {
            mSuiteModels.clear();
        }
        if (mIBleConnectListener != null) {
            // Sends a fresh empty list so the UI drops stale rows even when there were none.
            mIBleConnectListener.onScanDevice(new ArrayList<>());
        }
    }


    public boolean isConnected(ShinSuiteModel shinSuiteModel) {
        return ShinGuardManager.getInstance().isConnected();
    }

    /***
     * @func 重置设备
     */
    public void reset(ShinSuiteModel shinSuiteModel, PresenterListener resetCallback) {
        // Starts the reset chain. The stored callback later receives false if the clean fails, or
        // the unbind result after a successful clean and unbind.
        isResetting = true;
        mConnectSuiteModel = shinSuiteModel;
        //本地数据清除
        ShinGuardManager.getInstance().cleanStatData();
        mResetCallback = resetCallback;
    }

    public VersionModel getVersionModel() {
        // Prefers the newest published version and falls back to the minimum only when no maximum
        // exists.
        VersionModel minVersionModel = mUpdateHelper.getMaxVersion(EDeviceType.SHINGUARD);
        if (minVersionModel != null) {
            return minVersionModel;
        }
        return mUpdateHelper.getMinVersion(EDeviceType.SHINGUARD);
    }

    /***
     * @func 蓝牙搜索开始
     */
    public boolean startScanDevice() {
        return startScanDevice(null);
    }

    /***
     * @func 蓝牙搜索开始
     */
    public boolean startScanDevice(ShinSuiteModel shinSuiteModel) {
        synchronized (mScanLock) {
            // Returns false with a BleClose error when Bluetooth is unavailable. Otherwise it
            // returns true even if startScanning fails; that result is kept in isScanRunning.
            if (!ShinGuardManager.getInstance().isBleAvailable()) {
                mIBleConnectListener.showError(ScanErrorState.BleClose);
                return false;
            }
            // Results are emptied before each scan, so only devices found in this run are listed.
            clearList();
            if (shinSuiteModel != null) {
                //避免未完全解绑
                ShinGuardManager.getInstance().setupTargetDevice(shinSuiteModel.getLeft().getAddress(), shinSuiteModel.getRight().getAddress());
            }
            isScanRunning = ShinGuardManager.getInstance().startScanning();
            // The first post runs the ticker right away, refreshing the UI once, and later runs
            // align to whole seconds.
            mHandler.post(mCheckScanTicker);
            return true;
        }
    }

    /***
     * @func 蓝牙搜索结束
     */
    public void stopScan() {
        synchronized (mScanLock) {
            isScanRunning = false;
            mStopRunCountdownTime = true;
            // Removing the ticker ends the periodic UI refresh before the SDK scan itself is
            // stopped.
            stopCheckScan();
            ShinGuardManager.getInstance().stopScanning();
        }
    }

    public int checkUpgrade() {
        // Returns -1 when no firmware version has been read yet and 2 when it is below the
        // minimum. Otherwise it compares against the maximum: 1 above, 3 below, 0 equal or no
        // maximum. With versions resolved to 1.5 current, 1.2 minimum and 2.0 maximum, 1.5 is not
        // below 1.2, then 1.5 < 2.0 gives 3.
        if (TextUtils.isEmpty(mFirmwareVersion)) {
            return -1;
        }
        double current = UpdateHelper.resolveVersionStr(mFirmwareVersion);
        UpdateHelper updateHelper = new UpdateHelper();
        VersionModel oldVersionModel = updateHelper.getMinVersion(EDeviceType.SHINGUARD);
        if (oldVersionModel != null) {
            double oldVersion = UpdateHelper.resolveVersionStr(oldVersionModel.firmwareVersion);
            if (current < oldVersion) {
                return 2;
            }
        }
        VersionModel newVersionModel = updateHelper.getMaxVersion(EDeviceType.SHINGUARD);
        if (newVersionModel != null) {
            double newVersion = UpdateHelper.resolveVersionStr(newVersionModel.firmwareVersion);
            if (current > newVersion) {
                return 1;
            } else if (current < newVersion) {
                return 3;
            } else {
                return 0;
            }
        }
        return 0;
    }


    /***
     * @func 连接设备
     */
    public void connectSuiteModel(ShinSuiteModel shinSuiteModel) {

        // Same Bluetooth check as scanning. On success mConnectSuiteModel is replaced before
        // connecting, and both the left and right addresses are read from it.
        if (!ShinGuardManager.getInstance().isBleAvailable()) {
            mIBleConnectListener.showError(ScanErrorState.BleClose);
            return;
        }

        mConnectSuiteModel = shinSuiteModel;
        connectDevices(mConnectSuiteModel.getLeft().getAddress(), mConnectSuiteModel.getRight().getAddress());
    }

    /***
     * @func 断开设备调用
     */
    public void disconnect() {
        ShinGuardManager.getInstance().disconnectAllDevices();
    }


    /***
     * @func 连接设备流程
     */
    protected void connectDevices(String left, String right) {
        // Targets are set first so connect aims at this pair. The scan is stopped after connect is
        // issued, which also ends the ticker.
        ShinGuardManager.getInstance().setupTargetDevice(left, right);
        ShinGuardManager.getInstance().connect();
        stopScan();
    }

    /***
     * @func 检测扫描到的设备
     */
    protected void checkScanDevices() {

        // Sorts ascending by id string, so rows keep a stable order across refreshes while new
        // devices arrive.
        Collections.sort(mSuiteModels, new Comparator<ShinSuiteModel>() {
            @Override
            public int compare(ShinSuiteModel o1, ShinSuiteModel o2) {
                return o1.getId().compareTo(o2.getId());
            }
        });
        if (mIBleConnectListener != null) {
            mIBleConnectListener.onScanDevice(mSuiteModels);
        }
    }

    /***
     * @func 绑定,连接 ,InfoPresenter 中的版本信息
     */
    protected void deviceVersionResult(String firmwareVersion, String hardwareVersion) {
        //左右删除的情况，考虑需要用什么值
        if (firmwareVersion != null) {
            // Keeps the lower of the stored and incoming firmware versions by numeric value, e.g.
            // "1.2.0" against "1.3.0" keeps "1.2.0". A null input changes nothing.
            if (mFirmwareVersion != null) {
                // Both version callbacks call this with the field they have already lowered, so
                // here the comparison is equal and nothing changes. Subclasses override this
                // method as the notification hook.
                int byFirmwareVersion = Double.compare(UpdateHelper.resolveVersionStr(mFirmwareVersion),
                        UpdateHelper.resolveVersionStr(firmwareVersion));
                if (byFirmwareVersion > 0) {
                    mFirmwareVersion = firmwareVersion;
                }
            } else {
                mFirmwareVersion = firmwareVersion;
            }
        }
    }

    /***
     * @func 设备连接
     */
    protected void deviceConnectResult(boolean isSuccess, ShinSuiteModel shinSuiteModel) {
        if (mIBleConnectListener != null) {
            if (isSuccess) {
                // Reports mConnectSuiteModel, not the pair supplied by the SDK callback.
                mIBleConnectListener.onDeviceConnect(mConnectSuiteModel, true);
            } else {
                mIBleConnectListener.onDeviceConnect(mConnectSuiteModel, false);
            }
        }
    }


    /***
     * @func 设备绑定
     */
    protected void deviceBindResult(boolean isSuccess, ShinSuiteModel shinSuiteModel) {
        if (mIBleConnectListener != null) {
            if (isSuccess) {
                // Unlike connect, this reports the pair the SDK passed back.
                mIBleConnectListener.onDeviceBind(shinSuiteModel, true);
            } else {
                mIBleConnectListener.onDeviceBind(shinSuiteModel, false);
            }
        }
    }

    /***
     * @func 停止刷新 - 关闭扫描结果的定时刷新
     */
    protected void stopCheckScan() {
        // Handler.hasCallbacks exists only from API 29. Older versions call removeCallbacks
        // directly, which does nothing when no ticker is queued.
        if (Build.VERSION.SDK_INT >= 29) {
            if (mHandler.hasCallbacks(mCheckScanTicker)) {
                mHandler.removeCallbacks(mCheckScanTicker);
            }
        } else {
            mHandler.removeCallbacks(mCheckScanTicker);
        }
    }

    @Override
    public void onUserIdRead(String s) {
        if (null != mIBleConnectListener) {
            mIBleConnectListener.onDeviceUserId(s);
        }
    }

    @Override
    public void onShinGuardsFirmwareVersionRead(ShinSuiteModel shinSuiteModel, String firmwareVersion) {
        //左右可能存在版本号不一致的情况，不要采用最新传入的。
        //取左右中的较低值
        if (firmwareVersion != null) {
            // Left and right report separately. The numerically lower value is kept, then
            // passed on so subclasses can react.
            if (mFirmwareVersion != null) {
                int byFirmwareVersion = Double.compare(UpdateHelper.resolveVersionStr(mFirmwareVersion),
                        UpdateHelper.resolveVersionStr(firmwareVersion));
                if (byFirmwareVersion > 0) {
                    mFirmwareVersion = firmwareVersion;
                }
            } else {
                mFirmwareVersion = firmwareVersion;
            }
            // Called on each non-null read even when the stored value didn't change, so subclasses
            // hear every read.
            deviceVersionResult(mFirmwareVersion, mHardwareVersion);
        }
    }

    @Override
    public void onShinGuardsHardwareVersionRead(ShinSuiteModel shinSuiteModel, String hardwareVersion) {
        //取左右中的较低值
        if (hardwareVersion != null) {
            if (mHardwareVersion != null) {
                // Compared as plain strings, character by character: "A2" against "A1" keeps "A1".
                int byHardwareVersion = mHardwareVersion.compareTo(hardwareVersion);
                if (byHardwareVersion > 0) {
                    mHardwareVersion = hardwareVersion;
                }
            } else {
                mHardwareVersion = hardwareVersion;
            }
            deviceVersionResult(mFirmwareVersion, mHardwareVersion);
        }
    }

    @Override
    public void onShinGuardsBatteryStatusChanged(ShinSuiteModel shinSuiteModel) {

    }

    @Override
    public void onShinGuardsStatsClean(boolean isSuccess) {
        // A failed clean reports false to any stored reset callback, whether or not a reset is
        // running.
        if (!isSuccess) {
            if (null != mResetCallback) {
                mResetCallback.completionBlock(false);
            }
        }
        //重置且清除成功
        if (isResetting && isSuccess) {
            // Only a successful clean during a reset moves on to unbinding. The cleans issued
            // after a sync or an unbind have isResetting false and stop here.
            ShinGuardManager.getInstance().unbinding();
        }
    }

    @Override
    public void onShinGuardsStatSyncData(JoyShinGuardsStat joyShinGuardsStat) {

    }

    protected void onSyncDataFinished(ShinGuardStats shinGuardStats) {
    }


    @Override
    public void onShinGuardsNameChanged(boolean b) {

    }
}
