/*
 * Unbinds the shin guard pair saved in the app. Scanning passes that saved pair to the base, which
 * sets its addresses as targets before scanning. unbindSuiteModel sends the unbind command, and
 * its result comes back through the base unbind callback.
 */
package com.bravalin.insaitjoy.modules.ble.presenter;

import android.app.Activity;
import android.bluetooth.le.ScanFilter;

import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.shinguard.ShinGuardManager;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

public class ShinUnbindPresenter extends ShinBleConnectPresenter {
    protected ShinSuiteModel mSuiteModel;

    public ShinUnbindPresenter(Activity activity, IBleConnectListener iBleConnectListener) {
        super(activity, iBleConnectListener);

        // Read once at construction; null means no pair is saved.
        mSuiteModel = BaseApp.getInstance().getShinSuitModel();
    }

    @Override
    public boolean startScanDevice() {
        if (mSuiteModel != null) {
            List<ScanFilter> filters = new ArrayList<>();
            ScanFilter left = new ScanFilter.Builder().setDeviceAddress(mSuiteModel.getLeft().getAddress()).build();
            ScanFilter right = new ScanFilter.Builder().setDeviceAddress(mSuiteModel.getRight().getAddress()).build();
            filters.add(left);
            filters.add(right);
        }
        // With a saved pair, the base sets it as the target before scanning; with null it scans
        // without targets.
        return startScanDevice(mSuiteModel);
    }

    public void unbindSuiteModel(ShinSuiteModel suiteModel) {
        // The result arrives in onShinGuardsMarkUnBindStatus, which clears stats, notifies the UI
        // and disconnects all devices.
        ShinGuardManager.getInstance().setupTargetDevice(suiteModel.getLeft().getAddress()
                , suiteModel.getRight().getAddress());
        ShinGuardManager.getInstance().unbinding();
    }
}
