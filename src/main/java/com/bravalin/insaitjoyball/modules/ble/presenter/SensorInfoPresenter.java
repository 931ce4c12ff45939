/*
 * Presents a connected sensor's details and drives its firmware upgrade. A SensorInfoHelper sends
 * requests for name, battery, details and rename, and its callback forwards each reply to the
 * ISensorInfoView. A version reply is also passed to UpgradeManager.checkUpgrade, and states 2 or
 * 3 set isRequestSensorUpgrade and show the upgrade prompt. onClickUpgradeAction goes ahead only
 * once that flag is set and the battery and connection checks pass. After the user confirms the
 * precautions dialog, it hands the selected device to UpgradeManager, whose callback reports
 * progress and result back to the view.
 */
package com.bravalin.insaitjoyball.modules.ble.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.dialog.UpgradeChargingAlert;
import com.bravalin.insait.common.dialog.UpgradePrecautionsAlert;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.helper.SensorInfoHelper;
import com.bravalin.insaitjoyball.modules.ble.ui.ISensorInfoView;
import com.bravalin.insaitjoyball.modules.upgrade.UpgradeManager;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.BatteryInfo;

public class SensorInfoPresenter {
    protected Activity mActivity;
    private ISensorInfoView mISensorInfoView;
    private SensorInfoHelper mSensorHelper;
    private UpgradeManager mUpgradeManager;
    /**
     * Only a version reply that needs an upgrade sets this to true, and nothing here clears it, so
     * once set it stays set for the life of this presenter.
     */
    private boolean isRequestSensorUpgrade;

    public SensorInfoPresenter(Activity activity, ISensorInfoView iSensorInfoView) {
        this.mActivity = activity;
        this.mISensorInfoView = iSensorInfoView;
        mSensorHelper = new SensorInfoHelper(activity);
        mSensorHelper.setSensorHelperCallback(new SensorInfoHelper.SensorHelperCallback() {
            @Override
            public void onResponseSensorName(String name) {
               if(mISensorInfoView != null){
                   mISensorInfoView.onShowSensorName(name);
               }
            }

            @Override
            public void onResponseSensorStatus(int status) {
                if(mISensorInfoView != null){
                    mISensorInfoView.onShowSensorStatus(status);
                }
            }

            @Override
            public void onResponseBattery(int battery) {
                if(mISensorInfoView != null){
                    mISensorInfoView.onShowBattery(battery);
                }
            }

            @Override
            public void onResponseVersion(String hardVersion, String softVersion) {
                if(mISensorInfoView != null){
                    mISensorInfoView.onShowVersion(hardVersion, softVersion);
                }
                // Both strings must be non-empty before UpgradeManager is asked, so a reply
                // missing either version updates the view but never enables the upgrade.
                if(!TextUtils.isEmpty(hardVersion) && !TextUtils.isEmpty(softVersion)){
                    int upgradeState = mUpgradeManager.checkUpgrade(hardVersion, softVersion);
                    // 2 and 3 are the states that require a sensor upgrade
                    if (upgradeState == 2
                            || upgradeState == 3) {
                        isRequestSensorUpgrade = true;
                        if(mISensorInfoView != null){
                            mISensorInfoView.onShowRequestUpgrade(true);
                        }
                    }
                }
            }

            @Override
            public void onResponseUseTime(int total, int current) {
                if(mISensorInfoView != null){
                    mISensorInfoView.onShowUseTime(total, current);
                }
            }
        });

        // Battery is requested once at construction, and its reply reaches the view through
        // onResponseBattery above.
        mSensorHelper.sendGetBattery();

        mUpgradeManager = new UpgradeManager(activity);
        mUpgradeManager.setUpgradeManagerCallback(new UpgradeManager.UpgradeManagerCallback() {
            @Override
            public void onSensorUpgradeResult(boolean result) {
                if(mISensorInfoView != null){
                    mISensorInfoView.onUpgradeResult(result);
                }
            }

            // App upgrade results are ignored here; only sensor upgrade results and the upgrading
            // notice reach the view.
            @Override
            public void onAppUpgradeResult(boolean result) {

            }

            @Override
            public void onUpgrading() {
                if(mISensorInfoView != null){
                    mISensorInfoView.onUpgrading();
                }
            }
        });
    }

    /**
     * 注册传感器返回监听
     */
    public void registerListener(){
        mSensorHelper.registerListener();
    }

    /**
     * 取消传感器返回监听
     */
    public void unRegisterListener(){
        mSensorHelper.unRegisterListener();
    }

    /**
     * 获取传感器信息
     */
    public void onGetSensorInfoAction(){
        mSensorHelper.sendGetSensorDetail();
    }

    /**
     * 点击开始升级操作
     */
    public void onClickUpgradeAction(){
        // The && short-circuits, so onCheckUpgrade only runs after a version reply has flagged an
        // upgrade. That check refreshes the battery and may show warning dialogs.
        if (isRequestSensorUpgrade && onCheckUpgrade()) {
            UpgradePrecautionsAlert precautionsAlert = new UpgradePrecautionsAlert(mActivity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The device is read from SensorManager when the user confirms, not when the
                    // presenter was built, so the upgrade targets whichever sensor is selected at
                    // that moment. It is set before runSensorUpgrade starts.
                    mUpgradeManager.setBluetoothDevice(SensorManager.getInstance().getSelectedDevice());
                    mUpgradeManager.runSensorUpgrade();
                }
            });
            precautionsAlert.show();
        }
    }

    /**
     * 更改传感器名字
     */
    public void onEditSensorName(String name){
        mSensorHelper.sendSetName(name);
    }

    /**
     * 固件升级前检查
     */
    private boolean onCheckUpgrade() {
        mSensorHelper.sendGetBattery();
        TipHelper.dismissProgressDialog();
        // This reads the battery info SensorManager holds right now; the request sent above is not
        // waited for. If no info is held, both battery checks are skipped and only the connection
        // decides.
        BatteryInfo battery = SensorManager.getInstance().getSelectBatteryInfo();
        if (battery != null) {
            // state 1: charging
            if (battery.getState() == 1) {
                new UpgradeChargingAlert(mActivity, null).show();
                return false;
            }
            // A volume of 29 shows the low-battery alert and returns false, while 30 passes on to
            // the connection check.
            if (battery.getVolume() < 30) {
                MessageAlert messageAlert = new MessageAlert(mActivity, null);
                messageAlert.setIcon(R.mipmap.ic_electricity);
                messageAlert.setTitle(R.string.sensor_upgrade_battery_title);
                messageAlert.setMessage(R.string.sensor_upgrade_battery_tip);
                messageAlert.setConfirmText(R.string.button_know);
                messageAlert.show();
                return false;
            }
        }
       // Reached when the battery is not charging and has enough volume, or when no battery info
       // is held. The result is then just whether the selected sensor is still connected.
       return SensorManager.getInstance().isConnected();
    }
}
