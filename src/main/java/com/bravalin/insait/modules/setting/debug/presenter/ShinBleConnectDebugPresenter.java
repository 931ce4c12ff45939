/*
 * Drives a debug screen for pairs of shin guards. Scan results go into mDevices and are passed on
 * to the listener. The user then picks one left and one right device. Each command goes through
 * runOnPair. If the selected pair is already connected, it runs at once. Otherwise it is stored in
 * mPendingAction, the pair is set as the target and a connect starts. The connect callback runs
 * the stored command, and a failure or disconnect drops it. Bind and unbind results also update
 * the suit model stored in BaseApp. The constructor replaces all listeners on the shared
 * ShinGuardManager.
 */
package com.bravalin.insait.modules.setting.debug.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.setting.debug.inter.ShinBleConnectListener;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.shinguard.JoyShinGuardsStat;
import com.bravalin.sdk.shinguard.ShinGuardManager;
import com.bravalin.sdk.shinguard.ShinSuiteModel;
import com.bravalin.sdk.shinguard.listener.SGBindListener;
import com.bravalin.sdk.shinguard.listener.SGConnectListener;
import com.bravalin.sdk.shinguard.listener.SGDebugListener;
import com.bravalin.sdk.shinguard.listener.SGHandleListener;
import com.bravalin.sdk.shinguard.listener.SGScanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shin guard debug screen: lists every single guard the scan finds, keeps one selected left and
 * one selected right guard, and runs commands on that pair. A command first connects the pair
 * (unless it is already connected) and runs once both guards are connected. Results show as
 * toasts.
 */
public class ShinBleConnectDebugPresenter {
    private final Activity mActivity;
    private final ShinBleConnectListener mListener;
    /**
     * The manager is a shared instance, so the listeners set below replace any listeners set on it
     * elsewhere.
     */
    private final ShinGuardManager mManager = ShinGuardManager.getInstance();
    /**
     * Holds one entry per address, in the order found; onSelectedItem indexes it by the same
     * positions as the list sent to the listener.
     */
    private final List<ScanBleDevice> mDevices = new ArrayList<>();
    private ScanBleDevice mLeft;
    private ScanBleDevice mRight;
    /**
     * Addresses of the connected pair ("left|right"), null when not connected.
     */
    private String mConnectedPair;
    /**
     * The pair a connect was started for; copied into mConnectedPair when the connect succeeds.
     */
    private String mConnectingPair;
    /**
     * At most one waiting command: a newer command replaces one still waiting for its connect.
     */
    private Runnable mPendingAction;

