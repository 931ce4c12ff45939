/*
 * Sends bind-screen commands for a left/right shin guard pair through the shared ShinGuardManager.
 * It reuses the base presenter's registered listeners, so each result (the user id, the bind
 * status) comes back later through the base class's callbacks rather than as a return value.
 */
package com.bravalin.insaitjoy.modules.ble.presenter;

import android.app.Activity;

import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.shinguard.ShinGuardManager;

/***
 * @func 股靴绑定
 *
 */
public class ShinBindPresenter extends ShinBleConnectPresenter {

    public ShinBindPresenter(Activity activity, IBleConnectListener iBleConnectListener) {
        super(activity, iBleConnectListener);
    }

    //读取设备用户id.绑定前在调用
    public void getDeviceUserId() {
        // The id arrives later in onUserIdRead, which forwards it to the UI listener when one is
        // set.
        ShinGuardManager.getInstance().userIdRead();
    }

    public void startLedDetect() {
        ShinGuardManager.getInstance().openLED();
    }

    public void endLedDetect() {
        ShinGuardManager.getInstance().closeLED();
    }

    public void bindSuiteModel() {
        // Reads mConnectSuiteModel, so connectSuiteModel or reset must have set it first. The bind
        // outcome returns through the base bind listener to deviceBindResult.
        ShinGuardManager.getInstance().setupTargetDevice(mConnectSuiteModel.getLeft().getAddress()
                , mConnectSuiteModel.getRight().getAddress());
        ShinGuardManager.getInstance().binding(BaseApp.getInstance().getUserId_2());
    }
    
}
