/*
 * Base for gesture detectors, each reading the shared MotionBuffer given through setDataBuffer.
 */
package com.bravalin.insaitbasketball.motion;

public abstract class Motion {
	protected MotionBuffer mMotionBuffer;
	
	public void setDataBuffer(MotionBuffer buffer) {
		mMotionBuffer = buffer;
	}
	
	public abstract MotionEvent checkEvent();

    public abstract void cleanUp();
	
}
