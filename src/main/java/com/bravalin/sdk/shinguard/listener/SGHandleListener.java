package com.bravalin.sdk.shinguard.listener;

import com.bravalin.sdk.shinguard.JoyShinGuardsStat;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

/**
 * Answers to the commands sent to a connected pair.
 */
public interface SGHandleListener {
    /** User id stored on the left guard; null when none is stored. */
    void onUserIdRead(String userId);

    void onShinGuardsFirmwareVersionRead(ShinSuiteModel shinSuiteModel, String firmwareVersion);

    void onShinGuardsHardwareVersionRead(ShinSuiteModel shinSuiteModel, String hardwareVersion);

    void onShinGuardsBatteryStatusChanged(ShinSuiteModel shinSuiteModel);

    void onShinGuardsStatsClean(boolean success);

    /** Session stats of both guards; null when the data could not be read. */
    void onShinGuardsStatSyncData(JoyShinGuardsStat stat);

    void onShinGuardsNameChanged(boolean success);
}
