/*
 * Turns synced stats into attribute models, using static methods with no shared state. Each assign
 * method copies the raw stat fields into a new model. It sets a score from score, which gives a
 * value as a rounded percent of an age-scaled reference, clamped to 0-100. mix blends two such
 * scores by weight. Rates are formed by dividing by minutes. Balance does not use age.
 */
package com.bravalin.insaitjoy.modules.ble.helper;

import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;
import com.bravalin.insaitjoy.modules.train.entity.DexterityModel;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;
import com.bravalin.sdk.shinguard.JoyShinGuardsStat;

/**
 * Turns the synced stats of a session into the six attribute models. Each score (0-100) compares
 * a value with what a trained adult reaches; the reference drops for young and older players
 * (ageFactor), so an 11-year-old reaching 70% of the adult value scores 100. Rates are per
 * minute of session time.
 */
public class ShinSyncDataUtil {
    // adult references
    private static final double REF_DISTANCE_PER_MIN = 100;      // m/min
    /**
     * Each reference is multiplied by ageFactor before comparison, so a lower factor lowers the
     * bar.
     */
    private static final double REF_FAST_DISTANCE_PER_MIN = 25;  // high-speed + sprint m/min
    private static final double REF_MAX_SPEED = 30;              // km/h
    private static final double REF_FAST_RUNS_PER_MIN = 1;       // high-speed runs + sprints
    private static final double REF_KICK_POWER = 1000;           // tenths
    private static final double REF_ACCELERATION = 8;            // m/s²
    private static final double REF_JUMP_HEIGHT = 0.5;           // m
    private static final double REF_TURNS_PER_MIN = 2;
    private static final double REF_JUMPS_PER_MIN = 0.5;

    public static StaminaModel assignStamina(JoyShinGuardsStat stat, int age) {
        double minutes = minutes(stat);
        double f = ageFactor(age);
        // Fast distance is high-speed running distance plus sprint distance.
        int fastDistance = stat.getHighSpeedRunningDistance() + stat.getSprintDistance();
        StaminaModel model = new StaminaModel();
        model.setSteps(stat.getSteps());
        model.setEnergyConsumption(stat.getEnergyConsumption());
        model.setRunningDistance(stat.getRunningDistance());
        model.setHighSpeedRunningDistance(stat.getHighSpeedRunningDistance());
        model.setSprintDistance(stat.getSprintDistance());
        // Truncated to an int. For example, 2400 m in 1800 s is 30 minutes, which gives 80.
        model.setSpeedInMPer((int) (stat.getRunningDistance() / minutes));
        // Distance rate has weight 0.7 and fast rate 0.3. Adult example: 80 m/min scores 80, and
        // 450 m fast in 30 minutes (15 m/min) scores 60. The blend is 56 + 18 = 74.
        model.setScore(mix(score(stat.getRunningDistance() / minutes, REF_DISTANCE_PER_MIN * f), 0.7,
                score(fastDistance / minutes, REF_FAST_DISTANCE_PER_MIN * f)));
        return model;
    }

    public static SpeedModel assignSpeed(JoyShinGuardsStat stat, int age) {
        double f = ageFactor(age);
        int fastRuns = stat.getHighSpeedRunningCount() + stat.getSprintCount();
        SpeedModel model = new SpeedModel();
        model.setMaxSpeed(stat.getMaxSpeed());
        model.setHighSpeedRunningCount(stat.getHighSpeedRunningCount());
        model.setSprintCount(stat.getSprintCount());
        // Max speed has weight 0.6 and fast runs per minute 0.4. Adult example: 24 km/h scores 80,
        // and 10 runs in 20 minutes (0.5/min) scores 50. The blend is 48 + 20 = 68.
        model.setScore(mix(score(stat.getMaxSpeed(), REF_MAX_SPEED * f), 0.6,
                score(fastRuns / minutes(stat), REF_FAST_RUNS_PER_MIN * f)));
        return model;
    }

