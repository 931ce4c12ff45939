package com.bravalin.sdk.shinguard.algorithm;

/**
 * Session stats counted by one shin guard, as it sends them on the algorithm characteristic after
 * a sync command. One notification of 20 bytes (fits the default BLE payload), big-endian:
 * <pre>
 *  0-1 total time (s)            2-3 steps
 *  4-5 running distance (m)      6-7 high-speed running distance (m)   8-9 sprint distance (m)
 *  10  high-speed runs           11  sprints                           12  max speed (km/h)
 *  13-14 max kick power (0.1)    15  max acceleration (0.1 m/s²)       16  sharp turns
 *  17  jumps                     18  max jump height (cm)              19  ball kicks
 * </pre>
 */
public class ShinGuardStats {
    public static final int FRAME_LENGTH = 20;

    public final int totalTime;
    public final int steps;
    public final int runningDistance;
    public final int highSpeedRunningDistance;
    public final int sprintDistance;
    public final int highSpeedRunningCount;
    public final int sprintCount;
    public final int maxSpeed;
    public final int maxKickPower;
    public final int maxAcceleration;
    public final int sharpCount;
    public final int jumpCount;
    public final int maxJumpHeight;
    public final int kickCount;

    private ShinGuardStats(byte[] f) {
        totalTime = u16(f, 0);
        steps = u16(f, 2);
        runningDistance = u16(f, 4);
        highSpeedRunningDistance = u16(f, 6);
        sprintDistance = u16(f, 8);
        highSpeedRunningCount = u8(f, 10);
        sprintCount = u8(f, 11);
        maxSpeed = u8(f, 12);
        maxKickPower = u16(f, 13);
        maxAcceleration = u8(f, 15);
        sharpCount = u8(f, 16);
        jumpCount = u8(f, 17);
        maxJumpHeight = u8(f, 18);
        kickCount = u8(f, 19);
    }

    /**
     * @return null when the frame is missing or shorter than {@link #FRAME_LENGTH}
     */
    public static ShinGuardStats parse(byte[] frame) {
        if (frame == null || frame.length < FRAME_LENGTH) {
            return null;
        }
        return new ShinGuardStats(frame);
    }

    private static int u8(byte[] f, int i) {
        return f[i] & 0xFF;
    }

    private static int u16(byte[] f, int i) {
        return (u8(f, i) << 8) | u8(f, i + 1);
    }
}
