package com.bravalin.sdk.shinguard.listener;

import com.bravalin.sdk.shinguard.ShinSuiteModel;

/**
 * Connection state of the pair as a whole, delivered on the UI thread.
 */
public interface SGConnectListener {
    void onShinGuardsConnected(ShinSuiteModel shinSuiteModel);

    void onShinGuardsFailedToConnect(ShinSuiteModel shinSuiteModel);

    void onShinGuardsDisconnected(ShinSuiteModel shinSuiteModel);
}
