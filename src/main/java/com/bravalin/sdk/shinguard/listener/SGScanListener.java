package com.bravalin.sdk.shinguard.listener;

import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

/**
 * Scan events of ShinGuardManager, delivered on the UI thread.
 */
public interface SGScanListener {
    void showError(ScanErrorState scanErrorState);

    /** Every advertisement of a shin guard. */
    void findScanBleDevice(ScanBleDevice scanBleDevice);

    /** A left and a right guard that name each other as pair. */
    void findSuiteModel(ShinSuiteModel shinSuiteModel);

    /** Scanning runs again (Bluetooth on, or an upgrade ended). */
    void showScanDevice();

    /** Scanning stopped because Bluetooth went off. */
    void showStopScanDevice();
}
