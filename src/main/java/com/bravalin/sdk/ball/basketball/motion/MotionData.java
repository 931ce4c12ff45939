/*
 * One sample: a timestamp, an interval, nine raw integer channels and derived magnitudes.
 * MotionFilter fills fltValue, fltNorm and their derivatives, and the detectors compare norm,
 * normD1 and fltNorm against their thresholds.
 */
package com.bravalin.sdk.ball.basketball.motion;

public class MotionData {
    public int timestamp;
    public int interval;
    public int ax;
    public int ay;
    public int az;
    public int gx;
    public int gy;
    public int gz;
    public int cx;
    public int cy;
    public int cz;
    public double norm;
    public double normD1;
    public double normD2;
    public double fltNorm;
    /** The signed high-pass output; fltNorm is its magnitude. */
    public double fltValue;
    public double fltNormD1;
    public double fltNormD2;
    public double gNorm;
    public double gNormD1;
    public double gNormD2;
}
