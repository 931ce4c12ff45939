/*
 * One sensor sample: raw three-axis integer triples and a timestamp copied in by MotionManager,
 * plus norms, derivatives and filter outputs that MotionMath and MotionFilter fill in afterwards.
 */
package com.bravalin.insaitbasketball.motion;

public class MotionData {
    public int ax;
    public int ay;
    public int az;
    public int gx;
    public int gy;
    public int gz;
    public int cx;
    public int cy;
    public int cz;
    public int timestamp;
    public double norm;//此值为去除离心力后的调整值
    public double gNorm;
    public double normD1;
    public double normD2;
    public double gNormD1;
    public double gNormD2;
    public double fltNorm;
    /** The signed high-pass output; fltNorm is its magnitude. */
    public double fltValue;
    public double fltNormD1;
    public double fltNormD2;
    public int interval;
}
