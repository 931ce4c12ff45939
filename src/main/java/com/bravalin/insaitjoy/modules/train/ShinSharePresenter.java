/*
 * Backs a training-share screen by holding one ShinTrainModel and turning it into display values:
 * the per-attribute sub-models, a formatted start time and a formatted duration, plus the current
 * user's avatar and name from the BaseApp singleton. It also owns a PictureCaptureHelper. The
 * screen starts capture through startPictureCapture or startCamera and must forward its
 * onActivityResult here so the helper sees the result. The cropped image path comes back through
 * ShinSharePresenterCallback.captureAfterCrop.
 */
package com.bravalin.insaitjoy.modules.train;

import android.app.Activity;
import android.content.Intent;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;
import com.bravalin.insaitjoy.modules.train.entity.DexterityModel;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;
import com.bravalin.insaitjoy.modules.train.helper.PictureCaptureHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ShinSharePresenter {


    private Activity mActivity;
    private PictureCaptureHelper mCaptureHelper;
    private ShinTrainModel mTrainModel;
    private ShinSharePresenterCallback mCallback;

    /**
     * Free-form string kept for the screen; it is null until setSoup is called and nothing in this
     * class reads it.
     */
    private String mSoup;

    public ShinSharePresenter(Activity activity, ShinTrainModel trainModel, ShinSharePresenterCallback view) {
        mActivity = activity;
        mTrainModel = trainModel;
        mCallback = view;
        // The anonymous callback reads mCallback when a crop finishes, not at construction, and
        // skips forwarding when the view passed in was null.
        mCaptureHelper = new PictureCaptureHelper(activity, new PictureCaptureHelper.PictureCaptureCallback() {
            @Override
            public void afterCrop(String path) {
                if (mCallback != null) {
                    mCallback.captureAfterCrop(path);
                }
            }
        });
    }

    /**
     * Passes the hosting Activity's result to the capture helper unchanged; nothing here filters
     * by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCaptureHelper.onActivityResult(requestCode, resultCode, data);
    }

    public PictureCaptureHelper getCapture() {
        return mCaptureHelper;
    }

    public void startPictureCapture() {
        mCaptureHelper.showCapturePickerDialog();
    }

    public void startCamera() {
        mCaptureHelper.startCamera();
    }


    public ShinTrainModel getTrainModel() {
        return mTrainModel;
    }

    /**
     * Each attribute getter reads through getPerformance(), so the train model must hold a
     * non-null Performance or these throw NullPointerException.
     */
    public StaminaModel getStamina() {
        return mTrainModel.getPerformance().getStamina();
    }

    public SpeedModel getSpeed() {
        return mTrainModel.getPerformance().getSpeed();
    }

    public StrengthModel getStrength() {
        return mTrainModel.getPerformance().getStrength();
    }

    public BalanceModel getBalance() {
        return mTrainModel.getPerformance().getBalance();
    }

    public ExplosivenessModel getExplosiveness() {
        return mTrainModel.getPerformance().getExplosiveness();
    }

    public DexterityModel getDexterity() {
        return mTrainModel.getPerformance().getDexterity();
    }

    public String getAvatar() {
        return BaseApp.getInstance
                ().getUserAvatar();
    }

    public String getUserName() {
        return BaseApp.getInstance().getUserInfo().getName();
    }


    /**
     * All three parts come from the same start time and are joined as date text, then day of week,
     * then time, separated by " | ".
     */
    public String getTrainTime() {
        String dateNoTime = TimeUtil
                .dateToStringByBirthday(mTrainModel.getStartTime());
        String time = TimeUtil.timeToHHmm(mTrainModel.getStartTime());
        String dayOfWeek = TimeUtil.getDayOfWeek(mTrainModel.getStartTime());
        return dateNoTime + " | " + dayOfWeek + " | " + time;
    }

    public String getTrainDuration() {
        // The duration is multiplied by 1000L, so it is treated as seconds and converted to
        // milliseconds in long arithmetic, which keeps large values from overflowing int. For
        // example, 90 becomes 90000 before TimeUtil formats it into the train_duration_unit
        // pattern.
        return String.format(mActivity.getResources().getString(R.string
                .train_duration_unit), TimeUtil.stringToDuration(mTrainModel.getDuration() * 1000L));
    }


    public void setSoup(String soup) {
        mSoup = soup;
    }

    public String getSoup() {
        return mSoup;
    }

}
