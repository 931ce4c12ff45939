/*
 * Callbacks a BLE scan screen implements to report its view type, show each found device, show
 * scanning and stopped states, and show a scan error.
 */
package com.bravalin.insaitjoyball.modules.ble.ui.inter;

import com.bravalin.sdk.ble.model.ScanBleDevice;

public interface IBleScanView {

    /**
     * The two view types that getCurrentViewType can report.
     */
    enum BleViewState {
        Scan, Conect
    }

    /**
     * Reasons passed to showError.
     */
    enum ScanError {
        NotSupportBle, BleClose
    }

    /**
     * 返回当前视图的类型
     * @return 当前视图类型
     */
    BleViewState getCurrentViewType();

    /**
     * @param scanBleDevice 扫描到设备后的回调函数
     */
    void findDevice(ScanBleDevice scanBleDevice);

    /**
     * 显示扫描
     */
    void showScanDevice();

    /**
     * 显示停止扫描
     */
    void showStopScanDevice();

    /**
     * 显示错误信息
     */
    void showError(ScanError scanError);
}
