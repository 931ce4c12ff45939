/*
 * Detects a layup in two phases over the shared buffer. It first waits for MotionMath to report a
 * hand peak before the ball is in the air, discarding peaks that are too strong or too steep. It
 * then treats later peaks over 2048 as bounces, the first being the rim hit. A bounce more than
 * 400 after the previous one reports a layup; otherwise, 2000 after the rim hit, an air ball is
 * reported.
 */
package com.bravalin.insaitbasketball.motion;

public class MotionLayup extends Motion {
	//上篮动作常量
	private static final double LAYUP_HAND_ACC_MIN_THRESHOLD = 2048; 
	private static final double LAYUP_HAND_ACC_MAX_THRESHOLD = 30*1024;//防手身惯性滑动模拟counterforce
	private static final double LAYUP_HAND_SLOPE_MAX_THRESHOLD = 1800;
	private static final double LAYUP_BALL_IN_AIR_MIN_COUNT = 20;
    private static final double LAYUP_BALL_LAYUP_TIMEOUT = 2000;
	private static final int LAYUP_RIM_BOUNCE_THRESHOLD = 2048;
	private static final double LAYUP_BALL_DROP_MIN_INTERVAL = 400;//ms
	
	private MotionData mRimPeak;
	private MotionData mHandPeak;
	private MotionData mBouncePeak;
	private MotionData mPrevBouncePeak;
	
	private boolean mDisableLayup = false;
	public MotionLayup() {

	}
	
	@Override
	public MotionEvent checkEvent() {
		if (mDisableLayup) {
			return null;
		}
		
		if (mHandPeak == null) {
			mHandPeak = MotionMath.findHandPeakBeforeBallInAir(mMotionBuffer);
			
			if (mHandPeak != null) {
			    if (mHandPeak.norm > LAYUP_HAND_ACC_MAX_THRESHOLD
			    		|| mHandPeak.normD1 > LAYUP_HAND_SLOPE_MAX_THRESHOLD) {
			        mHandPeak = null;
			    }

				// The call that finds a hand peak returns null whether or not the peak is kept;
				// the bounce search starts on the next sample.
				return null;
			}
		}
		else {
			mBouncePeak = MotionMath.findAccPeak(mMotionBuffer, LAYUP_RIM_BOUNCE_THRESHOLD);
			if (mBouncePeak != null) {
				if (mRimPeak == null) {
					mRimPeak = mBouncePeak;
				}
				
				if (mPrevBouncePeak != null) {
					int bouncePeakInterval = MotionMath.calTimeInteval(mBouncePeak.timestamp, mPrevBouncePeak.timestamp);
					int timeFromHandPeakToRimPeak = MotionMath.calTimeInteval(mRimPeak.timestamp, mHandPeak.timestamp);
					 
					// Example: bounces at 1000 and 1500 are 500 apart, over 400, so the ball is
					// taken to have dropped and a layup is reported.
					if (bouncePeakInterval > LAYUP_BALL_DROP_MIN_INTERVAL) {//篮球允许进入到下一个弹跳阶段
						MotionEvent.MotionEventLayup event = new MotionEvent.MotionEventLayup();
						fillEvent(event, false);
						resetMotion();
						return event;
					}
				}
				
				mPrevBouncePeak = mBouncePeak;
				mBouncePeak = null;
			}			
				
	        // Reached on every bounce-phase call, so the air-ball timeout is checked even when no
	        // new bounce was found.
	        MotionData curData = mMotionBuffer.getCurrentItem();
	        if (mRimPeak != null 
	                && MotionMath.calTimeInteval(curData.timestamp, mRimPeak.timestamp) > LAYUP_BALL_LAYUP_TIMEOUT) { //篮球未进篮
	        	MotionEvent.MotionEventLayup event = new MotionEvent.MotionEventLayup();
				fillEvent(event, true);
				resetMotion();
				return event;
	        }
		}

		return null;
	}

	@Override
	public void cleanUp() {
	}
	
	private void fillEvent(MotionEvent.MotionEventLayup evt, boolean isAirBall) {
		evt.strength = MotionMath.accToBallForce(mHandPeak.norm);
		// spinSpeed must be read here, before resetMotion clears the shared buffer it scans.
		evt.spinSpeed = MotionMath.calSpinSpeedBallInAirAfterShot(mMotionBuffer, mHandPeak);
		evt.isAirBall = isAirBall;
	}
	
	private void resetMotion() {
		// This clears the buffer shared with every other monitored motion, not just this
		// detector's state.
		mMotionBuffer.clear();
		mHandPeak = null;
		mRimPeak = null;
		mBouncePeak = null;
		mPrevBouncePeak = null;
	}

}
