package com.bravalin.sdk.ball.basketball.motion;

/**
 * Basic math for motion
 */

public class MotionMath {

    /**
     * Ball
     */
    public static final double BALL_WEIGHT = 0.6; // in kg.

    private static final double BASKETBALL_RIM_HEIGHT = 3.05;
    public static final double EARTH_GRAVITY = 9.81;

    private static final int GNORM_THRESHOLD = 10; // in degree per second
    private static final int NORM_THRESHOLD = 90;

    private static final double NORM_DERIVATIVE_THRESHOLD = 1;

    private static final int    SENSOR_DISPLAY_BUFFER_SIZE = 2;

    // factor for di/dt where time unit is ms
    private static final double DEVICE_TIME_RATIO = 1000;

    // MPU6050 Gyroscope scale ragne: +-2000 deg/s, +-32768;  1/16.384 deg/s in degree/second
    private static final double MPU_GYRO_SCALE_RANGE = 16.384;

    // ball shot accelerations thresholds
    private static final int IN_AIR_ACC_THRESHOLD = 100;
    private static final int IN_AIR_MAX_COUNT     = 10;
    private static final int BALL_IN_AIR_ACC_D_THRESHOLD  = 20;
    private static final int BALL_IN_AIR_ACC_THRESHOLD    = 1800;
    private static final int BALL_IN_AIR_GYRO_D_THRESHOLD = 10;
    private static final int BALL_THROW_THRESHOLD         = 1024 * 6;

    private static final int BALL_IN_AIR_MIN_COUNT = 70;
    private static final int BALL_IN_AIR_AFTER_SHOT_SEQ_SHIFT = 5;  // multiples of down sampling factor

    /** Factor of centripetal acceleration, this is depends on several factors including<br>
     * 1. The definition of centripetal acceleration. <br>
     * 2. The real offset of sensor location from the ball center (Radius of ball substracted) <br>
     * 3. Direct or indirect (by resistor) power supply to sensor board <br>
     *  Positive or negative is depends on the direction of sensor x axis and y axis.
     *  */
    private static final double CENTRIPETAL_FORCE_SCALE = 0.0002;

    public static double normSqure(double x, double y, double z) {
        return x*x + y*y +z*z;
    }

    public static double norm(double x, double y, double z) {
        return Math.sqrt(normSqure(x, y, z));
    }

    public static double mathGyroNorm(MotionData data) {
        double gNorm = norm(data.gx, data.gy, data.gz);
        // Rates below 10 are treated as no rotation. This keeps gNorm either 0 or at least 10.
        if (gNorm < GNORM_THRESHOLD) gNorm = 0;
        return gNorm;
    }

    public static double mathAccNorm(MotionData data) {
        double accNorm = norm(data.ax, data.ay, data.az);
        if (accNorm < NORM_THRESHOLD) accNorm = 0;
        return accNorm;
    }

    public static double mathDerivative(int interval, double x, double x0) {
        double dx = (x - x0) / interval;
        // The interval must be non-zero, or the double division gives Infinity or NaN. Slopes
        // smaller than 1 per ms are snapped to 0 so sensor noise does not form peaks.
        if (Math.abs(dx) < NORM_DERIVATIVE_THRESHOLD) dx = 0;

        return dx;
    }

    public static void calDerivative(MotionData data, MotionData prevItem) {
        if (prevItem == null) {
            data.normD1 = 0;
            data.normD2 = 0;
            data.gNormD1 = 0;
            data.gNormD2 = 0;
            return;
        }
        int interval = calTimeInteval(data.timestamp, prevItem.timestamp);
        data.normD1 = MotionMath.mathDerivative(interval, data.norm, prevItem.norm);
        // Second derivatives use the current normD1, so each first derivative must be computed
        // before the one below it.
        data.normD2 = mathDerivative(interval, data.normD1, prevItem.normD1);

        data.gNormD1 = mathDerivative(interval, data.gNorm, prevItem.gNorm);
        data.gNormD2 = mathDerivative(interval, data.gNormD1, prevItem.gNormD1);

        data.fltNormD1 = mathDerivative(interval, data.fltNorm, prevItem.fltNorm);

        data.interval = interval;
    }

    /** 0 for norm, 1 for gNorm, 2 for fltNorm */
    public static MotionData findPeak(MotionBuffer motionBuffer, int threshold, int type) {
        if (motionBuffer.count() > 3) {
            MotionData data = motionBuffer.getCurrentItem();
            MotionData prevData = motionBuffer.getPreviousItem();
            return lookAheadPeak(data, prevData, threshold, type);
        }
        return null;
    }

