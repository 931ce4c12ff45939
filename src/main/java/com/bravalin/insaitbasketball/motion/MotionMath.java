package com.bravalin.insaitbasketball.motion;

/**
 * Static helpers for motion samples: clamped norms, time derivatives, one-sample look-ahead peak
 * tests and shot physics.
 */
public class MotionMath
{
    public static final double EARTH_GRAVITY = 9.81; // [m/s2]
    private static final double MPU_GYRO_SCALE_RANGE = 16.384; // deg/s, MPU
    private static final double CENTRIPETAL_FORCE_SCALE = 0.0002;

    private static final double DEVICE_TIME_RATIO = 1000; // 1000 msec
    // counter
    private static final int IN_AIR_MAX_COUNT = 10;

    // threshold
    private static final int NORM_THRESHOLD = 90; // accelerometer threshold
    private static final int GNORM_THRESHOLD = 10; // gyroscope threshold
    private static final double NORM_DERIVATIVE_THRESHOLD = 1; // norm'
    private static final int SENSOR_DISPLAY_BUFFER_SIZE = 2;
    private static final double BASKETBALL_RIM_HEIGHT = 3.05;   // meter
    private static final int IN_AIR_ACC_THRESHOLD = 100; // accelerometer threshold, detected in air

    // for detecting ball in air
    private static final int BALL_IN_AIR_ACC_THRESHOLD = 1800; // accelerometer threshold, detected in air
    private static final int BALL_IN_AIR_ACC_D_THRESHOLD = 20; // accelerometer threshold derivative, detected in air
    private static final int BALL_IN_AIR_GYRO_D_THRESHOLD = 10; // gyro threshold derivative, detected in air
    private static final int BALL_IN_AIR_MIN_COUNT = 70; // number of quiet samples required
    private static final int BALL_IN_AIR_AFTER_SHOT_SEQ_SHIFT = 5; // shift for detect ball spin after shot
    private static final int BALL_THROW_THRESHOLD = 6*1024; // acc threshold for detecting ball thrown

    /**
     * basic math
     */

    public static double norm(double x, double y, double z)
    {
        return Math.sqrt(MotionMath.normSqure(x, y, z));
    }

    public static double mathGyroNorm(MotionData item)
    {
        double gNorm = norm(item.gx, item.gy, item.gz);
        // Rotation below GNORM_THRESHOLD counts as none, e.g. 9.9 becomes 0 while 10 stays 10.
        gNorm = gNorm < GNORM_THRESHOLD ? 0 : gNorm;
        return gNorm;
    }

    public static double mathAccNorm(MotionData item)
    {
        double Norm = norm(item.ax, item.ay, item.az);
        // Same clamp for acceleration: any norm under 90 is reported as 0.
        Norm = Norm < NORM_THRESHOLD ? 0 : Norm;
        return Norm;
    }

    public static double mathDerivative(int tInterval, double pValue, double ppValue)
    {

        double derivative = (pValue - ppValue) / tInterval;

        // Small slopes snap to 0, e.g. (100 - 95) / 10 = 0.5 becomes 0, so flat stretches read
        // exactly flat for the peak tests.
        return (Math.abs(derivative) < NORM_DERIVATIVE_THRESHOLD) ? 0 : derivative;
    }

    /**
     * Samples must pass through here in arrival order, because the second derivatives read prev's
     * first derivatives.
     */
    public static void calDerivative(MotionData current, MotionData prev)
    {
        // The first sample has no predecessor, so its derivatives start at zero.
        if (prev == null)
        {
            current.normD1 = 0;
            current.normD2 = 0;
            current.gNormD1 = 0;
            current.gNormD2 = 0;

            return;
        }

        // Goes through calTimeInteval so a wrapped timestamp still gives a positive interval.
        int tInterval = calTimeInteval(current.timestamp, prev.timestamp);

        current.normD1 = mathDerivative(tInterval, current.norm, prev.norm);
        current.normD2 = mathDerivative(tInterval, current.normD1, prev.normD1);

        current.gNormD1 = mathDerivative(tInterval, current.gNorm, prev.gNorm);
        current.gNormD2 = mathDerivative(tInterval, current.gNormD1, prev.gNormD1);

        current.fltNormD1 = mathDerivative(tInterval, current.fltNorm, prev.fltNorm);
        current.interval = tInterval;
    }

    /**
     * find peak (maxima) from some data field in motion buffer
     * @param buffer motion buffer
     * @param minThreshold minimum threshold to find a peak
     * @param dataType which field for searching
     * @return : valid peak point
     */
    public static MotionData findPeak(MotionBuffer buffer, int minThreshold, int dataType)
    {
        MotionData peakItem = null;
        // Needs more than 3 samples. The previous item is tested as the peak and the current one
        // supplies its following slope, so a peak is reported one sample late.
        if (buffer.count() > 3)
        {
            peakItem = MotionMath.lookAheadPeak(buffer.getCurrentItem(), buffer.getPreviousItem(), minThreshold, dataType);
        }

        return peakItem;
    }

