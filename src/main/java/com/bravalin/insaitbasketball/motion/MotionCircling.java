/*
 * Detects ball circling as alternating pairs of peaks in the high-pass filtered acceleration:
 * first a back-switch peak, then a front-switch peak, each searched with a threshold that drops by
 * 30 per call and stops once it is 500 or less. Every checkEvent first filters the newest shared
 * sample into a private buffer and latches an in-air flag. A peak that is too strong, or found
 * while in air, resets the cycle. A completed pair yields an event, retunes both thresholds from
 * the peak heights and becomes the previous pair used for spacing checks.
 */
package com.bravalin.insaitbasketball.motion;

public class MotionCircling extends Motion {
	//圆圈动作常量
	private static final int CIRCLE_SWITCH_HAND_MAX_THRESHOLD = 4000; 
	private static final int CIRCLE_SWITCH_HAND_MIN_THRESHOLD = 500;
	private static final int CIRCLE_SWITCH_HAND_INTERVAL_THRESHOLD = 100;
	private static final double CIRCLE_LEARNING_RATE = 0.1;
	private static final double CIRCLE_INIT_THRESHOLD_RATIO = 0.5;
	private static final int CIRCLE_SWITCH_HAND_INIT_THRESHOLD = 2000;
	private static final int CIRCLE_THRESHOLD_DECREMENT = 30;
	private static final int CIRCLE_HIGH_PASS_CUT_OFF_FREQUENCY = 30;
	private static final int CIRCLE_GROUND_THRESHOLD = 15000;
		    
    /**
     * Adaptive thresholds actually passed to the peak search; zero means not yet initialised, and
     * each searching call after that lowers them by one decrement.
     */
    private double mAdpBackSwitchThreshold = 0;
    private double mAdpFrontSwitchThreshold = 0;
    /**
     * Base thresholds learned from past peaks; the adaptive thresholds are reloaded from them
     * after each event past the first.
     */
    private double mBackSwitchThreshold;
    private double mFrontSwitchThreshold;

	private MotionData mBackSwitch;
	private MotionData mFrontSwitch;
	private MotionData mPrevBackSwitch;
	private MotionData mPrevFrontSwitch;
	
	/**
	 * Set once MotionMath.isInAir reports it and cleared only by reset, so the next peak found
	 * after that resets the cycle.
	 */
	private boolean mInAir;  
	
	/**
	 * Filled by filterHighPass with the shared buffer's own sample objects, plus one blank seed,
	 * so peak searches here see fltNorm on those samples.
	 */
	private MotionBuffer mFilteredBuffer;
	
	public MotionCircling() {
		mFilteredBuffer = new MotionBuffer();
	}
	
	/**
	 * 查看最新数据是否满足转圈动作事件。满足时返回事件，否则返回null。
	 */
	@Override
	public MotionEvent checkEvent() {	
		// Filters one sample per call, so the filtered buffer keeps pace with the shared one only
		// if checkEvent runs for every sample.
		MotionFilter.filterHighPass(mMotionBuffer, mFilteredBuffer, CIRCLE_HIGH_PASS_CUT_OFF_FREQUENCY);
		
		if (!mInAir) 
			mInAir = MotionMath.isInAir(mMotionBuffer);
		
		// The back switch must be found before the front-switch search begins; both are held until
		// the pair completes or reset clears them.
		if (mBackSwitch == null) {
			// Until a first pair exists, the base restarts at the 2000 init value.
			if (mPrevBackSwitch == null) 
				mBackSwitchThreshold = CIRCLE_SWITCH_HAND_INIT_THRESHOLD;
			
			//自适应threshold
			if (mAdpBackSwitchThreshold == 0) 
				mAdpBackSwitchThreshold = mBackSwitchThreshold;
			else if (mAdpBackSwitchThreshold > CIRCLE_SWITCH_HAND_MIN_THRESHOLD)
				mAdpBackSwitchThreshold -= CIRCLE_THRESHOLD_DECREMENT; 
			
			// Example: with no peak found, the search runs at 2000, then 1970, 1940 and so on,
			// reaching 500 after 50 more calls and staying there.
			mBackSwitch = MotionMath.findFilteredAccPeak(mFilteredBuffer, (int)mAdpBackSwitchThreshold);	
			
			if (mBackSwitch != null) {
				// A filtered peak above 15000, or any peak while the in-air flag is set, abandons
				// the cycle and returns null for this sample.
				if (mBackSwitch.fltNorm > CIRCLE_GROUND_THRESHOLD || mInAir) {
					reset();
					return null;
				}
				//处理过滤后的数据fltNorm存在噪声，导致在同一个峰值检测出多个峰值，此时动作会出现bug。故加此时间间隔判断
				//如：由于o-x-..-..-o-o构成一个峰值为o等前后300ms内最大值的峰，x的value<o，但由于噪声，“..”间会出现远比x小的峰。
				//o:此时间间隔最大值
				//x:实际应该取到的峰值，但没有取到
				//.:噪声
				if (mPrevFrontSwitch != null
						&& MotionMath.calTimeInteval(mBackSwitch.timestamp, mPrevFrontSwitch.timestamp) < CIRCLE_SWITCH_HAND_INTERVAL_THRESHOLD) 
					mBackSwitch = null;
			}
		}
		else {
			if (mFrontSwitch == null) {
				if (mPrevFrontSwitch == null) 
					mFrontSwitchThreshold = CIRCLE_SWITCH_HAND_INIT_THRESHOLD;
				
				if (mAdpFrontSwitchThreshold == 0) 
					mAdpFrontSwitchThreshold = mFrontSwitchThreshold;
				else if (mAdpFrontSwitchThreshold > CIRCLE_SWITCH_HAND_MIN_THRESHOLD)
					mAdpFrontSwitchThreshold -= CIRCLE_THRESHOLD_DECREMENT;
				
				mFrontSwitch = MotionMath.findFilteredAccPeak(mFilteredBuffer, (int)mAdpFrontSwitchThreshold);	
				
				if (mFrontSwitch != null) {
					if (mFrontSwitch.fltNorm > CIRCLE_GROUND_THRESHOLD || mInAir) {
						reset();
						return null;
					}
					// A front switch within 100 ms of the back switch is dropped, so the next call
					// keeps searching with the back switch held.
					if (MotionMath.calTimeInteval(mFrontSwitch.timestamp, mBackSwitch.timestamp) < CIRCLE_SWITCH_HAND_INTERVAL_THRESHOLD) 
						mFrontSwitch = null;
				}
			}	
		}
				
		// updateThreshold must run before the previous pair is overwritten, since it uses null
		// previous switches to recognise the first event.
		if (mBackSwitch != null && mFrontSwitch != null) {
			MotionEvent.MotionEventCircle evt = new MotionEvent.MotionEventCircle();
			fillEvent(evt);
			updateThreshold();
			
			mPrevFrontSwitch = mFrontSwitch;
			mPrevBackSwitch = mBackSwitch;
			
			resetMotion();
			
			return evt;
		}
		else 
			return null;
	}
	
