/*
 * A full-screen guide that walks the user through a three-step sensor calibration. mState tracks
 * progress: 0 is step 1 ready, 1 is step 1 running, 2 is step 2 ready, 3 is step 2 running and 4
 * is step 3. Each show method sets mState, recolours the step number badges, swaps the step
 * picture and rewires the CircularLoadingButton's click handler, so a tap sends the next command
 * through SensorConnectHelper and moves to the matching running step. No method here moves to step
 * 2 or 3 on its own; showStep2Ready and showStep3Start are public for that. showStep1Ready both
 * starts the flow after inflation and resets it.
 */
package com.bravalin.insaitjoyball.modules.ble.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.helper.SensorConnectHelper;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.fonts.MyriadProRegularTextView;
import com.bravalin.insaitjoyball.view.guide.GuidePopup;
import com.bravalin.insaitjoyball.view.guide.GuideView;

public class CalibrationGuideView extends GuideView {

    protected SensorConnectHelper mSensorConnectHelper;
    /**
     * Holds 0 to 4 as set by the show methods. showStep1Ready compares it with 1, and the delayed
     * step-2 runnable compares it with 2.
     */
    protected int mState;
    protected ImageView mCalibrationStepImg;
    protected int mStep1BgResId, mStep2BgResId, mStep3BgResId;
    protected MyriadProRegularTextView mNumberStep1Tv, mNumberStep2Tv,
            mNumberStep3Tv;
    protected CircularLoadingButton mNextCalibrationLoadingButton;
    protected CalibrationGuideCallBack mCalibrationGuideCallBack;
    private Button mSkipTv;

    public interface CalibrationGuideCallBack {
        void onClickCloseWnd();
    }

    /**
     * Picks the Chinese or English layout by locale, inflates it with no parent and shows it
     * through GuidePopup. The layout's root must be a CalibrationGuideView or the cast fails. The
     * returned view is where setSensorConnectHelper and setCalibrationGuideCallBack are applied.
     */
    public static CalibrationGuideView showGuideOrIgnore(Activity activity) {
        int layoutID = R.layout.view_sensor_calibration_en;
        if (DeviceUtil.isChineseLocale()) {
            layoutID = R.layout.view_sensor_calibration;
        }
        CalibrationGuideView guideView = (CalibrationGuideView) View.inflate(activity, layoutID, null);

        GuidePopup.getIntance().showAtLocation(activity, false, guideView);
        return guideView;
    }

    public CalibrationGuideView(Context context) {
        super(context, null);
    }

    public CalibrationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalibrationGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        setBackgroundResource(R.drawable.bg_theme_gradient);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mCalibrationStepImg = (ImageView) findViewById(R.id.img_calibration_state_step);
        mStep1BgResId = R.mipmap.pic_step1;
        mStep2BgResId = R.mipmap.pic_step2;
        mStep3BgResId = R.mipmap.pic_step3;

        mSkipTv = (Button) findViewById(R.id.btn_sensor_calibration_skip);
        // Skip clicks reach this view's onClick below.
        mSkipTv.setOnClickListener(this);


        mNumberStep1Tv = (MyriadProRegularTextView) findViewById(R.id.tv_number_step1);
        mNumberStep2Tv = (MyriadProRegularTextView) findViewById(R.id.tv_number_step2);
        mNumberStep3Tv = (MyriadProRegularTextView) findViewById(R.id.tv_number_step3);

        mNextCalibrationLoadingButton = (CircularLoadingButton) findViewById(R.id.loadingbutton_calibration_next);

