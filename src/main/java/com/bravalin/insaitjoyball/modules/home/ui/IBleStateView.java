/*
 * Callbacks a view implements to show Bluetooth LE connection progress.
 */
package com.bravalin.insaitjoyball.modules.home.ui;

public interface IBleStateView {

    void onBleConnecting();

    void onBleConnected();

    void onBleConnectFail();

}
