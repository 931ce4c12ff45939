package com.bravalin.insaitjoy.modules.ble.ui;

import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.List;

/**
 * 蓝牙回调接口
 */

public interface IBleConnectListener {

    /**
     * 扫描回调,获取到扫描到的设备
     * @param devices
     */
    void onScanDevice(List<ShinSuiteModel> devices);

    /**
     * 绑定设备
     * @param bindModel
     * @param success
     */
    void onDeviceBind(ShinSuiteModel bindModel, boolean success);

    /**
     * 解绑设备
     * @param success
     */
    void onDeviceUnbind(boolean success);

    /**
     * 连接设备
     * @param connectModel
     * @param success
     */
    void onDeviceConnect(ShinSuiteModel connectModel, boolean success);

    /**
     * 设备断开
     */
    void onDeviceDisconnect();

    /**
     * 连接设备的user_id
     * @param userId
     */
    void onDeviceUserId(String userId);

    /**
     * 扫描错误回调
     * @param errorState
     */
    void showError(ScanErrorState errorState);

}
