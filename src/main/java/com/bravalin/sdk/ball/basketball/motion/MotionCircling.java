/*
 * Detects circling by pairing two peaks in the high-pass-filtered signal, fltNorm: a back switch,
 * then a front switch. Each checkEvent call filters the newest sample into its own buffer. It then
 * looks for the peak it is waiting for against an adaptive threshold, which drops on every call
 * while no peak is found. Once both peaks exist, it emits a MotionEventCircle. Each finished
 * circle feeds the thresholds. A peak above the ground limit, or any in-air sample, resets the
 * switches and thresholds.
 */
package com.bravalin.sdk.ball.basketball.motion;

public class MotionCircling extends Motion {
    private static final double CIRCLE_INIT_THRESHOLD_RATIO = 0.5;
    private static final double CIRCLE_LEARNING_RATE = 0.1;
    private static final int CIRCLE_THRESHOLD_DECREMENT = 30;
    private static final int CIRCLE_SWITCH_HAND_MAX_THRESHOLD = 4000;
    private static final int CIRCLE_SWITCH_HAND_MIN_THRESHOLD = 500;
    private static final int CIRCLE_SWITCH_HAND_INIT_THRESHOLD = 2000;
    private static final int CIRCLE_SWITCH_HAND_INTERVAL_THRESHOLD = 100;
    private static final int CIRCLE_GROUND_THRESHOLD = 15000; //地面门限
    private static final int CIRCLE_HIGH_PASS_CUT_OFF_FREQUENCY = 30;
    /**
     * The base thresholds learn from finished circles. The mAdp pair are the working copies that
     * decay while no peak is found, and 0 marks a working copy as not yet set.
     */
    private double mBackSwitchThreshold;
    private double mFrontSwitchThreshold;
    private double mAdpBackSwitchThreshold = 0;
    private double mAdpFrontSwitchThreshold = 0;
    private MotionData mBackSwitch;
    private MotionData mFrontSwitch;
    private MotionData mPrevBackSwitch;
    private MotionData mPrevFrontSwitch;
    /**
     * A private buffer, because the filter needs the previous filtered sample and the raw buffer
     * keeps no filtered history.
     */
    private MotionBuffer mFilteredBuffer = new MotionBuffer();
    private boolean mInAir;