    public ShinBleConnectDebugPresenter(Activity activity, ShinBleConnectListener listener) {
        mActivity = activity;
        mListener = listener;
        mManager.setContext(activity);
        mManager.setScanListener(new SGScanListener() {
            @Override
            public void showError(ScanErrorState scanErrorState) {
                mListener.showError(scanErrorState);
            }

            @Override
            public void findScanBleDevice(ScanBleDevice device) {
                addDevice(device);
            }

            @Override
            public void findSuiteModel(ShinSuiteModel shinSuiteModel) {
            }

            @Override
            public void showScanDevice() {
            }

            @Override
            public void showStopScanDevice() {
            }
        });
        mManager.setConnectListener(new SGConnectListener() {
            @Override
            public void onShinGuardsConnected(ShinSuiteModel shinSuiteModel) {
                // The callback's model is not compared; the pair recorded when the connect started
                // is taken as the connected one.
                mConnectedPair = mConnectingPair;
                mListener.onResponseConnect(true);
                Runnable action = mPendingAction;
                // Cleared before running, so a repeated connect callback cannot run the same
                // command twice.
                mPendingAction = null;
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onShinGuardsFailedToConnect(ShinSuiteModel shinSuiteModel) {
                // Also drops the waiting command, so it does not run after a later, unrelated
                // connect.
                onDisconnected();
                show("connect: failed");
            }

            @Override
            public void onShinGuardsDisconnected(ShinSuiteModel shinSuiteModel) {
                onDisconnected();
            }
        });
        mManager.setBindListener(new SGBindListener() {
            @Override
            public void onShinGuardsMarkBindStatus(ShinSuiteModel shinSuiteModel, boolean success) {
                // Only a successful bind replaces the stored suit model; a failure leaves the old
                // one in place.
                if (success) {
                    BaseApp.getInstance().setShinSuitModel(shinSuiteModel);
                }
                showResult("bind", success);
            }

            @Override
            public void onShinGuardsMarkUnBindStatus(ShinSuiteModel shinSuiteModel, boolean success) {
                if (success) {
                    BaseApp.getInstance().setShinSuitModel(null);
                }
                showResult("unbind", success);
            }
        });
        mManager.setDebugListener(new SGDebugListener() {
            @Override
            public void onShinGuardsPair(boolean success) {
                showResult("pair", success);
            }

            @Override
            public void onShinGuardsUnpair(boolean success) {
                showResult("unpair", success);
            }
        });
        mManager.setHandleListener(new SGHandleListener() {
            @Override
            public void onShinGuardsStatsClean(boolean success) {
                showResult("clear data", success);
            }

            @Override
            public void onShinGuardsStatSyncData(JoyShinGuardsStat stat) {
            }

            @Override
            public void onUserIdRead(String userId) {
            }

            @Override
            public void onShinGuardsFirmwareVersionRead(ShinSuiteModel shinSuiteModel, String version) {
            }

            @Override
            public void onShinGuardsHardwareVersionRead(ShinSuiteModel shinSuiteModel, String version) {
            }

            @Override
            public void onShinGuardsNameChanged(boolean success) {
            }

            @Override
            public void onShinGuardsBatteryStatusChanged(ShinSuiteModel shinSuiteModel) {
            }
        });
    }

    public void startScanDevice() {
        // Checked before the list is cleared, so the old results stay on screen while Bluetooth is
        // off.
        if (!mManager.isBleAvailable()) {
            mListener.showError(ScanErrorState.BleClose);
            return;
        }
        mDevices.clear();
        // A copy is sent, so later scan results do not change the list the listener already holds.
        mListener.onScanDevice(new ArrayList<>(mDevices));
        mManager.startScanning();
    }

    /**
     * Selects the device on its side ("L " names are left, all others right); selecting the
     * selected device again clears that side.
     */
    public void onSelectedItem(int position) {
        ScanBleDevice device = mDevices.get(position);
        // The side comes from the name prefix: "L 7" counts as left, while "R 7" or any other name
        // counts as right.
        if (device.getDeviceName().startsWith("L ")) {
            // Selecting the same address again clears the side; any other device on that side
            // replaces it.
            mLeft = isSame(mLeft, device) ? null : device;
        } else {
            mRight = isSame(mRight, device) ? null : device;
        }
    }

    public void onBindDevice() {
        // The user id is read when the command runs, which may be after the connect finishes.
        runOnPair(() -> mManager.binding(BaseApp.getInstance().getUserId_2()));
    }

    public void onUnBindDevice() {
        runOnPair(mManager::unbinding);
    }

    public void onPairDevice() {
        runOnPair(mManager::pair);
    }

    public void onClearPairSensor() {
        runOnPair(mManager::unpair);
    }

    public void onClearDeviceData() {
        runOnPair(mManager::cleanStatData);
    }

    /**
     * The device SDK offers no step filter command.
     */
    public void onCloseStepFilter() {
        Toast.makeText(mActivity, R.string.shin_debug_step_filter_unsupported, Toast.LENGTH_SHORT).show();
    }

    public void onEnableStepFilter() {
        onCloseStepFilter();
    }

    @Override
    public String toString() {
        return "ShinBleConnectDebugPresenter{devices=" + mDevices.size() + ", left=" + (mLeft != null ? mLeft.getAddress() : null)
                + ", right=" + (mRight != null ? mRight.getAddress() : null) + ", connected=" + mConnectedPair + "}";
    }

    private void addDevice(ScanBleDevice device) {
        // A device seen again under the same address replaces its entry and only asks for a
        // redraw; a new address is appended and the full list is sent.
        for (int i = 0; i < mDevices.size(); i++) {
            if (isSame(mDevices.get(i), device)) {
                mDevices.set(i, device);
                mListener.onRefresh();
                return;
            }
        }
        mDevices.add(device);
        mListener.onScanDevice(new ArrayList<>(mDevices));
    }

    private void runOnPair(Runnable action) {
        // Does nothing, with no message, until both a left and a right device are selected.
        if (mLeft == null || mRight == null) {
            return;
        }
        // Both checks are needed: the recorded pair must match the current selection, and the
        // manager must still report a connection.
        if (pairKey().equals(mConnectedPair) && mManager.isConnected()) {
            action.run();
            return;
        }
        mPendingAction = action;
        mConnectingPair = pairKey();
        // Scanning is stopped before the target is set and the connect begins.
        mManager.stopScanning();
        mManager.setupTargetDevice(mLeft.getAddress(), mRight.getAddress());
        // A connect that fails at once clears the waiting command and asks the user to scan again.
        if (!mManager.connect()) {
            onDisconnected();
            show("connect: devices not found, scan again");
        }
    }

    private void onDisconnected() {
        // mConnectingPair is left as it is; the next runOnPair overwrites it.
        mConnectedPair = null;
        mPendingAction = null;
        mListener.onResponseConnect(false);
    }

    private String pairKey() {
        // Left address first: left "A" and right "B" give "A|B", so swapping the sides gives a
        // different key.
        return mLeft.getAddress() + "|" + mRight.getAddress();
    }

    private static boolean isSame(ScanBleDevice a, ScanBleDevice b) {
        // A null first argument counts as not the same; the second must be non-null with a
        // non-null address.
        return a != null && a.getAddress().equals(b.getAddress());
    }

    private void showResult(String command, boolean success) {
        // The list is redrawn before the toast, so the screen shows the new state along with the
        // result.
        mListener.onRefresh();
        show(command + (success ? ": ok" : ": failed"));
    }

    private void show(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }
}
