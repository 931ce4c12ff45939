/*
 * Ball constants; the radius feeds MotionMath.calibrateCentripetalForce from MotionManager.
 */
package com.bravalin.insaitbasketball.motion;

public final class BallInfo {
    public static final double BALL_RADIUS = 0.12;//单位为m
    public static final double BALL_WEIGHT = 0.6; //单位为kg
}