    public MotionCircling() {
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public MotionEvent checkEvent() {
        MotionFilter.filterHighPass(mMotionBuffer, mFilteredBuffer, CIRCLE_HIGH_PASS_CUT_OFF_FREQUENCY);
        // Latched: once set, it stays true until reset(), so an in-air sample at any point voids
        // the next peak that is found.
        if (!mInAir) {
            mInAir = MotionMath.isInAir(mMotionBuffer);
        }

        if (mBackSwitch == null) {
            // Until the first circle finishes, the base threshold restarts at 2000 on every search
            // call.
            if (mPrevBackSwitch == null) {
                mBackSwitchThreshold = CIRCLE_SWITCH_HAND_INIT_THRESHOLD;
            }
            // Example: the working threshold starts at 2000, and after 10 calls with no peak it is
            // 1700. The drop stops once the value is no longer above 500, so it can end a little
            // below 500.
            if (mAdpBackSwitchThreshold == 0) {
                mAdpBackSwitchThreshold = mBackSwitchThreshold;
            } else if(mAdpBackSwitchThreshold > CIRCLE_SWITCH_HAND_MIN_THRESHOLD) {
                mAdpBackSwitchThreshold -= CIRCLE_THRESHOLD_DECREMENT;
            }
            mBackSwitch = MotionMath.findFilteredAccPeak(mFilteredBuffer, (int)mAdpBackSwitchThreshold);
            if (mBackSwitch != null) {
                if (mBackSwitch.fltNorm > CIRCLE_GROUND_THRESHOLD || mInAir) {
                    reset();
                    return null;
                }
                if (mPrevFrontSwitch != null) {
                    // A back peak closer than 100 to the last front switch is discarded, and the
                    // next call searches again with a lower threshold.
                    int interval = MotionMath.calTimeInteval(mBackSwitch.timestamp, mPrevFrontSwitch.timestamp);
                    if (interval < CIRCLE_SWITCH_HAND_INTERVAL_THRESHOLD) {
                        mBackSwitch = null;
                    }
                }
            }

        } else if (mFrontSwitch == null) {
            if (mPrevFrontSwitch == null) {
                mFrontSwitchThreshold = CIRCLE_SWITCH_HAND_INIT_THRESHOLD;
            }
            if (mAdpFrontSwitchThreshold == 0) {
                mAdpFrontSwitchThreshold = mFrontSwitchThreshold;
            } else if(mAdpFrontSwitchThreshold > CIRCLE_SWITCH_HAND_MIN_THRESHOLD) {
                mAdpFrontSwitchThreshold -= CIRCLE_THRESHOLD_DECREMENT;
            }
            mFrontSwitch = MotionMath.findFilteredAccPeak(mFilteredBuffer, (int)mAdpFrontSwitchThreshold);
            if (mFrontSwitch != null) {
                if (mFrontSwitch.fltNorm > CIRCLE_GROUND_THRESHOLD || mInAir) {
                    reset();
                    return null;
                }
                // The front peak must come at least 100 after the back peak it pairs with.
                // Otherwise it is dropped and the back peak is kept.
                int interval = MotionMath.calTimeInteval(mFrontSwitch.timestamp, mBackSwitch.timestamp);
                if (interval < CIRCLE_SWITCH_HAND_INTERVAL_THRESHOLD) {
                    mFrontSwitch = null;

                }
            }
        }

        if (mBackSwitch != null && mFrontSwitch != null) {
            MotionEvent.MotionEventCircle event = new MotionEvent.MotionEventCircle();
            fillEvent(event);
            // updateThreshold must run before the previous switches are stored, because it tests
            // them to spot the first circle.
            updateThreshold();
            mPrevFrontSwitch = mFrontSwitch;
            mPrevBackSwitch = mBackSwitch;
            resetMotion();
            return event;
        }

        return null;
    }

    private void fillEvent(MotionEvent.MotionEventCircle event) {
        // The back-to-front gap is treated as half a cycle. Example: a gap of 250 gives 1 / (500 /
        // 1000) = 2.0.
        event.frequency = 1.f / (MotionMath.calTimeInteval(mFrontSwitch.timestamp, mBackSwitch.timestamp) * 2.f / 1000.f);
        event.strength = MotionMath.accToBallForce((mFrontSwitch.norm + mBackSwitch.norm) / 2.f);
    }

    private void updateThreshold() {
        if (mPrevBackSwitch == null && mPrevFrontSwitch == null) {
            // First circle: only the working thresholds are set, from half of fltNorm capped at
            // 4000. Example: fltNorm 5000 gives 2000.
            mAdpBackSwitchThreshold = Math.min(mBackSwitch.fltNorm, CIRCLE_SWITCH_HAND_MAX_THRESHOLD) * CIRCLE_INIT_THRESHOLD_RATIO;
            mAdpFrontSwitchThreshold = Math.min(mFrontSwitch.fltNorm, CIRCLE_SWITCH_HAND_MAX_THRESHOLD) * CIRCLE_INIT_THRESHOLD_RATIO;
        } else {
            // Later circles blend 10% of the new capped peak into the base. Example: a base of
            // 2000 with fltNorm 3000 gives 2100. The working copies then restart from the base.
            mBackSwitchThreshold = mBackSwitchThreshold * (1 - CIRCLE_LEARNING_RATE) +
                     Math.min(mBackSwitch.fltNorm, CIRCLE_SWITCH_HAND_MAX_THRESHOLD) * CIRCLE_LEARNING_RATE;
            mFrontSwitchThreshold = mFrontSwitchThreshold * (1 - CIRCLE_LEARNING_RATE) +
                    Math.min(mFrontSwitch.fltNorm, CIRCLE_SWITCH_HAND_MAX_THRESHOLD) * CIRCLE_LEARNING_RATE;
            mAdpBackSwitchThreshold = mBackSwitchThreshold;
            mAdpFrontSwitchThreshold = mFrontSwitchThreshold;
        }
    }

    private void resetThreshold() {
        // reset() keeps the previous switches, so the 2000 start above is skipped after a reset,
        // and these values stay as the base until the learning step changes them.
        mBackSwitchThreshold = 2030;
        mFrontSwitchThreshold = 2030;
        mAdpBackSwitchThreshold = 0;
        mAdpFrontSwitchThreshold = 0;
    }

    private void resetMotion() {
        mBackSwitch = null;
        mFrontSwitch = null;
    }

    private void reset() {
        mInAir = false;
        resetMotion();
        resetThreshold();
    }
}