    /** look a step ahead to see if peak occurred. Two consecutive data is required.
     * previous data would return If a peak is found.*/
    public static MotionData lookAheadPeak(MotionData data, MotionData prevData, int threshold, int type) {
        boolean isPeak = false;

        switch (type) {
            case 0: // norm Data
                isPeak = isPeak(prevData.norm, prevData.normD1, data.normD1, threshold);
                break;
            case 1: // gNorm Data
                isPeak = isPeak(prevData.gNorm, prevData.gNormD1, data.gNormD1, threshold);
                break;
            case 2: // fltNorm Data
                isPeak = isPeak(prevData.fltNorm, prevData.fltNormD1, data.fltNormD1, threshold);
                break;
            default: // unknown type never peaks
                isPeak = false;
                break;
        }

        if (isPeak) {
            // The peak is the older of the two samples, so detection lags the peak by one sample.
            return prevData;
        } else {
            return null;
        }
    }

    /** Method to find peak during monitor */
    public static MotionData findAccPeak(MotionBuffer motionBuffer, int threshold) {
        return findPeak(motionBuffer, threshold, 0 /* norm */);
    }

    public static MotionData findGyroPeak(MotionBuffer motionBuffer, int threshold) {
        return findPeak(motionBuffer, threshold, 1/* gNorm */);
    }

    public static MotionData findFilteredAccPeak(MotionBuffer motionBuffer, int threshold) {
        return findPeak(motionBuffer, threshold, 2/* fltNorm */);
    }

    public static boolean isPeak(double accView, double dcdt, double dcdtNxt, int threshold) {
        // A peak is a sample above the threshold that was rising or flat and is followed by a
        // fall. For example, norm 3000 with slope 5 then -2 and threshold 2048 is a peak. ">="
        // lets a flat top count, since small slopes are snapped to 0.
        return (accView > threshold && dcdt >= 0 && dcdtNxt < 0);
    }

    public static void calibrateCentripetalForce(MotionData data, double circleRadius) {
        double gy = data.gy;
        double acc_centre_magnitude; // ball centre acceleration v, f = mv^2/r
        double angle; // rotation level radian
        double g_norm = data.gNorm; // In degree/second
        double scale = CENTRIPETAL_FORCE_SCALE;

        // Calibration is skipped when the ball is not rotating, since gNorm is the divisor. The
        // norm is still recomputed from the raw acceleration below.
        if (g_norm > 1e-8) {
           // |gy| <= gNorm, so angle stays in [-1, 1].
           angle = gy / g_norm;

            acc_centre_magnitude = g_norm * circleRadius * angle; // project on axis x or z

            double ax = data.ax;
            double ay = data.ay;
            double az = data.az;
            // The cast truncates the corrected values toward zero.
            data.ax = (int) (ax - acc_centre_magnitude * data.gx * scale); // -g^2R*sin()*cos()
            data.ay = (int) (ay + Math.pow(g_norm, 2) * circleRadius * (1 - Math.pow(angle, 2)) * scale); // g^2R*(1 - sin()*sin())
            data.az = (int) (az - acc_centre_magnitude * data.gz * scale); // -g^2R*sin()*cos()
        }

        //calculate acc norm with calibrated value
        data.norm = mathAccNorm(data);
    }

