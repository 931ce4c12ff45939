package com.bravalin.insait.modules.setting.debug.inter;

import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;

import java.util.List;

/**
 * Callbacks of the shin guard debug screen: single guards found by the scan, connection state and
 * a request to redraw the list.
 */
public interface ShinBleConnectListener {
    void showError(ScanErrorState errorState);

    void onScanDevice(List<ScanBleDevice> devices);

    void onResponseConnect(boolean isConnect);

    void onRefresh();
}
