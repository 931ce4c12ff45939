/*
 * A slide-to-confirm control in which a progress bar filling this layout tracks a horizontal drag
 * as a percentage of its width. Releasing after a rightward drag of more than 80% of the width
 * fills the bar, latches mCloseFlag and calls the listener. Any shorter release starts a 200 ms
 * timer that drains the bar back to zero. While latched, drags are ignored until resetButton
 * clears the flag.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bravalin.insaitjoyball.R;

/**
 * 滑动关闭(操作单项)
 */

public class LockSeekButton extends RelativeLayout {


    /**
     * 当前触摸点的X值
     */
    private int mCurryX;
    private int mDelX;

    private Scroller mScroller;
    /**
     * 按下时触摸点的X值
     */
    private int mLastDownX = 0;
    private MyProgressBar mBatteryProgressBar;
    /**
     * Set when a slide completes; blocks move and release handling until resetButton.
     */
    private boolean mCloseFlag = false;
    private int mScrollWidth;//可滑动的宽度

    private Handler mHandler = new Handler();

    /**
     * Each 10 ms tick removes 5 from the progress and drops it to 0 once it is 10 or less;
     * onFinish forces 0. About twenty ticks fit in 200 ms, enough to empty a full bar.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(200, 10) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (mBatteryProgressBar.getProcess() > 10) {
                mBatteryProgressBar.setProcess((float) (mBatteryProgressBar.getProcess() - 5));
            }else{
                mBatteryProgressBar.setProcess(0);
            }
        }

        @Override
        public void onFinish() {
            mBatteryProgressBar.setProcess(0);
        }
    };

    public LockSeekButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BounceInterpolator bounceInterpolator = new BounceInterpolator();//回弹
        mScroller = new Scroller(getContext(), bounceInterpolator);

        // The bar is built in code and fills this layout; setMax(100) matches the 0–100
        // percentages that onTouchEvent computes.
        mBatteryProgressBar = new MyProgressBar(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mBatteryProgressBar.setLayoutParams(layoutParams);
        addView(mBatteryProgressBar);

        mBatteryProgressBar.setMax(100);
        mBatteryProgressBar.setStartLeft(true);
        mBatteryProgressBar.setStrokeBg(true);
        int color = getContext().getResources().getColor(R.color.blue_47DFE4);
        mBatteryProgressBar.setBgColor(color);
        int []mSectionColors = {color,color};
        mBatteryProgressBar.setSectionColors(mSectionColors);

    }

    public LockSeekButton(Context context) {
        this(context, null);
    }

    public LockSeekButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);

    }


    /**
     * 当界面布局文件完成实例化时，调用此方法
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Replaces the bar's stroke color and sets both section colors to color, as the constructor
     * does with the blue resource.
     */
    public void resetProcessColor(int strokeColor,int color){
        mBatteryProgressBar.setBgStrokeColor(strokeColor);
        int []mSectionColors = {color,color};
        mBatteryProgressBar.setSectionColors(mSectionColors);
    }

    /**
     * 滑动解锁回调监听
     */
    public interface OnLockSeekButtonListener {
        void onLocked();
    }

    public void setOnLockSeekButtonListener(OnLockSeekButtonListener onLockSeekButtonListener) {
        mOnLockSeekButtonListener = onLockSeekButtonListener;
    }

    protected OnLockSeekButtonListener mOnLockSeekButtonListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read on every event because the bar's width is known only after layout.
        mScrollWidth = mBatteryProgressBar.getWidth();
        int action = event.getAction();
        // Any new touch stops a running drain, so the timer does not fight a new drag.
        mCountDownTimer.cancel();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastDownX = (int) (event.getX());
                // Returning true for ACTION_DOWN keeps the later move and release events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mCloseFlag) {
                    mCurryX = (int) event.getX();
                    mDelX = mCurryX - mLastDownX ;
                    // The integer division runs before the float conversion: with a 500 px bar, a
                    // 123 px drag gives 12300 / 500 = 24. Values under 20, including leftward
                    // drags, show as 20, so the bar never looks empty while dragging.
                    float process = mDelX * 100 / mScrollWidth;
                    if(process < 20){
                        process = 20;
                    }
                    mBatteryProgressBar.setProcess(process);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(!mCloseFlag){
                    mCurryX = (int) event.getX();
                    mDelX = mCurryX - mLastDownX ;
                    if (mDelX > 0) {
                        // Example: with a 500 px bar, the release must land more than 400 px to
                        // the right of the press point.
                        if(Math.abs(mDelX) > mScrollWidth * 0.8){//超过80%视为滑动完成
                            mBatteryProgressBar.setProcess(100);
                            mCloseFlag = true;
                            if (mOnLockSeekButtonListener != null) {
                                mOnLockSeekButtonListener.onLocked();//解锁回调
                            }
                        }else{
                            mCountDownTimer.start();
                        }
                    } else {
                        // A leftward or zero drag also drains the bar.
                        mCountDownTimer.start();
                    }
                }
                break;
        }
        // Move and up events reach the RelativeLayout handling, and its result is returned.
        return super.onTouchEvent(event);

    }

    /**
     * Re-arms the control after a completed slide and empties the bar.
     */
    public void resetButton() {
        mCloseFlag = false;
        mBatteryProgressBar.setProcess( 0);
    }




}
