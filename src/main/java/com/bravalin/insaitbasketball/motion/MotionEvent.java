/*
 * Serializable result objects returned by the motion detectors and passed on to listeners. The
 * base carries a strength and a wall-clock creation time. Each subclass adds the measurements its
 * detector fills, such as frequency for dribbling and circling, or the air-ball flag and spin
 * speed for layups.
 */
package com.bravalin.insaitbasketball.motion;

import java.io.Serializable;

public class MotionEvent implements Serializable {
	
    public double strength;

    public int totalTimes;
    
    /**
     * Set from System.currentTimeMillis when the event object is built, not from the sample
     * timestamp.
     */
    public long createTime = System.currentTimeMillis();

    public MotionEvent() {

    }

    public static class MotionEventShoot extends MotionEvent {
        public boolean shotMade;
        public boolean isAirBall;
        public double velocity;
        public double shootStrength;
        public double angle;
        public int madeTimes;
        public double timeInterval;
        public double spinSpeed;

        public MotionEventShoot() {
            createTime = System.currentTimeMillis();
        }

    }

    public static class MotionEventDribble extends MotionEvent {
        public double frequency;

        public MotionEventDribble() {
            createTime = System.currentTimeMillis();
        }
    }

    public static class MotionEventCircle extends MotionEvent {
        public double frequency;
        public long time;

        public MotionEventCircle() {
            createTime = System.currentTimeMillis();
        }
    }

    public static class MotionEventLayup extends MotionEvent {
        public boolean isAirBall;
        public double spinSpeed;

        public MotionEventLayup() {
            createTime = System.currentTimeMillis();
        }
    }

}
