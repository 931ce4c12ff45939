/*
 * Animates a training result panel in three parts: the progress image pops in, a background image
 * turns part of a circle, and a counter climbs to the training value. Call setTrainValue before
 * showBackgroundAnim or showBackgroundAnimByVideo; showNotAnim writes the final state at once
 * instead. The count climbs on a worker thread that posts each text update to mHandler and tells
 * an optional listener when the target is reached.
 */
package com.bravalin.insaitjoyball.modules.home.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

public class ResultProcessViewHelper {

    private ImageView mRoateBgImg;
    private ImageView mProcessImg;
    private AlternateBoldTextView mTrainCountTv;
    protected AlternateBoldTextView mTrainTimeTv;
    protected AlternateBoldTextView mBestTv;
    protected ResultProcessViewHelperListener mResultProcessViewHelperListener;

    protected int mProcessImgResId;
    /**
     * Current counter value during the count-up. It starts at 0, is only incremented and keeps its
     * value between runs, so a later run continues from where the last one stopped.
     */
    protected int mAddAnimValue;
    protected int mTrainValue;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates this
     * helper.
     */
    protected Handler mHandler = new Handler();

    public ResultProcessViewHelper(View view, TrainEntity trainEntity) {

        mTrainCountTv = (AlternateBoldTextView) view.findViewById(R.id.tv_result_process_count);
        mRoateBgImg = (ImageView) view.findViewById(R.id.img_train_result_roate);
        mProcessImg = (ImageView) view.findViewById(R.id.img_train_result_process);
        mTrainTimeTv = (AlternateBoldTextView) view.findViewById(R.id.tv_result_process_time);
        mBestTv = (AlternateBoldTextView) view.findViewById(R.id.tv_result_best);
        mProcessImgResId = R.mipmap.pic_result;
    }

    public void setBestScore(String score) {

        mBestTv.setText(score);
    }

    public void setTrainTime(long time) {

        mTrainTimeTv.setVisibility(View.VISIBLE);
        // time is multiplied by 1000 before formatting; for example, 95 is passed as 95000.
        mTrainTimeTv.setText(TimeUtil.stringToMMSS(time * 1000));
    }

    public void showNotAnim() {

        mProcessImg.setImageResource(mProcessImgResId);
        mRoateBgImg.setVisibility(View.INVISIBLE);
        mTrainCountTv.setText(String.valueOf(mTrainValue));
    }

    public void showBackgroundAnim() {

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(200);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // This runs only after the 200 ms scale and fade-in ends, so the rotation and the
                // count-up both start, over 500 ms each, once the image has popped in.
                mProcessImg.setImageResource(mProcessImgResId);

                //旋转动画
                showBgRotateAnim(500);
                //加数字动画
                runAddCountAnim(500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mProcessImg.startAnimation(animationSet);
    }

    public void showBackgroundAnimByVideo() {

        // The image is set at once and the count-up pop uses 100 ms. The rotation is delayed 500
        // ms through mHandler rather than chained to an animation end.
        mProcessImg.setImageResource(mProcessImgResId);

        //旋转动画
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                showBgRotateAnim(500);
            }
        }, 500);
        //加数字动画
        runAddCountAnim(100);
    }

    public void setTrainValue(int trainValue) {

        mTrainValue = trainValue;
    }

    public void setResultProcessViewHelperListener(ResultProcessViewHelperListener resultProcessViewHelperListener) {
        mResultProcessViewHelperListener = resultProcessViewHelperListener;
    }

    public void showBgRotateAnim(long duration) {

        mRoateBgImg.setVisibility(View.VISIBLE);

        RotateAnimation rotateAnimation = new RotateAnimation(0f, 240f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mRoateBgImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRoateBgImg.setAnimation(rotateAnimation);
    }

    protected void runAddCountAnim(long duration) {

        // duration controls only the text's scale from 20% to full size. The count itself advances
        // one step about every 10 ms whatever the duration.
        ScaleAnimation addCountAnimation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        addCountAnimation.setDuration(duration);

        mTrainCountTv.startAnimation(addCountAnimation);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each pass posts the current value, then stops if it has reached mTrainValue, or
                // else sleeps 10 ms and adds one. For example, a count from 0 to 150 takes about
                // 1.5 s and posts 151 updates, ending on 150. A target of 0 or less posts once and
                // ends.
                while (true) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // mAddAnimValue is read when the UI thread runs this, not when it was
                            // posted, so a shown number can be later than the one that queued it.
                            mTrainCountTv.setText(String.valueOf(mAddAnimValue));
                        }
                    });

                    if (mAddAnimValue >= mTrainValue) {

                        // This is called on the worker thread, not through mHandler, so a listener
                        // that touches views must switch to the UI thread itself.
                        if (mResultProcessViewHelperListener != null) {
                            mResultProcessViewHelperListener.onCountAddAnimEnd();
                        }

                        break;
                    } else {

                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        mAddAnimValue++;
                    }
                }
            }
        }).start();
    }

    public interface ResultProcessViewHelperListener {

        void onCountAddAnimEnd();

    }
}
