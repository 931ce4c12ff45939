/*
 * Drives the scanning animation inside a connect layout: a ripple image that grows and fades, and
 * a ball background that spins. startAnimation starts both once and sets a running flag, so
 * repeated calls do nothing until stopAnimation clears both animations and the flag.
 * setFindConnectDevice is the found-device path and also ends in stopAnimation. The root view
 * passed in must contain the three views looked up in the constructor.
 */
package com.bravalin.insaitjoyball.modules.ble.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bravalin.insaitjoyball.R;

public class ConnnectAnimViewHelper {
    private View mRootLayout;
    private Context mContext;
    private ImageView mScaleImgV;
    private ImageView mBallBgImgV;
    private static final long DURATION_TIME = 1000l;
    private boolean isRunningAnimation = false;
    private boolean isShowFind;

    public ConnnectAnimViewHelper(Context context, View rootView) {
        this.mContext = context;
        mRootLayout = rootView.findViewById(R.id.layout_connect_animation);
        mBallBgImgV = (ImageView) rootView.findViewById(R.id.img_ball_bg);
        mScaleImgV = (ImageView) rootView.findViewById(R.id.img_scale_bg);
        // The ripple stays hidden until the first run; stopAnimation clears it but does not hide
        // it again.
        mScaleImgV.setVisibility(View.INVISIBLE);
    }

    public void startAnimation() {
        // The guard keeps a second call from restarting the animations partway through.
        if (!isRunningAnimation) {
            isRunningAnimation = true;
            runningAnimation();
        }

    }

    public void stopAnimation() {
        isRunningAnimation = false;
        mScaleImgV.clearAnimation();
        mBallBgImgV.clearAnimation();
    }

    protected void runningAnimation() {
        mScaleImgV.setVisibility(View.VISIBLE);
        addAnimToRippleView(mScaleImgV);
        // 360 * 60 degrees over 60 * 1000 ms is one full turn per second. With a linear
        // interpolator and infinite restarts, this reads as constant spinning.
        RotateAnimation ra = new RotateAnimation(0, 360 * 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(60*DURATION_TIME);
        ra.setRepeatMode(Animation.RESTART);
        ra.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        ra.setInterpolator(lin);
        // Clearing first drops any rotation left from an earlier run before the new one is
        // attached.
        mBallBgImgV.clearAnimation();
        mBallBgImgV.setAnimation(ra);
    }


    protected void addAnimToRippleView(View rippleView) {
        rippleView.clearAnimation();
        // Each second the ripple doubles in size around its centre while alpha goes from 1 to 0,
        // then it restarts at full size and full opacity.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(DURATION_TIME);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator interScale = new LinearInterpolator();
        scaleAnimation.setInterpolator(interScale);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(DURATION_TIME);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator interA = new LinearInterpolator();
        alphaAnimation.setInterpolator(interA);

        AnimationSet rippleAnimationSet = new AnimationSet(true);
        rippleAnimationSet.addAnimation(scaleAnimation);
        rippleAnimationSet.addAnimation(alphaAnimation);
        rippleView.setAnimation(rippleAnimationSet);
    }

    /**
     * Called when a device is found; stops both animations and resets the running flag.
     */
    public void setFindConnectDevice() {
        isShowFind = true;
        stopAnimation();

    }

    public View getRootLayout() {
        return mRootLayout;
    }

    public boolean isRunningAnimation() {
        return isRunningAnimation;
    }
}