	/**
	 * 一次事件清理函数
	 */
	@Override
	public void cleanUp() {
	}
	
    private void fillEvent(MotionEvent.MotionEventCircle evt) {
      // The two switches are half a revolution apart: a 250 ms gap gives 1 / (250*2/1000) = 2
      // rounds per second.
      evt.frequency = 1.0f / (MotionMath.calTimeInteval(mFrontSwitch.timestamp, mBackSwitch.timestamp)*2.0f/1000.0f);
      evt.strength = MotionMath.accToBallForce((mFrontSwitch.norm + mBackSwitch.norm) / 2);
    }
    
    private void updateThreshold() {
        if (mPrevBackSwitch == null && mPrevFrontSwitch == null) {
            // First event: adaptive thresholds become half the peak capped at 4000, e.g. a 6000
            // peak gives 0.5 × 4000 = 2000 and a 3000 peak gives 1500; the base values are left
            // unchanged.
            mAdpBackSwitchThreshold = CIRCLE_INIT_THRESHOLD_RATIO * (mBackSwitch.fltNorm > CIRCLE_SWITCH_HAND_MAX_THRESHOLD? CIRCLE_SWITCH_HAND_MAX_THRESHOLD: mBackSwitch.fltNorm);
            mAdpFrontSwitchThreshold = CIRCLE_INIT_THRESHOLD_RATIO * (mFrontSwitch.fltNorm > CIRCLE_SWITCH_HAND_MAX_THRESHOLD? CIRCLE_SWITCH_HAND_MAX_THRESHOLD: mFrontSwitch.fltNorm);
        }
        else {
            // Later events blend 90% of the old base with 10% of the capped peak: base 2000 and
            // peak 3000 give 1800 + 300 = 2100.
            mBackSwitchThreshold = (1 - CIRCLE_LEARNING_RATE) * mBackSwitchThreshold + CIRCLE_LEARNING_RATE * (mBackSwitch.fltNorm > CIRCLE_SWITCH_HAND_MAX_THRESHOLD? CIRCLE_SWITCH_HAND_MAX_THRESHOLD: mBackSwitch.fltNorm);
            mFrontSwitchThreshold = (1 - CIRCLE_LEARNING_RATE) * mFrontSwitchThreshold + CIRCLE_LEARNING_RATE * (mFrontSwitch.fltNorm > CIRCLE_SWITCH_HAND_MAX_THRESHOLD? CIRCLE_SWITCH_HAND_MAX_THRESHOLD: mFrontSwitch.fltNorm);
            mAdpBackSwitchThreshold = mBackSwitchThreshold;
            mAdpFrontSwitchThreshold = mFrontSwitchThreshold;
        }       
    }
    
    private void resetThreshold() {
        // 2030 is the init value plus one decrement step.
        mBackSwitchThreshold = CIRCLE_SWITCH_HAND_INIT_THRESHOLD + CIRCLE_THRESHOLD_DECREMENT;
        mFrontSwitchThreshold = CIRCLE_SWITCH_HAND_INIT_THRESHOLD + CIRCLE_THRESHOLD_DECREMENT;
    }
        
	private void resetMotion() {
		mBackSwitch = null;
		mFrontSwitch = null;
	}
	
	/**
	 * Clears the in-air latch, the current switches and the base thresholds, but keeps the
	 * adaptive thresholds and the previous pair.
	 */
	private void reset() {
		mInAir = false;
		
		resetMotion();
		resetThreshold();
	}
}
