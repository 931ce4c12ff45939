/*
 * Base for per-sample motion detectors: subclasses read the MotionBuffer set here and return
 * events from checkEvent.
 */
package com.bravalin.sdk.ball.basketball.motion;

public abstract class Motion {

    protected MotionBuffer mMotionBuffer;

    public abstract MotionEvent checkEvent();

    public abstract void cleanUp();

    public void setDataBuffer(MotionBuffer buffer) {
        mMotionBuffer = buffer;
    }
}
