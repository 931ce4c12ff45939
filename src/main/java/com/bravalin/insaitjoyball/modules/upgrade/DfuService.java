package com.bravalin.insaitjoyball.modules.upgrade;

import android.app.Activity;

import com.bravalin.insait.modules.home.activity.DeviceInfoActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU service that flashes the ball firmware (started by UpgradeManager). Tapping its
 * progress notification opens the device info screen, where the upgrade was started.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DeviceInfoActivity.class;
    }
}
