/*
 * A full-size overlay that shows READY, then optionally a 3-2-1 countdown, then GO!, with sounds
 * from an optional CountdownPlayer. Each number plays the enter animation, and when that ends a
 * background thread waits 600 ms and posts the exit animation to the handler. Each exit decrements
 * mCountTimes: above zero it shows the next number, otherwise it shows GO! and calls
 * onCountdownEnd. isRunning blocks startCountdown from the start of a sequence until that end.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.player.CountdownPlayer;

public class CountdownView extends LinearLayout {

    protected static final String TAG = "CountdownView";

    protected int mTrainDifficulty;
    protected boolean mTrainReciprocal;
    protected CountdownPlayer mCountdownPlayer;
    protected int mfontColor = Color.WHITE;
    /**
     * The number currently shown. Set to 3 for the counted mode and 0 for the READY-only mode, and
     * decremented by each exit animation.
     */
    protected int mCountTimes = 3;
    protected OnCountdownListener mOnCountdownListener;
    /**
     * Created on the thread that constructs the view; every delayed step and the enter-to-exit
     * handoff run on its looper.
     */
    protected Handler mHandler = new Handler();
    protected TextView mTimeTv;
    /**
     * Text sizes in sp: 90 for READY and 200 for the digits; GO! uses a fixed 120.
     */
    protected int mTipFont = 90;
    protected int mTimeFont = 200;
    protected Animation mEnterAnimation;
    protected Animation mExtiAnimation;
    protected boolean isRunning;
    protected ImageView mShadowBgImg;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP);
        View view = LayoutInflater.from(context).inflate(R.layout.view_count_down, this, true);
        mShadowBgImg = view.findViewById(R.id.img_shadow_icon);
        mTimeTv = view.findViewById(R.id.tv_count_down_time);
        mEnterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.count_down_enter);
        mExtiAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.count_down_exit);
        mEnterAnimation.setAnimationListener(mEnterAnim);
        mExtiAnimation.setAnimationListener(mExitAnim);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * isBothSide selects the counted mode; otherwise READY goes straight to GO!.
     */
    public synchronized void startCountdown(int difficulty, boolean isBothSide) {
        if (isRunning) {
            Logger.d(TAG, "startCountdown fail,is running!");
            return;
        }
        mTrainDifficulty = difficulty;
        mTrainReciprocal = isBothSide;
        if (isBothSide) {
            showStartCountdown(difficulty);
        } else {
            showStartWithoutCountdown(difficulty);
        }
    }

    /**
     * Replays the last mode and difficulty; unlike startCountdown, it does not consult isRunning.
     */
    public void resetStart() {
        if (mTrainReciprocal) {
            showStartCountdown(mTrainDifficulty);
        } else {
            showStartWithoutCountdown(mTrainDifficulty);
        }
    }

    public void setTextColor(int color) {
        mTimeTv.setTextColor(color);
    }

    protected void showStartWithoutCountdown(int difficulty) {
        setVisibility(View.VISIBLE);
        // With the count at 0, the single exit animation on READY at 1500 ms decrements it to -1,
        // fails the above-zero test, clamps to 0 and shows GO!.
        mCountTimes = 0;
        isRunning = true;
        mShadowBgImg.setImageResource(R.mipmap.ic_shadow_ready);
        mShadowBgImg.requestLayout();
        mTimeTv.setVisibility(View.VISIBLE);
        mTimeTv.setText("READY");
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTipFont);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addExitAnimation();
            }
        }, 1500);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCountdownPlayer != null) {
                    mCountdownPlayer.playReadySound(difficulty);
                }
            }
        }, 500);
    }

    protected void showStartCountdown(int difficulty) {
        setVisibility(View.VISIBLE);
        mCountTimes = 3;
        mSoundCount = 0;
        isRunning = true;
        mShadowBgImg.setImageResource(R.mipmap.ic_shadow_ready);
        mShadowBgImg.requestLayout();
        mTimeTv.setVisibility(View.VISIBLE);
        mTimeTv.setText("READY");
        mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTipFont);
        // At 2000 ms READY is replaced by "3", the enter animation starts and countdownStart
        // fires. The exit listener then steps through 2 and 1, and GO! follows the exit of 1.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTimeTv.setText(mCountTimes + "");
                mShadowBgImg.setImageResource(R.mipmap.ic_shadow_number);
                mShadowBgImg.requestLayout();
                mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTimeFont);
                mEnterAnimation.reset();
                mTimeTv.startAnimation(mEnterAnimation);
                if (mOnCountdownListener != null) {
                    mOnCountdownListener.countdownStart();
                }
            }
        }, 2000);
        // Sounds are timed separately from the visuals: at 1000 ms the ready sound plays, then the
        // countdown sound with a count of 3.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCountdownPlayer != null) {
                    mCountdownPlayer.playReadySound(difficulty);
                    mCountdownPlayer.playCountdownSound(3, mTrainDifficulty);
                }
            }
        }, 1000);

    }

    /**
     * Called from outside; nothing in this view plays the start sound itself.
     */
    public void playStartSound() {
        if (mCountdownPlayer != null) {
            mCountdownPlayer.playStartSound(mTrainDifficulty);
        }
    }

    public void setCountdownPlayer(CountdownPlayer countdownPlayer) {
        mCountdownPlayer = countdownPlayer;
    }

    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        mOnCountdownListener = onCountdownListener;
    }

    /**
     * 倒计时结束
     */
    protected void onCountdownEnd() {
        isRunning = false;
        if (mOnCountdownListener != null) {
            mOnCountdownListener.countdownEnd();
        }
    }

    protected int mSoundCount;
    private Animation.AnimationListener mEnterAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Sleeping on a separate thread keeps the UI thread free, and the post runs the exit
            // animation on the handler's thread. Each digit stays on screen for 600 ms after its
            // entrance finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addExitAnimation();
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener mExitAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            mCountTimes--;
            if (mCountTimes > 0) {
                addEnterAnimation();
            } else {
                // This branch also ends the READY-only mode, where the count arrives here as -1.
                mCountTimes = 0;
                mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 120);
                mTimeTv.setText("GO!");
                mShadowBgImg.setImageResource(R.mipmap.ic_shadow_go);
                mShadowBgImg.requestLayout();
                onCountdownEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    protected void addEnterAnimation() {
        // Reset lets the same Animation object replay for each digit.
        mEnterAnimation.reset();
        mTimeTv.setText(mCountTimes + "");
        mTimeTv.startAnimation(mEnterAnimation);
    }

    protected void addExitAnimation() {
        mExtiAnimation.reset();
        mTimeTv.startAnimation(mExtiAnimation);
    }

    public interface OnCountdownListener {
        void countdownStart();

        void countdownEnd();
    }
}
