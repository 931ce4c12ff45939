package com.bravalin.JoyBasketball.callback;

import com.bravalin.JoyBasketball.constants.ChallengeAction;

/**
 * ChanelView events: a circle left unhit (MISS), and all circles have fallen.
 */
public interface CircleMovingListener {

    void onResult(ChallengeAction action);

    void onFinished();
}