    public static boolean isInAir(MotionBuffer motionBuffer) {
        boolean ret = false;
        // The ball counts as in the air only when the latest 10 samples all have norm below 100.
        if (motionBuffer.count() > IN_AIR_MAX_COUNT) {
            MotionData data = motionBuffer.getCurrentItem();
            int count = 0;
            for (int i = 0; i < IN_AIR_MAX_COUNT; i++) {
                if (data.norm < IN_AIR_ACC_THRESHOLD) {
                    count += 1;
                }
                data = motionBuffer.getPreviousForItem(data);
            }

            if (count == IN_AIR_MAX_COUNT) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Use back trace method to judge *precisely* if there might be a shooting motion after the ball in air disappeared.
     * @return Return the latest peak of hand shot if motion buffer meets "ball drop in air" model, return null otherwise
     */
    public static MotionData findHandPeakBeforeBallInAir(MotionBuffer motionBuffer) {
        MotionData data = null;
        MotionData handPeak = null;
        // The latest 70 samples must all be quiet, with low slope, low rotation change and low
        // acceleration. Any loud sample among them rejects the shot. Only then is the buffer
        // searched backward for a throw peak above 6144.
        if (motionBuffer.count() > BALL_IN_AIR_MIN_COUNT) {
            data = motionBuffer.getCurrentItem();

            // find ball in air (low acc) first
            for (int i = 0; i < BALL_IN_AIR_MIN_COUNT; i++) {
                if (data.normD1 > BALL_IN_AIR_ACC_D_THRESHOLD
                        || data.gNormD1 > BALL_IN_AIR_GYRO_D_THRESHOLD
                        || data.norm > BALL_IN_AIR_ACC_THRESHOLD
                        ) {
                    return null;
                }

                data = motionBuffer.getPreviousForItem(data);
            }

            //1st looking back
            MotionData prevData = motionBuffer.getPreviousForItem(data);
            // find hand throw peak
            while (prevData != null && handPeak == null) {
                handPeak = lookAheadPeak(data, prevData, BALL_THROW_THRESHOLD, 0);
                data = prevData;
                prevData = motionBuffer.getPreviousForItem(prevData);
            }
        }

        return handPeak;
    }

    /** Get seq after shot and calculate spin speed */
    public static double calSpinSpeedBallInAirAfterShot(MotionBuffer motionBuffer, MotionData peak) {
        // shift some time unit to avoid the Misleading starting gyro value
        MotionData data = motionBuffer.getNextForItem(peak, BALL_IN_AIR_AFTER_SHOT_SEQ_SHIFT);
        // If fewer than 5 samples follow the peak, spin is reported as 0.
        if (data == null) return 0;

        double sumRPS = data.gNorm;
        int count = 1;
        // Up to 65 samples are averaged, starting 5 after the peak. count is at least 1, so the
        // division is defined.
        while (count < 65 && data != null) {
            data = motionBuffer.getNextForItem(data);
            if (data == null) break;

            sumRPS += data.gNorm;
            count += 1;
        }

        // Get rotation in degree, and use its corresponding rotation 1/16.384 deg per second RPS, and then calculate RPM
        return degreePerSecToRpm((sumRPS / count) / MPU_GYRO_SCALE_RANGE);
    }

    /**
     * Calculate the angle of shooting motion
     * @param playerHeightMeter Height of player in meter
     * @param shotDistanceMeter Distance from shooting place to the rim center
     * @param timeInterval Time interval between rim bounce peak and hand shoot peak
     * @return angle of shoot in radian
     */
    public static double calShotAngle(double playerHeightMeter, double shotDistanceMeter, int timeInterval) {
        // Device timestamps are in ms. For example, 1000 ms gives t = 1 s. A zero interval makes
        // vx infinite.
        double t = (double)timeInterval / (double)DEVICE_TIME_RATIO;
        // For example, with t = 1 s, height 2 m and distance 4.2 m: h0 = 3.05 + 4.905 - 2 = 5.955,
        // vx = 4.2, and the angle is about 0.956 rad.
        double h0 = BASKETBALL_RIM_HEIGHT + EARTH_GRAVITY * 0.5 * t * t - playerHeightMeter; // 0.5 * g * t^2
        double vx = shotDistanceMeter / t;

        // side projection for the angle of shot.
        double angle = Math.atan2(h0 / t, vx);
        return angle;
    }

    public static double calShotVelocity(double angle, double shotDistanceMeter, int timeInterval) {
        double t = (double)timeInterval / (double)DEVICE_TIME_RATIO;

        // side projection for the velocity of shot.
        double vx = shotDistanceMeter / t;
        // Continuing the example, 4.2 / cos(0.956) is about 7.3 m/s.
        double velocity = vx / Math.cos(angle);
        return velocity;
    }

    public static double accToBallForce(double acc) {
        // Raw acceleration is divided by 2048 per g. For example, 6144 gives 3 g, and 3 × 9.81 ×
        // 0.6 is about 17.66 N.
        return (acc / 2048) * EARTH_GRAVITY * BALL_WEIGHT;
    }

    public static int calTimeInteval(int t1, int t0) {
        // Timestamps are 16-bit millisecond counters that wrap. For example, t1 = 100 and t0 =
        // 65500 give 100 + 65536 - 65500 = 136.
        int interval = t1 - t0;
        if (interval < 0) {
            interval = t1 + 65536 - t0;
        }

        return interval;
    }

    public static double degreePerSecToRpm(double degreeSpinPerSecond) {
        // For example, 720 deg/s gives 120 rpm.
        return (degreeSpinPerSecond / 360) * 60;
    }
}
