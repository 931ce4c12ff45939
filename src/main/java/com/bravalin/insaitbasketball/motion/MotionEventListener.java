/*
 * Receives each event MotionManager's checks produce, synchronously during sample processing.
 */
package com.bravalin.insaitbasketball.motion;

public interface MotionEventListener {
	
	void onEvent(MotionEvent event);
	
}