    // dataType: 0 = acc norm, 1 = gyro norm, 2 = filtered acc norm
    public static MotionData lookAheadPeak(MotionData currentItem, MotionData pItem, int minThreshold, int dataType)
    {
        MotionData peak = null;
        // Any other dataType finds no peak and returns null.
        switch (dataType) {
            case 0:
                if (isPeak(pItem.norm, pItem.normD1, currentItem.normD1, minThreshold)) {
                    peak = pItem;
                }
                break;
            case 1:
                if (isPeak(pItem.gNorm, pItem.gNormD1, currentItem.gNormD1, minThreshold)) {
                    peak = pItem;
                }
                break;
            case 2:
                if (isPeak(pItem.fltNorm, pItem.fltNormD1, currentItem.fltNormD1, minThreshold)) {
                    peak = pItem;
                }
                break;
        }

        return peak;
    }

    public static MotionData findAccPeak(MotionBuffer buffer, int minThreshold)
    {
        return MotionMath.findPeak(buffer, minThreshold, 0);
    }

    public static MotionData findGyroPeak(MotionBuffer buffer, int minThreshold)
    {
        return MotionMath.findPeak(buffer, minThreshold, 1);
    }

    public static MotionData findFilteredAccPeak(MotionBuffer buffer, int minThreshold)
    {
        return MotionMath.findPeak(buffer, minThreshold, 2);
    }

    public static void calibrateCentripetalForce(MotionData motionItem, double radius)
    {
        // Skips the correction when there is no rotation, which also avoids dividing by gNorm.
        if (motionItem.gNorm > 1e-8)
        {
            double power = motionItem.gy / motionItem.gNorm;
            double speed = motionItem.gNorm * radius;
            // The int casts drop the fractional part of each corrected axis.
            motionItem.ax = (int) (motionItem.ax - speed * power * motionItem.gx * CENTRIPETAL_FORCE_SCALE);
            // (1 - power^2) is the share of rotation not about the y axis.
            motionItem.ay = (int) (motionItem.ay + Math.pow(motionItem.gNorm, 2) * radius * (1 - Math.pow(power, 2)) * CENTRIPETAL_FORCE_SCALE);
            motionItem.az = (int) (motionItem.az - speed * power * motionItem.gz * CENTRIPETAL_FORCE_SCALE);
        }
        // Recomputed on both paths so norm always matches the current ax, ay, az, including the
        // NORM_THRESHOLD clamp.
        motionItem.norm = MotionMath.mathAccNorm(motionItem);
    }

    // ball in air
    /***
     * check ball in the air, just after player release it after shot
     * @param motionBuffer base buffer
     * @return : true if ball is in the air, false otherwise
     */
    public static boolean isInAir(MotionBuffer motionBuffer)
    {
        int airCounter = 0;

        // More than IN_AIR_MAX_COUNT samples are needed so walking back 10 items stays inside the
        // buffer.
        if (motionBuffer.count() > IN_AIR_MAX_COUNT)
        {
            MotionData item = motionBuffer.getCurrentItem();
            for (int i = 0; i < IN_AIR_MAX_COUNT; i++)
            {
                if (item.norm < IN_AIR_ACC_THRESHOLD)
                    airCounter += 1;
                item = motionBuffer.getPreviousForItem(item);
            }

            // All 10 newest samples must be under IN_AIR_ACC_THRESHOLD. Clamped zeros count as
            // quiet.
            return airCounter == IN_AIR_MAX_COUNT;
        }

        return false;
    }


    // find peak of ball throwing just before ball in air
    public static MotionData findHandPeakBeforeBallInAir(MotionBuffer buffer)
    {
        MotionData handPeak = null;
        // The 70 newest samples must all be quiet. One loud sample rejects the whole call with
        // null.
        if (buffer.count() > BALL_IN_AIR_MIN_COUNT)
        {
            MotionData item = buffer.getCurrentItem();
            for (int i = 0; i < BALL_IN_AIR_MIN_COUNT; i++)
            {
                // various low indicates ball is in air
                if (item.normD1 > BALL_IN_AIR_ACC_D_THRESHOLD ||
                    item.gNormD1 > BALL_IN_AIR_GYRO_D_THRESHOLD ||
                    item.norm > BALL_IN_AIR_ACC_THRESHOLD)
                    return null;

                item = buffer.getPreviousForItem(item);
            }

            // Search continues backward from just before the quiet window and stops at the first
            // peak, or at the buffer start with null.
            MotionData pItem = buffer.getPreviousForItem(item); // prev item of ball in air
            while (pItem != null && handPeak == null)
            {
                handPeak = lookAheadPeak(item, pItem, BALL_THROW_THRESHOLD, 0); // low threshold
                item = pItem;
                pItem = buffer.getPreviousForItem(pItem);
            }
        }

        return handPeak;
    }

