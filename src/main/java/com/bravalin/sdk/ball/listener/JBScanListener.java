package com.bravalin.sdk.ball.listener;

import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.ScanBleDevice;

/**
 * 功 能：搜索监听
 */

public interface JBScanListener {
    /**
     * Find scan ble device. 搜索到设备
     *
     * @param device the device
     */
    void findScanBleDevice(ScanBleDevice device);

    /**
     * Show scan device，循环调用。返回所有搜索到的，包括之前的，循环调用
     */
    void showScanDevice();
    /**
     * 停止搜索设备
     */
    void showStopScanDevice();

    /**
     * Show error.搜索错误。
     *检查扫描，服务，无法识别设备,搜索超时。
     * @param state the state
     */
    void showError(ScanErrorState state);
}
