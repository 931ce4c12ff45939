/*
 * Detects a basketball shot from the motion samples held in mMotionBuffer and turns it into a
 * shoot event, driven by repeated calls to checkEvent. First it looks for the hand-throw peak that
 * comes before the ball goes quiet in the air. It then watches acceleration peaks above the
 * rim-bounce threshold: the first becomes the rim peak, and a later peak more than 400 ms after
 * the previous one closes the shot. Timeouts either drop the attempt or report an airball. Player
 * height and shoot distance feed the angle and velocity in fillEvent, so they should be set before
 * events are produced.
 */
package com.bravalin.insaitbasketball.motion;

public class MotionShooting extends Motion
{
    public enum Mode
    {
        FREE_THROW,
        THREE_POINT
    }

    private static final double DIST_FREE_THROW  = 4.2; // meter
    private static final double DIST_THREE_POINT = 6.75; // meter

    private static final int SHOOT_BALL_IN_NET_ACC_THRESHOLD = 1630; // ball declare into nets, send shot event
    private static final int SHOOT_BALL_DROP_MIN_INTERVAL = 400; //ms
    private static final int SHOOT_BALL_DROP_MAX_INTERVAL = 900;   //ms
    private static final int SHOOT_BALL_FLY_MAX_INTERVAL = 1400; //ms from ball hit rim
    private static final int SHOOT_BALL_SHOT_TIMEOUT = 3000; //ms
    private static final int SHOOT_RIM_BOUNCE_THRESHOLD = 2*1024;
    private static final int SHOOT_HAND_ACC_MAX_THRESHOLD = 30*1024;
    private static final int SHOOT_HAND_SLOPE_MAX_THRESHOLD = 1800;

    private static final int SHOOT_SVM_START_SHIFT = 10; // start shift
    private static final int SHOOT_SVM_MIN_INTERVAL = 100; // ms, sum of discrete interval

    private MotionData mPrevBouncePeak;
    private MotionData mBouncePeak;
    private MotionData mRimPeak;
    private MotionData mHandPeak;
    private boolean mInNetFlag;
    private int mInNetCnt;
    private int mInNetLastCnt;
    private double mPlayerHeight;
    private double mShootDistance;


    public void setPlayerHeight(double height) {mPlayerHeight = height; }

    public void setShootDistance(Mode mode)
    {
        switch (mode)
        {
            case FREE_THROW:
                mShootDistance = DIST_FREE_THROW;
                break;
            case THREE_POINT:
                mShootDistance = DIST_THREE_POINT;
                break;
            default:
                mShootDistance = DIST_FREE_THROW;
                break;
        }
    }

