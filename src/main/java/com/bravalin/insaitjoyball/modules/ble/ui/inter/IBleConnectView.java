/*
 * Callbacks a BLE connect screen implements for loading, success, failure, calibration requests
 * and skipping the connect step.
 */
package com.bravalin.insaitjoyball.modules.ble.ui.inter;

public interface IBleConnectView {
    void showConnectLoading();

    void connectDeviceSuccess();

    void connectDeviceFail();

    void onRequestCalibration();

    void skipConnectAction();
}
