/*
 * Receives detected motion events; any subclass, such as a dribble event, fits onEvent.
 */
package com.bravalin.sdk.ball.basketball.motion;

public interface MotionEventListener {
    void onEvent(MotionEvent event);
}
