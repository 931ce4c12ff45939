package com.bravalin.sdk.ball.basketball.motion;

import java.io.Serializable;

/**
 * The shared result type for the motion detectors. The constructor stamps createTime from
 * System.currentTimeMillis. MotionCircling fills the circle event's frequency and strength,
 * MotionDribbling fills the same fields of the dribble event, and MotionLayup fills strength,
 * spinSpeed and isAirBall.
 */
public class MotionEvent implements Serializable {
    public long createTime;
    public double strength;
    public int totalTimes;

    public MotionEvent() {
        createTime = System.currentTimeMillis();
    }

    public static class MotionEventCircle extends MotionEvent {
        public double frequency;
        public long time;

        public MotionEventCircle() {
            super();
        }
    }

    public static class MotionEventDribble extends MotionEvent {
        public double frequency;

        public MotionEventDribble() {
            super();
        }
    }

    public static class MotionEventLayup extends MotionEvent {
        public double spinSpeed;
        public boolean isAirBall;

        public MotionEventLayup() {
            super();
        }
    }

    public static class MotionEventShoot extends MotionEvent {
        public double shootStrength;
        public double angle;
        public double velocity;
        public double spinSpeed;
        public double timeInterval;
        public boolean isAirBall;
        public boolean shotMade;
        public int madeTimes;

        public MotionEventShoot() {
            super();
        }
    }
}
