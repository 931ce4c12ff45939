/*
 * A start button that turns into a spinner and then a success mark during calibration. mState (0
 * normal, 1 loading, 2 ok) is checked and set under mLock to decide which transitions go ahead.
 * showLoadingAnim narrows the button from its measured width to its height, then fades in a label
 * and spins an image. showOkAnim stops the spinner, fades the label out, slides the narrowed
 * button and shows a success icon, after which showNormal restores the full button. Both the
 * narrowing and the slide are computed from the width and height captured after the first layout.
 */
package com.bravalin.insaitjoyball.modules.ble.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;
import com.bravalin.sdk.ble.util.LogUtil;

public class CircularLoadingButton extends FrameLayout {

    protected TextView mLoadingTv, mCalibrationNextBtn;
    protected ImageView mLoadingImg;
    /**
     * The button size is measured once after the first layout pass and stays 0 until then.
     * mDuration is the narrowing time in ms.
     */
    protected int mNextBtnWidth, mNextBtnHeight, mDuration = 400;

    protected int mState;
    /**
     * Guards the state checks and changes in showNormal, showLoadingAnim and showOkAnim.
     */
    protected Object mLock = new Object();

    public CircularLoadingButton(Context context) {
        super(context);
        init(context, null);
    }

    public CircularLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircularLoadingButton(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {

    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        mLoadingImg = (ImageView) findViewById(R.id.img_loading);
        mLoadingImg.setVisibility(View.GONE);
        mLoadingTv = (TextView) findViewById(R.id.tv_loading);
        mLoadingTv.setVisibility(View.GONE);

        mCalibrationNextBtn = (TextView) findViewById(R.id.button_calibration_next);

        // Posting defers the read until after layout, when getWidth and getHeight return real
        // sizes instead of 0.
        mCalibrationNextBtn.post(new Runnable() {

            @Override
            public void run() {
                mNextBtnWidth = mCalibrationNextBtn.getWidth();
                mNextBtnHeight = mCalibrationNextBtn.getHeight();
            }
        });

        mState = 0;
    }

    public void showNormal() {
        synchronized (mLock) {
            LogUtil.d("LoadingButton", "showNormal() state=" + mState);
            mState = 0;

            mLoadingTv.setVisibility(View.GONE);
            mLoadingImg.setVisibility(View.GONE);

            mLoadingImg.clearAnimation();
            // Restores the width that showLoadingAnim narrowed. The step is skipped before the
            // size is measured, so the button is never forced to 0 width.
            if (mNextBtnWidth > 0) {
                ViewGroup.LayoutParams lp = mCalibrationNextBtn.getLayoutParams();
                lp.width = mNextBtnWidth;
                mCalibrationNextBtn.setLayoutParams(lp);
            }
            mCalibrationNextBtn.setBackgroundResource(R.drawable.sl_btn_3764e1);
            mCalibrationNextBtn.setText(R.string.button_start);
            mCalibrationNextBtn.setVisibility(View.VISIBLE);
        }
    }

    public void showLoadingAnim() {
        synchronized (mLock) {
            // Repeated calls while loading are ignored, so the narrowing never restarts from full
            // width mid-spin.
            if (mState == 1) {
                LogUtil.d("LoadingButton", "showLoadingAnim() fail");
                return;
            }

            mState = 1;
            LogUtil.d("LoadingButton", "showLoadingAnim()");
            mCalibrationNextBtn.setBackgroundResource(R.drawable.sl_btn_white_stroke);
            mCalibrationNextBtn.setText(null);

            // Animates the width from full width down to the height, making the button square. For
            // example, a 300 by 60 button goes from 300 to 60 wide over 400 ms.
            showAnim(mCalibrationNextBtn, mNextBtnWidth, mNextBtnHeight);
        }
    }

    public boolean showOkAnim() {
        synchronized (mLock) {
            // Only one success sequence runs at a time. The false return lets CalibrationGuideView
            // drop its 1600 ms wait.
            if (mState == 2) {
                LogUtil.d("LoadingButton", "showOkAnim() fail");
                return false;
            }

            mState = 2;
            LogUtil.d("LoadingButton", "showOkAnim()");
            if (mLoadingImg.getVisibility() == View.VISIBLE) {
                mLoadingImg.setVisibility(View.GONE);
                mLoadingImg.clearAnimation();
            }

            // When the label is not visible, nothing more happens here. If the narrowing is still
            // running, its end handler sees state 2 and starts the slide instead.
            if (mLoadingTv.getVisibility() == View.VISIBLE) {
                AlphaAnimation hideLoadingAnim = new AlphaAnimation(1F, 0F);
                hideLoadingAnim.setDuration(300);
                hideLoadingAnim.setFillAfter(true);

                hideLoadingAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLoadingTv.setVisibility(View.GONE);
                        showButtonMoveToOkAnim();
                    }
                });
                mLoadingTv.startAnimation(hideLoadingAnim);
            }
            return true;
        }
    }

    protected void showButtonMoveToOkAnim() {
        LogUtil.d("LoadingButton", "showButtonMoveToOkAnim()");

        float toXDelta, toYDelta;
        float fromYDelta = 0;

        // The shift is half the width lost to narrowing: 300 wide and 60 high gives (300 - 60) / 2
        // = 120 px to the right. The division is on ints, so an odd difference truncates: 301 and
        // 60 also give 120.
        toXDelta = (mNextBtnWidth - mNextBtnHeight) / 2;

        toYDelta = 0;

        TranslateAnimation moveAnim = new TranslateAnimation(
                0,
                toXDelta,
                fromYDelta,
                toYDelta);

        moveAnim.setDuration(300);
        // fillAfter keeps the button at its moved position after the 300 ms slide ends.
        moveAnim.setFillAfter(true);

        moveAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCalibrationNextBtn.setBackgroundResource(R.mipmap.ic_success);

                // The success icon stays for 1000 ms. Then showNormal restores the full button,
                // and a 10 ms zero-distance translation with fillAfter replaces the earlier one,
                // putting the button back where it started.
                mCalibrationNextBtn.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showNormal();

                        TranslateAnimation moveAnim = new TranslateAnimation(
                                0,
                                0,
                                0,
                                0);

                        moveAnim.setDuration(10);
                        moveAnim.setFillAfter(true);

                        mCalibrationNextBtn.setAnimation(moveAnim);
                    }
                }, 1000);
            }
        });

        mCalibrationNextBtn.setAnimation(moveAnim);
    }

    protected void showAnim(final View view, int startSize, int endSize) {
        ValueAnimator anim = ValueAnimator.ofInt(startSize, endSize);
        anim.setDuration(mDuration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = val;
                view.setLayoutParams(layoutParams);
            }
        });

        anim.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // showOkAnim was called during the narrowing, so the spinner is skipped and the
                // slide to success starts directly.
                if (mState == 2) {
                    showButtonMoveToOkAnim();
                    return;
                }
                mLoadingTv.setVisibility(View.VISIBLE);
                mLoadingImg.setVisibility(View.VISIBLE);

                AlphaAnimation alphaAnim = new AlphaAnimation(0F, 1F);
                alphaAnim.setDuration(600);
                mLoadingTv.startAnimation(alphaAnim);

                LinearInterpolator lin = new LinearInterpolator();

                // 60 full turns over 72000 ms is one turn every 1.2 s at constant speed. It
                // repeats without end until showNormal or showOkAnim clears it.
                RotateAnimation rotateAnim = new RotateAnimation(0, 60 * 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnim.setDuration(72000);
                rotateAnim.setRepeatCount(Animation.INFINITE);
                rotateAnim.setInterpolator(lin);

                mLoadingImg.startAnimation(rotateAnim);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        anim.start();
    }
}