    @Override
    public MotionEvent checkEvent()
    {
        // check basic ball in air

        if (mHandPeak == null)
        {
            // Until a hand peak exists, each call only searches and returns null, so bounce
            // detection starts on the following call.
            mHandPeak = MotionMath.findHandPeakBeforeBallInAir(mMotionBuffer);
            // A candidate whose norm exceeds 30*1024 or whose slope exceeds 1800 is rejected as
            // implausible for a throw, and the search repeats on the next call.
            if (mHandPeak != null) // valid
            {
                // check range of ball throw for false positive detection
                if (mHandPeak.norm > SHOOT_HAND_ACC_MAX_THRESHOLD || mHandPeak.normD1 > SHOOT_HAND_SLOPE_MAX_THRESHOLD)
                    mHandPeak = null;
            }
            return null;
        }

        // update detect bounce peak
        mBouncePeak = MotionMath.findAccPeak(mMotionBuffer, SHOOT_RIM_BOUNCE_THRESHOLD);
        // The first bounce peak after the hand peak is kept as the rim hit; each later peak is
        // timed against the one before it.
        if (mBouncePeak != null)
        {
            if (mRimPeak == null) mRimPeak = mBouncePeak;

            // compare with previous bounce peak
            if (mPrevBouncePeak != null)
            {
                // check if valid ball drop
                int tPeak2 = MotionMath.calTimeInteval(mBouncePeak.timestamp, mPrevBouncePeak.timestamp);
                // tRima is the flight time from the hand peak to the rim hit, in device
                // milliseconds.
                int tRima = MotionMath.calTimeInteval(mRimPeak.timestamp, mHandPeak.timestamp);
                // Peaks 400 ms apart or closer produce no event; the newer one just replaces
                // mPrevBouncePeak. For example, peaks 300 ms apart are skipped, but 600 ms apart
                // close the shot.
                if (tPeak2 > SHOOT_BALL_DROP_MIN_INTERVAL)
                {
                    MotionEvent.MotionEventShoot shootEvent = new MotionEvent.MotionEventShoot();

                    // valid shoot = success or failed
                    if (tPeak2 < SHOOT_BALL_DROP_MAX_INTERVAL && tRima < SHOOT_BALL_FLY_MAX_INTERVAL)
                    {
                        // search back for the ball in net
                        for (int i = 0; i < 100; i++)
                        {
                            // Walks back up to 100 samples from the bounce peak for an in-net
                            // spike more than 100 ms before it; if none is found, shotMade keeps
                            // its default.
                            MotionData item = mMotionBuffer.getPreviousForItem(mBouncePeak, i);
                            int ballInNetInterval = MotionMath.calTimeInteval(mBouncePeak.timestamp, item.timestamp);
                            if (item.norm > SHOOT_BALL_IN_NET_ACC_THRESHOLD && ballInNetInterval > SHOOT_SVM_MIN_INTERVAL)
                            {
                                // check shot made with SVM
                                MotionData item10 = mMotionBuffer.getPreviousForItem(mBouncePeak, i - SHOOT_SVM_START_SHIFT);
                                SVMShotVector svmShotVector = ShotSVMDetector.fillSVMShotVectorFromMotionBuffer(mMotionBuffer, item10);
                                shootEvent.shotMade = ShotSVMDetector.hasShotMade(svmShotVector);
                                break;
                            }
                        }
                    }

                    // An event is reported once the drop gap exceeds 400 ms, even when the SVM
                    // check was skipped because the gap was 900 ms or more or the flight was 1400
                    // ms or more.
                    fillEvent(shootEvent);
                    resetMotion();
                    return shootEvent;
                }}

            mPrevBouncePeak = mBouncePeak;
            mBouncePeak = null;
        }

        // update detect if ball in the net
        MotionData item = mMotionBuffer.getCurrentItem();
        // mInNetCnt counts consecutive samples above the in-net threshold; when a run ends, its
        // length moves to mInNetLastCnt.
        if (item.norm > SHOOT_BALL_IN_NET_ACC_THRESHOLD)
        {
            mInNetCnt += 1;
            mInNetFlag = true;
        }
        else
            mInNetFlag = false;
        // save count of the last in-net sequence
        if (mInNetCnt > 0 && !mInNetFlag)
        {
            mInNetLastCnt = mInNetCnt;
            mInNetCnt = 0;
        }

        // drop the hand peak if no rim peak followed it for given seconds
        if (mRimPeak == null && MotionMath.calTimeInteval(item.timestamp, mHandPeak.timestamp) > SHOOT_BALL_SHOT_TIMEOUT)
        {
            // A hand peak not followed by a rim peak within 3000 ms is dropped and the buffer
            // cleared.
            resetMotion();
            return null;
        }

        if (mRimPeak != null)
        {
            // detect ball fly timeout as airball
            int tRimCurrent = MotionMath.calTimeInteval(item.timestamp, mRimPeak.timestamp);
            // A rim hit with no qualifying second bounce within 3000 ms is reported as an airball.
            if (tRimCurrent > SHOOT_BALL_SHOT_TIMEOUT)
            {
                MotionEvent.MotionEventShoot shootEvent = new MotionEvent.MotionEventShoot();
                fillEvent(shootEvent);
                shootEvent.isAirBall = true; // fill in shooting finish

                resetMotion();
                return shootEvent;
            }
        }

        return null;
    }

    /**
     * Needs both mRimPeak and mHandPeak set; both callers in checkEvent reach it only after a rim
     * peak is stored.
     */
    private void fillEvent(MotionEvent.MotionEventShoot shootEvent)
    {
        int tRima = MotionMath.calTimeInteval(mRimPeak.timestamp, mHandPeak.timestamp);
        shootEvent.shootStrength = MotionMath.accToBallForce(mHandPeak.norm); // use acceleration as strength temporary
        shootEvent.angle = MotionMath.calShotAngle(mPlayerHeight, mShootDistance, tRima);
        shootEvent.velocity = MotionMath.calShotVelocity(shootEvent.angle, mShootDistance, tRima);
        // Spin is averaged from gyro norms starting five samples after the hand peak.
        shootEvent.spinSpeed = MotionMath.calSpinSpeedBallInAirAfterShot(mMotionBuffer, mHandPeak);
        shootEvent.timeInterval = tRima;
    }

    private void resetMotion()
    {
        // Clearing the buffer discards the finished shot's samples, so the next hand-peak search
        // starts from new data.
        mMotionBuffer.clear();
        mHandPeak = null;
        mRimPeak = null;
        mBouncePeak = null;
        mPrevBouncePeak = null;
        mInNetCnt = 0;
        mInNetLastCnt = 0;
        mInNetFlag = false;
    }

    @Override
    public void cleanUp()
    {

    }
}