        // Starts the flow at step 1. mState still holds its default 0 here, so no calibration
        // error tip is shown.
        showStep1Ready();

    }

    @Override
    public void onClick(View v) {
        // The close callback is notified first, then GuideView handles the click. Here that click
        // comes from the skip button.
        if (this.mCalibrationGuideCallBack != null) {
            this.mCalibrationGuideCallBack.onClickCloseWnd();
        }
        super.onClick(v);
    }

    /**
     * Closes the guide by reporting a touch to the callback held by GuideView, if one is set;
     * otherwise nothing happens.
     */
    public void dismissView() {
        if (mCallback != null) {
            mCallback.onGuideTouched();
        }
    }

    @Override
    protected void setupViews() {

    }

    public void showStep1Ready() {
        // Each transition holds the button's monitor, so a reset and a step change called at once
        // cannot mix their state and badge updates.
        synchronized (mNextCalibrationLoadingButton) {
            // A state above 1 means step 2 was reached, so returning here counts as a failed
            // calibration. Coming back from state 3 shows the error tip, while the first call
            // after inflation (state 0) or a reset from state 1 does not.
            if (mState > 1) {
                TipHelper.showWarnTip(getContext(), R.string.sensor_calibration_error);
            }
            mState = 0;

            mNumberStep2Tv.setBackgroundResource(R.drawable.bg_circle_theme_30);
            mNumberStep3Tv.setBackgroundResource(R.drawable.bg_circle_theme_30);
            mNumberStep2Tv.setTextColor(Color.WHITE);
            mNumberStep3Tv.setTextColor(Color.WHITE);

            mCalibrationStepImg.setImageResource(mStep1BgResId);
            if (mState == 0) {
                // This is the height-to-width factor for the step picture. The English layout uses
                // 431/343, so a 343 px wide image gets a height of 431 px and a 686 px one gets
                // 862 px.
                double xs = 1.154518950437318;
                if (!DeviceUtil.isChineseLocale()) {
                    xs = 431d / 343;
                }

                final double ratio = xs;
                // Posted so the width is read after layout; onFinishInflate runs before it.
                mCalibrationStepImg.post(new Runnable() {

                    @Override
                    public void run() {
                        int imgWidth = mCalibrationStepImg.getWidth();
                        ViewGroup.LayoutParams lp = mCalibrationStepImg.getLayoutParams();
                        lp.height = (int) (imgWidth * ratio);
                        mCalibrationStepImg.setLayoutParams(lp);
                    }
                });
            }

            mNextCalibrationLoadingButton.showNormal();
            mNextCalibrationLoadingButton.setVisibility(View.VISIBLE);
            mNextCalibrationLoadingButton
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The start command is sent only when a helper is attached; the UI
                            // moves to the running state either way.
                            if (mSensorConnectHelper != null) {
                                mSensorConnectHelper.sendStartCalibration();
                            }
                            showStep1Start();
                        }
                    });
        }
    }

    public void showStep1Start() {
        synchronized (mNextCalibrationLoadingButton) {
            mState = 1;

            mNumberStep2Tv.setBackgroundResource(R.drawable.bg_circle_theme_30);
            mNumberStep3Tv.setBackgroundResource(R.drawable.bg_circle_theme_30);
            mNumberStep2Tv.setTextColor(Color.WHITE);
            mNumberStep3Tv.setTextColor(Color.WHITE);
            mCalibrationStepImg.setImageResource(mStep1BgResId);

            // Only the English layout is resized, using the same 431/343 factor as in
            // showStep1Ready. The Chinese picture keeps its earlier height.
            if (!DeviceUtil.isChineseLocale()) {
                int imgWidth = mCalibrationStepImg.getWidth();
                ViewGroup.LayoutParams lp = mCalibrationStepImg.getLayoutParams();
                lp.height = (int) (imgWidth / 343d * 431);
                mCalibrationStepImg.setLayoutParams(lp);
            }

            mNextCalibrationLoadingButton.showLoadingAnim();

            // Clearing the listener makes further taps do nothing while the sensor calibrates.
            mNextCalibrationLoadingButton.setOnClickListener(null);
        }
    }

    public void showStep2Ready() {
        synchronized (mNextCalibrationLoadingButton) {
            mState = 2;

            // showOkAnim returns false when the button is already in its success state. There is
            // then no animation to wait for, and the delay below becomes 0.
            boolean resp = mNextCalibrationLoadingButton.showOkAnim();

            // The badge and picture switch waits 1600 ms after a successful showOkAnim, so the
            // success animation plays over the step 1 picture first.
            mCalibrationStepImg.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Back at step 1 since this was posted, so step 2 is not shown.
                    if (mState < 2) {
                        return;
                    }
                    mNumberStep2Tv
                            .setBackgroundResource(R.drawable.bg_circle_theme);
                    mNumberStep2Tv.setTextColor(Color.WHITE);
                    mNumberStep3Tv
                            .setBackgroundResource(R.drawable.bg_circle_theme_30);
                    mNumberStep3Tv.setTextColor(Color.WHITE);

                    mCalibrationStepImg.setImageResource(mStep2BgResId);
                }
            }, resp ? 1600 : 0);
            mNextCalibrationLoadingButton
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The validation command is sent 3000 ms after the tap, while
                            // showStep2Start updates the UI at once. The delayed send checks only
                            // that a helper is attached, not the current state.
                            mNextCalibrationLoadingButton.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (mSensorConnectHelper != null) {
                                        mSensorConnectHelper
                                                .sendStartCalibrationValidation();
                                    }
                                }
                            }, 3000);

                            showStep2Start();
                        }
                    });
        }
    }

    /**
     * Same pattern as showStep1Start, but with badge 2 highlighted and the step 2 picture: the
     * button spins and taps are ignored.
     */
    public void showStep2Start() {
        synchronized (mNextCalibrationLoadingButton) {
            mState = 3;
            mNumberStep2Tv.setBackgroundResource(R.drawable.bg_circle_theme);
            mNumberStep3Tv.setBackgroundResource(R.drawable.bg_circle_theme_30);
            mNumberStep2Tv.setTextColor(Color.WHITE);
            mNumberStep3Tv.setTextColor(Color.WHITE);

            mCalibrationStepImg.setImageResource(mStep2BgResId);

            if (!DeviceUtil.isChineseLocale()) {
                int imgWidth = mCalibrationStepImg.getWidth();
                ViewGroup.LayoutParams lp = mCalibrationStepImg.getLayoutParams();
                lp.height = (int) (imgWidth / 343d * 431);
                mCalibrationStepImg.setLayoutParams(lp);
            }

            mNextCalibrationLoadingButton.showLoadingAnim();

            mNextCalibrationLoadingButton.setOnClickListener(null);
        }
    }

    /**
     * Both badges are highlighted. Unlike the other running steps, no loading animation is started
     * here, so the button keeps whatever it was showing and only loses its click handler.
     */
    public void showStep3Start() {
        synchronized (mNextCalibrationLoadingButton) {
            mState = 4;
            mNumberStep2Tv.setBackgroundResource(R.drawable.bg_circle_theme);
            mNumberStep3Tv.setBackgroundResource(R.drawable.bg_circle_theme);
            mNumberStep2Tv.setTextColor(Color.WHITE);
            mNumberStep3Tv.setTextColor(Color.WHITE);
            mCalibrationStepImg.setImageResource(mStep3BgResId);

            if (!DeviceUtil.isChineseLocale()) {
                int imgWidth = mCalibrationStepImg.getWidth();
                ViewGroup.LayoutParams lp = mCalibrationStepImg.getLayoutParams();
                // English uses 396/343 here, so a 343 px wide picture becomes 396 px tall and a
                // 686 px one becomes 792 px.
                lp.height = (int) (imgWidth / 343d * 396);
                mCalibrationStepImg.setLayoutParams(lp);
            }

            mNextCalibrationLoadingButton.setOnClickListener(null);
        }
    }

    public void setSensorConnectHelper(SensorConnectHelper sensorHelper) {
        this.mSensorConnectHelper = sensorHelper;
    }

    public void setCalibrationGuideCallBack(CalibrationGuideCallBack callBack) {
        this.mCalibrationGuideCallBack = callBack;
    }
}