    public static StrengthModel assignStrength(JoyShinGuardsStat stat, int age) {
        StrengthModel model = new StrengthModel();
        model.setMaxKickPower(stat.getMaxKickPower());
        // A single measure with no blend: max kick power against 1000 times the age factor.
        model.setScore(score(stat.getMaxKickPower(), REF_KICK_POWER * ageFactor(age)));
        return model;
    }

    public static ExplosivenessModel assignExplosive(JoyShinGuardsStat stat, int age) {
        double f = ageFactor(age);
        ExplosivenessModel model = new ExplosivenessModel();
        model.setMaxAcceleration(stat.getMaxAcceleration());
        model.setSharpCount(stat.getSharpCount());
        model.setJumpCount(stat.getJumpCount());
        model.setMaxJumpHeight(stat.getMaxJumpHeight());
        // Acceleration has weight 0.6 and jump height 0.4. Adult example: 6 m/s² scores 75, and
        // 0.4 m scores 80. The blend is 45 + 32 = 77.
        model.setScore(mix(score(stat.getMaxAcceleration(), REF_ACCELERATION * f), 0.6,
                score(stat.getMaxJumpHeight(), REF_JUMP_HEIGHT * f)));
        return model;
    }

    /**
     * Share of ball kicks per foot; an even split scores 100, one foot only scores 0. Without
     * kicks both sides count as even.
     */
    public static BalanceModel assignBalance(JoyShinGuardsStat stat) {
        int kicks = stat.getLeftKickCount() + stat.getRightKickCount();
        // With no kicks the left share is 0.5, so the score is 100.
        double left = kicks > 0 ? (double) stat.getLeftKickCount() / kicks : 0.5;
        BalanceModel model = new BalanceModel();
        model.setLeftFootRatio(left);
        model.setRightFootRatio(1 - left);
        // A left share of 0.3 gives 100 − 0.2 × 200 = 60. A share of 0 or 1 gives 0.
        model.setScore((int) Math.round(100 - Math.abs(left - 0.5) * 200));
        return model;
    }

    public static DexterityModel assignDexterity(JoyShinGuardsStat stat, int age) {
        double minutes = minutes(stat);
        double f = ageFactor(age);
        DexterityModel model = new DexterityModel();
        model.setSharpCount(stat.getSharpCount());
        model.setJumpCount(stat.getJumpCount());
        model.setMaxJumpHeight(stat.getMaxJumpHeight());
        // Sharp count per minute has weight 0.7 against REF_TURNS_PER_MIN. Jumps per minute has
        // weight 0.3.
        model.setScore(mix(score(stat.getSharpCount() / minutes, REF_TURNS_PER_MIN * f), 0.7,
                score(stat.getJumpCount() / minutes, REF_JUMPS_PER_MIN * f)));
        return model;
    }

    /** Session minutes, at least one second's worth so rates stay finite. */
    private static double minutes(JoyShinGuardsStat stat) {
        // A total time of 0 is treated as 1, which gives 1/60 of a minute.
        return Math.max(stat.getTotalTime(), 1) / 60.0;
    }

    /** Unknown age (0 or less) is scored as an adult. */
    private static double ageFactor(int age) {
        // Factors by age: 18-35 gives 1.0, under 10 gives 0.6, 10-12 gives 0.7, 13-15 gives 0.8,
        // 16-17 gives 0.9, 36-45 gives 0.9, and over 45 gives 0.8.
        if (age <= 0 || (age >= 18 && age <= 35)) {
            return 1.0;
        } else if (age < 10) {
            return 0.6;
        } else if (age < 13) {
            return 0.7;
        } else if (age < 16) {
            return 0.8;
        } else if (age < 18) {
            return 0.9;
        }
        return age <= 45 ? 0.9 : 0.8;
    }

    private static int score(double value, double reference) {
        // Rounds the percent, then clamps it. For example, 36 km/h against 30 gives 120, which
        // becomes 100, and a negative value gives 0. The reference is never 0, because each factor
        // is at least 0.6.
        return (int) Math.max(0, Math.min(100, Math.round(100 * value / reference)));
    }

    private static int mix(int first, double firstWeight, int second) {
        // firstWeight applies to the first score and the rest to the second.
        return (int) Math.round(first * firstWeight + second * (1 - firstWeight));
    }
}
