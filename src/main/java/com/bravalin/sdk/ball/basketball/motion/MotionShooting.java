/*
 * Finds a basketball shot in the shared motion buffer in two phases. First it looks for a
 * hand-throw acceleration peak that is followed by a quiet in-air stretch, and rejects it if the
 * peak or its slope is too large. After that, each sample is checked for acceleration bounce peaks
 * above 2048. The first bounce peak is taken as the rim hit. When two consecutive bounce peaks are
 * more than 400 ms apart, a shot event is sent. A hand peak with no rim peak within 3000 ms is
 * dropped silently. A rim peak with no qualifying pair within 3000 ms is reported as an air ball.
 * Each event or timeout clears the buffer and all state.
 */
package com.bravalin.sdk.ball.basketball.motion;

/**
 * Event for basketball player shooting motion, it bases on:<br>
 * >900ms: there is only one bounce peak occurred. (Not considering)<br>
 * 400ms-900ms: with 2 bounce peaks occurred.<br>
 * <400ms: with three or more bounce peaks occurred. (Not considering)<br>
 */
public class MotionShooting extends Motion {

    /**
     * A hand peak whose acceleration norm is above this, or whose normD1 is above the slope limit,
     * is discarded and the search starts again on the next sample.
     */
    private static final int SHOOT_HAND_ACC_MAX_THRESHOLD = 30720;

    private static final int SHOOT_HAND_SLOPE_MAX_THRESHOLD = 1800;
    private static final int SHOOT_RIM_BOUNCE_THRESHOLD = 2048;

    private static final int SHOOT_BALL_DROP_MAX_INTERVAL = 900;
    private static final int SHOOT_BALL_DROP_MIN_INTERVAL = 400;
    private static final int SHOOT_BALL_FLY_MAX_INTERVAL = 1400;
    private static final int SHOOT_BALL_SHOT_TIMEOUT = 3000;

    private static final int SHOOT_BALL_IN_NET_ACC_THRESHOLD = 1630;
    private static final int SHOOT_SVM_MIN_INTERVAL = 100;
    private static final int SHOOT_SVM_START_SHIFT = 10;

    private static final double DIST_THREE_POINT = 6.75;
    private static final double DIST_FREE_THROW = 4.2;

    public enum Mode {
        FREE_THROW,
        THREE_POINT,
    }

    /**
     * A non-null mHandPeak switches checkEvent from searching for the throw to tracking bounces;
     * mRimPeak keeps the first bounce after it.
     */
    private MotionData mHandPeak, mRimPeak;
    private MotionData mBouncePeak, mPrevBouncePeak;

    /**
     * mInNetCnt counts the current run of samples above the in-net threshold; mInNetLastCnt keeps
     * the length of the last run once it ends.
     */
    private int mInNetCnt;
    private int mInNetLastCnt;
    private boolean mInNetFlag;

    private double mShootDistance;
    private double mPlayerHeight;

