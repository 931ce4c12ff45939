/*
 * Callbacks a view implements to show a sensor's version, battery, name, status, upgrade request,
 * upgrade progress and result, and usage time.
 */
package com.bravalin.insaitjoyball.modules.ble.ui;

public interface ISensorInfoView {

    void onShowVersion(String hField,String sField);

    void onShowBattery(int battery);

    void onShowSensorName(String mac);

    void onShowSensorStatus(int info);

    void onShowRequestUpgrade(boolean isUpgrade);

    void onUpgrading();

    void onUpgradeResult(boolean isSuccess);

    void onShowUseTime(int day, int min);
}
