package com.bravalin.JoyBasketball.g;

/**
 * A view that shows a progress value; RoundProbar and PowerView implement it and ChargeController
 * drives it.
 */
public interface ProgressDisplay {

    void setProgress(int progress);
}
