/*
 * Detects a dribble as a hand peak followed by a ground peak in the shared buffer's acceleration
 * norm. A steep rise, with normD1 of at least 1800 on the newest sample, marks the next peak over
 * 2600 as the ground bounce; peaks found without that mark compete as the hand peak. Once both
 * exist, an event is emitted and the hand peak is kept for the next frequency calculation.
 */
package com.bravalin.insaitbasketball.motion;

public class MotionDribbling extends Motion {
	//运球动作常量
	private static final int DRIBBLE_HAND_SLOPE_BOUND = 1800;
	private static final int DRIBBLE_HAND_THRESHOLD = 2600;
	private static final int DRIBBLE_MIN_INTERVAL = 60;
		
	private MotionData mPrevHandPeak;
	private MotionData mPrevGroundPeak;
	private MotionData mHandPeak;
	private MotionData mGroundPeak;
	private boolean mGroundBounceFlag;
	
	public MotionDribbling() {
	}
	
	/**
	 * 查看最新数据是否满足运球动作事件。满足时返回事件，否则返回null。
	 */
	@Override
	public MotionEvent checkEvent() {		
		if (mMotionBuffer.getCurrentItem().normD1 >= DRIBBLE_HAND_SLOPE_BOUND) 
			mGroundBounceFlag = true; 
		
		MotionData peakData = MotionMath.findAccPeak(mMotionBuffer, DRIBBLE_HAND_THRESHOLD);
		// The 60 limit is measured from the last ground peak, so a peak that close never starts a
		// new hand phase.
		if (peakData != null && mPrevGroundPeak != null) 
			if (MotionMath.calTimeInteval(peakData.timestamp, mPrevGroundPeak.timestamp) < DRIBBLE_MIN_INTERVAL) //过滤掉前一个球运动的噪声
				peakData = null;
		
		if (peakData != null) {
			if (!mGroundBounceFlag) {
				// A new peak replaces the held hand peak when it is stronger or more than 60 after
				// it, so a late peak starts a fresh hand phase.
				if (mHandPeak == null)
					mHandPeak = peakData;
				else if (MotionMath.calTimeInteval(peakData.timestamp, mHandPeak.timestamp) > DRIBBLE_MIN_INTERVAL || peakData.norm > mHandPeak.norm)	 //取最大值			
					mHandPeak = peakData;
			}
			else {
				// A ground bounce seen before any hand peak is discarded, and the flag is cleared
				// either way.
				if (mHandPeak != null) 
					mGroundPeak = peakData;
				
				mGroundBounceFlag = false;
			}
		}
		
		if (mGroundPeak != null && mHandPeak != null) {
			MotionEvent.MotionEventDribble event = new MotionEvent.MotionEventDribble();
			fillEvent(event);
			mPrevHandPeak = mHandPeak;
			mPrevGroundPeak = mGroundPeak;
			resetMotion();
			return event;
		}
		else {
			return null;
		}
	}
	
	/**
	 * 一次事件清理函数
	 */
	@Override
	public void cleanUp() {
	}
	
    private void fillEvent(MotionEvent.MotionEventDribble evt) {
        evt.strength = MotionMath.accToBallForce(mHandPeak.norm);
        // Frequency comes from successive hand peaks: 500 apart gives 1000/500 = 2 per second, and
        // the first event reports 0.
        if (mPrevHandPeak != null) 
        	evt.frequency = (float)1000/MotionMath.calTimeInteval(mHandPeak.timestamp, mPrevHandPeak.timestamp);
        else 
        	evt.frequency = 0;
    }  
    
	private void resetMotion() {
		mHandPeak = null;
		mGroundPeak = null;
	}
	

}
