package com.bravalin.sdk.shinguard.listener;

/**
 * Outcome of pairing the two guards with each other (debug screen).
 */
public interface SGDebugListener {
    void onShinGuardsPair(boolean success);

    void onShinGuardsUnpair(boolean success);
}