    /***
     * calculate average spin speed of ball after shot, just after ball in the air
     * @param buffer : motion buffer
     * @param beginItem : start item of ball just in the air
     * @return spin speed of ball after shot
     */
    public static double calSpinSpeedBallInAirAfterShot(MotionBuffer buffer, MotionData beginItem)
    {
        // Skips the first BALL_IN_AIR_AFTER_SHOT_SEQ_SHIFT samples after release. If that runs
        // past the newest sample, the result is 0.
        MotionData item = buffer.getNextForItem(beginItem, BALL_IN_AIR_AFTER_SHOT_SEQ_SHIFT);

        if (item == null) return 0; // no valid data

        double gNormSum = item.gNorm;

        int count = 1;
        final int spinSeqCount = 65; // number of sequence to consider
        // Averages up to 65 samples, fewer if the buffer ends. count is at least 1, and dividing
        // by MPU_GYRO_SCALE_RANGE turns raw gyro into deg/s.
        while (count < spinSeqCount && item != null)
        {
            item = buffer.getNextForItem(item);
            if (item != null)
            {
                count += 1;
                gNormSum += item.gNorm;
            }
            else
                break;
        }

        // return average spin speed
        gNormSum /= count;

        // convert deg/s to rpm
        return degreePerSecToRpm(gNormSum/MPU_GYRO_SCALE_RANGE);
    }

    // degree/sec to rpm
    public static double degreePerSecToRpm(double degPerSec)
    {
        // 360 deg/s is one turn per second, i.e. 60 rpm.
        return degPerSec/360*60;
    }

    /***
     * calculate shooting angle if ball in the air;
     * @param pHeight player's corrected height (height when standing) + reaching height (when ball thrown)
     * @param shootDist shoot distance
     * @param tBallInAir : time ball in air
     * @return shooting angle
     */
    public static double calShotAngle(double pHeight, double shootDist, int tBallInAir)
    {
        // Device time is in ms. For example, 1000 ms gives 1.0 s.
        double tBall = tBallInAir / DEVICE_TIME_RATIO;
        double tBallShot = shootDist / tBall;

        // For example, with tBall 1.0 s: 3.05 + 4.905 = 7.955 m.
        double ballHeightRimTop = BASKETBALL_RIM_HEIGHT + (EARTH_GRAVITY / 2) * Math.pow(tBall, 2);  // highest point of ball flying

        double initShotHeight = ballHeightRimTop - pHeight;

        // Result is in radians, as calShotVelocity's Math.cos expects. For example, with pHeight
        // 2.5, shootDist 4.2 and tBall 1.0 s: atan2(5.455, 4.2) is about 0.915 rad (52.4 deg).
        return Math.atan2(initShotHeight / tBall, tBallShot);
    }

    public static double calShotVelocity(double angle, double shootDist, int tBallInAir)
    {
        double tBall = tBallInAir / DEVICE_TIME_RATIO;
        // Horizontal speed divided by cos(angle), e.g. 4.2 / 1.0 / cos(0.915) is about 6.9 m/s.
        return (shootDist / tBall) / Math.cos(angle);
    }

    // acceleration to force
    public static double accToBallForce(double acc)
    {
        double accG = acc / 2048; // 32768/16
        final double ballWeight = 0.6; // kg
        // Result in newtons. For example, raw 2048 is 1 g, times 9.81 times 0.6 kg gives 5.886 N.
        return accG * EARTH_GRAVITY * ballWeight;
    }

    /**
     * find time interval of motion data interval
     * @param timestamp1 new timestamp
     * @param timestamp2 old timestamp
     * @return time interval between the two timestamps
     */
    public static int calTimeInteval(int timestamp1, int timestamp2)
    {
        int tInterval;
        tInterval = timestamp1 - timestamp2;
        // Timestamps wrap as a 16-bit counter. For example, new 100 and old 65500 give 100 +
        // (65536 - 65500) = 136.
        if (tInterval < 0) // timestamp roll over
            tInterval = (timestamp1 + (65536 - timestamp2));

        return tInterval;
    }

    public static boolean isPeak(double x, double xDiff1, double xDiff1Future, int threshold)
    {
        // x must be strictly above threshold, with a rising or flat slope into it and a falling
        // slope after it.
        return x > threshold && (xDiff1 >= 0 && xDiff1Future < 0);
    }

    public static double normSqure(double x, double y, double z)
    {
        return x*x + y*y + z*z;
    }
}
