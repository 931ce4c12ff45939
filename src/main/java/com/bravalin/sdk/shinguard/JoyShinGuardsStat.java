package com.bravalin.sdk.shinguard;

import com.bravalin.sdk.shinguard.algorithm.ShinGuardStats;

/**
 * Stats of one session for the pair, merged from both guards: time, distances and counts of one
 * body are taken from the guard that saw more of them (the feet see the same run), steps and ball
 * kicks add up, and distances are the mean of both sides. Energy uses the user's weight.
 */
public class JoyShinGuardsStat {
    private final int totalTime;
    private final int steps;
    private final int runningDistance;
    private final int highSpeedRunningDistance;
    private final int sprintDistance;
    private final int highSpeedRunningCount;
    private final int sprintCount;
    private final int maxSpeed;
    private final int maxKickPower;
    private final double maxAcceleration;
    private final int sharpCount;
    private final int jumpCount;
    private final double maxJumpHeight;
    private final int leftKickCount;
    private final int rightKickCount;
    private final int energyConsumption;

    public JoyShinGuardsStat(ShinGuardStats left, ShinGuardStats right, int weight) {
        totalTime = Math.max(left.totalTime, right.totalTime);
        steps = left.steps + right.steps;
        runningDistance = (left.runningDistance + right.runningDistance) / 2;
        highSpeedRunningDistance = (left.highSpeedRunningDistance + right.highSpeedRunningDistance) / 2;
        sprintDistance = (left.sprintDistance + right.sprintDistance) / 2;
        highSpeedRunningCount = Math.max(left.highSpeedRunningCount, right.highSpeedRunningCount);
        sprintCount = Math.max(left.sprintCount, right.sprintCount);
        maxSpeed = Math.max(left.maxSpeed, right.maxSpeed);
        maxKickPower = Math.max(left.maxKickPower, right.maxKickPower);
        maxAcceleration = Math.max(left.maxAcceleration, right.maxAcceleration) / 10.0;
        sharpCount = Math.max(left.sharpCount, right.sharpCount);
        jumpCount = Math.max(left.jumpCount, right.jumpCount);
        maxJumpHeight = Math.max(left.maxJumpHeight, right.maxJumpHeight) / 100.0;
        leftKickCount = left.kickCount;
        rightKickCount = right.kickCount;
        // running costs about 1.036 kcal per kg and km
        energyConsumption = (int) Math.round(weight * runningDistance / 1000.0 * 1.036);
    }

    /** seconds */
    public int getTotalTime() {
        return totalTime;
    }

    public int getSteps() {
        return steps;
    }

    /** metres */
    public int getRunningDistance() {
        return runningDistance;
    }

    public int getHighSpeedRunningDistance() {
        return highSpeedRunningDistance;
    }

    public int getSprintDistance() {
        return sprintDistance;
    }

    public int getHighSpeedRunningCount() {
        return highSpeedRunningCount;
    }

    public int getSprintCount() {
        return sprintCount;
    }

    /** km/h */
    public int getMaxSpeed() {
        return maxSpeed;
    }

    /** tenths of the displayed unit */
    public int getMaxKickPower() {
        return maxKickPower;
    }

    /** m/s² */
    public double getMaxAcceleration() {
        return maxAcceleration;
    }

    public int getSharpCount() {
        return sharpCount;
    }

    public int getJumpCount() {
        return jumpCount;
    }

    /** metres */
    public double getMaxJumpHeight() {
        return maxJumpHeight;
    }

    public int getLeftKickCount() {
        return leftKickCount;
    }

    public int getRightKickCount() {
        return rightKickCount;
    }

    /** kcal */
    public int getEnergyConsumption() {
        return energyConsumption;
    }
}
