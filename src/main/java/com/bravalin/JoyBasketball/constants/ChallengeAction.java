package com.bravalin.JoyBasketball.constants;

/**
 * How a tap on the drum channel was judged (ChanelView.judgeHit).
 */
public enum ChallengeAction {
    MISS,
    OK,
    PERFECT
}