    public void setPlayerHeight(double playerHeight) {
        mPlayerHeight = playerHeight;
    }
    /**
     * Any mode other than THREE_POINT, including null, gives 4.2 m; until this is called the
     * distance is 0.
     */
    public void setShootDistance(Mode mode) {
        double distance = DIST_FREE_THROW;
        if (mode == Mode.THREE_POINT) {
            distance = DIST_THREE_POINT;
        }
        mShootDistance = distance;
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Should send out event in such cases: <br>
     * a) a second bounce peak occurred more than 400ms after the previous one <br>
     * b) no event for 3000ms after the rim peak (an air ball).
     */
    @Override
    public MotionEvent checkEvent() {
        if (mHandPeak == null) {
            mHandPeak = MotionMath.findHandPeakBeforeBallInAir(mMotionBuffer);
            if (mHandPeak != null) {
                if (mHandPeak.norm > SHOOT_HAND_ACC_MAX_THRESHOLD ||
                        mHandPeak.normD1 > SHOOT_HAND_SLOPE_MAX_THRESHOLD) {
                    // reject a shot if the motion is considered as violent
                    mHandPeak = null;
                }
                // An accepted hand peak still returns null, so bounce tracking starts with the
                // next sample.
                return null;
            }
        } else {
            mBouncePeak = MotionMath.findAccPeak(mMotionBuffer, SHOOT_RIM_BOUNCE_THRESHOLD);
            if (mBouncePeak != null) {
                // Only the first bounce after the hand peak becomes the rim peak; later bounces
                // leave it unchanged.
                if (mRimPeak == null) {
                    mRimPeak = mBouncePeak;
                }

                if (mPrevBouncePeak != null) {
                    // For example, bounces 600 ms apart with the rim 1000 ms after the hand pass
                    // every check and run the SVM. A 950 ms gap sends the event without the SVM
                    // check. A 300 ms gap sends nothing, and this peak becomes the previous one.
                    int interval = MotionMath.calTimeInteval(mBouncePeak.timestamp, mPrevBouncePeak.timestamp);
                    int ballFlyInterval = MotionMath.calTimeInteval(mRimPeak.timestamp, mHandPeak.timestamp);
                    if (interval > SHOOT_BALL_DROP_MIN_INTERVAL) {
                        MotionEvent.MotionEventShoot shootEvent = new MotionEvent.MotionEventShoot();
                        if (interval < SHOOT_BALL_DROP_MAX_INTERVAL &&
                                ballFlyInterval < SHOOT_BALL_FLY_MAX_INTERVAL) {
                            // Steps back from the bounce peak up to 100 samples, skipping samples
                            // at or below the in-net threshold. The first sample above it that
                            // lies more than 100 ms earlier sets where the SVM feature vector
                            // starts, and the loop then ends whatever the SVM answers.
                            for (int i = 0; i < SHOOT_SVM_MIN_INTERVAL; i++) {
                                MotionData data = mMotionBuffer.getPreviousForItem(mBouncePeak, i);
                                int timeInterval = MotionMath.calTimeInteval(mBouncePeak.timestamp, data.timestamp);
                                if (data.norm <= SHOOT_BALL_IN_NET_ACC_THRESHOLD) continue;
                                if (timeInterval > SHOOT_SVM_MIN_INTERVAL) {
                                    data = mMotionBuffer.getPreviousForItem(mBouncePeak, i - SHOOT_SVM_START_SHIFT);

                                    if (ShotSVMDetector.hasShotMade(ShotSVMDetector.fillSVMShotVectorFromMotionBuffer(mMotionBuffer, data))) {
                                        shootEvent.shotMade = true;
                                    }
                                    break;
                                }
                            }
                        }

                        // fillEvent must run before resetMotion, because it reads the peaks and
                        // the buffer that resetMotion clears.
                        fillEvent(shootEvent);
                        resetMotion();
                        return shootEvent;
                    }
                }

                // remember this bounce peak for the next one
                mPrevBouncePeak = mBouncePeak;
                mBouncePeak = null;
            }

            MotionData data = mMotionBuffer.getCurrentItem();

            // count consecutive in-net samples
            if (data.norm > SHOOT_BALL_IN_NET_ACC_THRESHOLD) {
                mInNetCnt += 1;
                mInNetFlag = true;
            } else {
                mInNetFlag = false;
            }

            // A run is recorded only on the first sample below the threshold after it.
            if (mInNetCnt > 0 && !mInNetFlag) {
                mInNetLastCnt = mInNetCnt;
                mInNetCnt = 0;
            }

            // drop the hand peak if no rim peak followed it for given seconds
            if (mRimPeak == null && MotionMath.calTimeInteval(data.timestamp, mHandPeak.timestamp) > SHOOT_BALL_SHOT_TIMEOUT) {
                // Clearing the buffer means a new hand peak can only be found once more than 70
                // samples have built up again.
                resetMotion();
                return null;
            }

            // reset if no bounce peak occurred for given seconds
            if (mRimPeak != null && MotionMath.calTimeInteval(data.timestamp, mRimPeak.timestamp) > SHOOT_BALL_SHOT_TIMEOUT) {
                MotionEvent.MotionEventShoot shootEvent = new MotionEvent.MotionEventShoot();
                fillEvent(shootEvent);
                // An air ball event still carries metrics taken from the rim peak and the hand
                // peak.
                shootEvent.isAirBall = true; // an air ball
                resetMotion();
                return shootEvent;
            }
        }
        return null;
    }

    private void fillEvent(MotionEvent.MotionEventShoot shootEvent) {
        // With the rim 1200 ms after the hand, the angle and the velocity use t = 1.2 s together
        // with the set height and distance.
        int timeInterval = MotionMath.calTimeInteval(mRimPeak.timestamp, mHandPeak.timestamp);
        double shootStrength = MotionMath.accToBallForce(mHandPeak.norm);
        double shootAngle = MotionMath.calShotAngle(mPlayerHeight, mShootDistance, timeInterval);
        double velocity = MotionMath.calShotVelocity(shootAngle, mShootDistance, timeInterval);
        // Spin is averaged over the samples following the hand peak in the buffer, so the buffer
        // must still hold them.
        double spinSpeed = MotionMath.calSpinSpeedBallInAirAfterShot(mMotionBuffer, mHandPeak);

        shootEvent.shootStrength = shootStrength;
        shootEvent.angle = shootAngle;
        shootEvent.velocity = velocity;
        shootEvent.spinSpeed = spinSpeed;
        shootEvent.timeInterval = timeInterval;
    }

    private void resetMotion() {
        // This buffer belongs to MotionManager and is shared with every other monitored motion.
        mMotionBuffer.clear();
        mHandPeak = null;
        mRimPeak = null;
        mBouncePeak = null;
        mPrevBouncePeak = null;
        mInNetCnt = 0;
        mInNetLastCnt = 0;
        mInNetFlag = false;
    }
}
