/*
 * Detects a layup in two stages. First it finds a hand peak before the ball is in the air,
 * accepting it only if its norm and normD1 are within the limits. It then watches for peaks above
 * the rim-bounce threshold. The first such peak becomes the rim peak. A later bounce more than 400
 * after the previous one gives an event with isAirBall false. Going 2000 past the rim peak with no
 * such bounce gives isAirBall true. Either event clears the motion buffer and all peaks.
 */
package com.bravalin.sdk.ball.basketball.motion;

public class MotionLayup extends Motion {
    private static final double LAYUP_HAND_ACC_MIN_THRESHOLD = 1024 * 2;
    private static final double LAYUP_HAND_ACC_MAX_THRESHOLD = 1024 * 30;
    private static final double LAYUP_HAND_SLOPE_MAX_THRESHOLD = 1800;

    private static final int LAYUP_RIM_BOUNCE_THRESHOLD = 1024 * 2;

    private static final double LAYUP_BALL_DROP_MIN_INTERVAL = 400;
    private static final double LAYUP_BALL_IN_AIR_MIN_COUNT = 20;
    private static final double LAYUP_BALL_LAYUP_TIMEOUT = 2000;

    private boolean mDisableLayup;
    private MotionData mHandPeak;
    private MotionData mRimPeak;
    private MotionData mBouncePeak;
    private MotionData mPrevBouncePeak;

    public MotionLayup() {

    }

    @Override
    public void cleanUp() {

    }

    @Override
    public MotionEvent checkEvent() {
        if (mDisableLayup) {
            return null;
        }

        if (mHandPeak == null) {
            // While there is no accepted hand peak, each call only searches for one and returns
            // null, even when a peak is found.
            mHandPeak = MotionMath.findHandPeakBeforeBallInAir(mMotionBuffer);
            if (mHandPeak != null) {
                if (mHandPeak.norm > LAYUP_HAND_ACC_MAX_THRESHOLD ||
                        mHandPeak.normD1 > LAYUP_HAND_SLOPE_MAX_THRESHOLD) {
                    mHandPeak = null;
                }
            }
            return null;
        }

        mBouncePeak = MotionMath.findAccPeak(mMotionBuffer, LAYUP_RIM_BOUNCE_THRESHOLD);
        if (mBouncePeak != null) {
            if (mRimPeak == null) {
                mRimPeak = mBouncePeak;
            }
        }

        if (mBouncePeak != null) {
            // The previous bounce is updated even when no event results. Example: bounces at 1000
            // and 1300 are only 300 apart, but a third bounce at 1800 is 500 after 1300 and gives
            // an event.
            if (mPrevBouncePeak != null) {
                // second bounce from rim
                int interval = MotionMath.calTimeInteval(mBouncePeak.timestamp, mPrevBouncePeak.timestamp);
                int shotDropInterval = MotionMath.calTimeInteval(mRimPeak.timestamp, mHandPeak.timestamp);
                if (interval > LAYUP_BALL_DROP_MIN_INTERVAL) {
                    MotionEvent.MotionEventLayup event = new MotionEvent.MotionEventLayup();
                    fillEvent(event, false);
                    resetMotion();
                    return event;
                }
            }

            mPrevBouncePeak = mBouncePeak;
            mBouncePeak = null;
        }

        // The timeout is measured from the first bounce, the rim peak, not from the latest bounce.
        // Example: a rim peak at 1000 times out on the first sample after 3000.
        if (mRimPeak != null) {
            MotionData curData = mMotionBuffer.getCurrentItem();
            int interval = (int)MotionMath.calTimeInteval(curData.timestamp, mRimPeak.timestamp);
            if (interval > LAYUP_BALL_LAYUP_TIMEOUT) {
                MotionEvent.MotionEventLayup event = new MotionEvent.MotionEventLayup();
                fillEvent(event, true);
                resetMotion();
                return event;
            }
        }

        return null;
    }

    private void fillEvent(MotionEvent.MotionEventLayup event, boolean isAirBall) {
        event.strength = MotionMath.accToBallForce(mHandPeak.norm);
        // This must run before resetMotion, because the spin speed is computed from samples that
        // are still in the buffer.
        event.spinSpeed = MotionMath.calSpinSpeedBallInAirAfterShot(mMotionBuffer, mHandPeak);
        event.isAirBall = isAirBall;
    }

    private void resetMotion() {
        // This clears the buffer passed to setDataBuffer itself, so any other holder of that
        // buffer also sees it empty.
        mMotionBuffer.clear();
        mHandPeak = null;
        mRimPeak = null;
        mBouncePeak = null;
        mPrevBouncePeak = null;
    }
}
