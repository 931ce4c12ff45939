/*
 * Counts dribbles by pairing two acceleration peaks found by MotionMath.findAccPeak above 2600. A
 * hand peak is one reached with no steep rise pending. A ground peak is one that follows a sample
 * whose normD1 reached 1800. When a ground peak follows a stored hand peak, checkEvent emits a
 * MotionEventDribble and keeps both peaks as the previous pair.
 */
package com.bravalin.sdk.ball.basketball.motion;

public class MotionDribbling extends Motion {
    private static final int DRIBBLE_HAND_THRESHOLD = 2600;
    private static final int DRIBBLE_HAND_SLOPE_BOUND = 1800;
    private static final int DRIBBLE_MIN_INTERVAL = 60;
    private MotionData mHandPeak;
    private MotionData mPrevGroundPeak;
    private MotionData mPrevHandPeak;
    private MotionData mGroundPeak;
    private boolean mGroundBounceFlag;

    public MotionDribbling() {
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public MotionEvent checkEvent() {
        MotionData current = mMotionBuffer.getCurrentItem();
        // The steep-rise flag persists across calls until a peak uses it up.
        if (current.normD1 >= DRIBBLE_HAND_SLOPE_BOUND) {
            mGroundBounceFlag = true;
        }

        MotionData peak = MotionMath.findAccPeak(mMotionBuffer, DRIBBLE_HAND_THRESHOLD);
        if (peak != null) {
            if(mPrevGroundPeak != null) {
                // Peaks closer than 60 to the last ground peak are ignored as part of the same
                // bounce.
                int interval = MotionMath.calTimeInteval(peak.timestamp, mPrevGroundPeak.timestamp);
                if (interval < DRIBBLE_MIN_INTERVAL) {
                    peak = null;
                }
            }
        }

        if (peak != null) {
            if (!mGroundBounceFlag) {
                if (mHandPeak == null) {
                    mHandPeak = peak;
                } else {
                    // Within 60 of the stored hand peak, only a stronger peak replaces it. A later
                    // peak always replaces it.
                    int interval = MotionMath.calTimeInteval(peak.timestamp, mHandPeak.timestamp);
                    if (interval > DRIBBLE_MIN_INTERVAL) {
                        mHandPeak = peak;
                    } else if (peak.norm > mHandPeak.norm) {
                        mHandPeak = peak;
                    }
                }
            } else {
                // A ground peak counts only after a hand peak exists, but the flag is cleared
                // either way, so a steep rise before any hand peak is dropped.
                if (mHandPeak != null) {
                    mGroundPeak = peak;
                }
                mGroundBounceFlag = false;
            }
        }

        if (mGroundPeak != null && mHandPeak != null) {
            MotionEvent.MotionEventDribble event = new MotionEvent.MotionEventDribble();
            // fillEvent reads mPrevHandPeak before it is overwritten below, so the frequency spans
            // this hand peak and the one before it.
            fillEvent(event);
            mPrevHandPeak = mHandPeak;
            mPrevGroundPeak = mGroundPeak;
            mHandPeak = null;
            mGroundPeak = null;
            return event;
        }

        return null;
    }

    private void fillEvent(MotionEvent.MotionEventDribble event) {
        event.strength = MotionMath.accToBallForce(mHandPeak.norm);
        if (mPrevHandPeak != null) {
            // Example: hand peaks 500 apart give 1000 / 500 = 2.0. The first dribble has no
            // previous hand peak and reports 0.
            event.frequency = 1000.f / MotionMath.calTimeInteval(mHandPeak.timestamp, mPrevHandPeak.timestamp);
        } else {
            event.frequency = 0;
        }
    }
}
