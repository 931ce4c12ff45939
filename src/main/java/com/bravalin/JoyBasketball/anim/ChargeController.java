package com.bravalin.JoyBasketball.anim;

import com.bravalin.JoyBasketball.views.BatteryView;

/**
 * The charging animation of BatteryView's ring; the same as l.ChargeController.
 */
public class ChargeController extends com.bravalin.JoyBasketball.l.ChargeController {

    public ChargeController(BatteryView view) {
        super(view);
    }
}
