package com.bravalin.sdk.shinguard.listener;

import com.bravalin.sdk.shinguard.ShinSuiteModel;

/**
 * Outcome of binding the pair to a user and of releasing it.
 */
public interface SGBindListener {
    void onShinGuardsMarkBindStatus(ShinSuiteModel shinSuiteModel, boolean success);

    void onShinGuardsMarkUnBindStatus(ShinSuiteModel shinSuiteModel, boolean success);
}
