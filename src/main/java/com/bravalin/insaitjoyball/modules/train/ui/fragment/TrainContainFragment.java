/*
 * Fragment that shows live training progress: a rep count, a countdown time, a spinning indicator
 * and up to four metric views. setTrainType uses views bound in onActivityCreated, so it must be
 * called after that. It shows two or four metric views, depending on the train type.
 * updateTrainData stores a target count and the metric values. A worker on a cached thread pool
 * then raises the displayed count by one every 100 ms until it meets the target, posting each
 * value to the main thread. The count fields are guarded by the fragment's monitor, and
 * isCountAddRunning keeps at most one counting task running.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.view.AnimDataView;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.fonts.MyriadProBoldTextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.x;

public class TrainContainFragment extends BaseFragment {
    private TextView mTrainCountTv;
    private ImageView mRotateImg;
    private MyriadProBoldTextView mCountdownTimeTv;
    protected RotateAnimation mRotateAnimation;
    protected AnimDataView mAnimData1View;
    protected AnimDataView mAnimData2View;
    protected AnimDataView mAnimData3View;
    protected AnimDataView mAnimData4View;
    protected TrainTypeEntity mTrainTypeEntity;

    /**
     * mCurrentCount is the value on screen, mNewCounts is the target, and isCountAddRunning marks
     * an active counter; all three are read and written under synchronized(this).
     */
    private int mCurrentCount;
    private int mNewCounts;
    private boolean isCountAddRunning;

    protected ExecutorService mExecutorService;
    /**
     * Bound to the main looper so the worker thread can post TextView updates onto the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Counting from 0 to a target of 3 gives 1, 2 and 3 on three ticks, then a fourth pass
            // sees 3 >= 3, clears the flag and exits. A target below the current value makes the
            // count snap down to the target at once.
            boolean isRunning = true;
            while (isRunning)
            {
                synchronized (TrainContainFragment.this) {
                    if (mCurrentCount >= mNewCounts)
                    {
                        isCountAddRunning = false;
                        mCurrentCount = mNewCounts;
                        isRunning = false;
                    }
                    else {
                        mCurrentCount++;
                    }
                }
                // The final pass skips the sleep so the closing value is posted straight away.
                if (isRunning) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads mCurrentCount when the post runs on the main thread, so it shows
                        // the value current at that moment.
                        mTrainCountTv.setText(Integer.toString(mCurrentCount));
                    }
                });
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets xUtils bind annotated members to the cached root view before the explicit lookups
        // below.
        x.view().inject(this, mCacheView);

        mRotateImg = mCacheView.findViewById(R.id.img_rotate_process1);
        mTrainCountTv = mCacheView.findViewById(R.id.tv_train_count);
        mCountdownTimeTv = mCacheView.findViewById(R.id.tv_train_countdown_time);
        mAnimData1View = mCacheView.findViewById(R.id.animDataView_train_1);
        mAnimData2View = mCacheView.findViewById(R.id.animDataView_train_2);
        mAnimData3View = mCacheView.findViewById(R.id.animDataView_train_3);
        mAnimData4View = mCacheView.findViewById(R.id.animDataView_train_4);

        // All metric views start hidden, and setTrainType reveals only the ones its type uses.
        mAnimData1View.setVisibility(View.GONE);
        mAnimData2View.setVisibility(View.GONE);
        mAnimData3View.setVisibility(View.GONE);
        mAnimData4View.setVisibility(View.GONE);

        // Threads are created on demand; the isCountAddRunning check keeps only one counting task
        // submitted at a time.
        mExecutorService = Executors.newCachedThreadPool();
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.view_train;
    }


    public void setTrainType(TrainTypeEntity item) {

        mTrainTypeEntity = item;

        // Types not listed leave every metric view hidden. Views revealed by an earlier call are
        // not hidden again, so switching from JUGGLE to STEPS leaves views 3 and 4 visible.
        switch (mTrainTypeEntity.getTrainType()) {
            case STEPS:
            case SIDE_STEPS:
            case TIP_TAP:
            case ROLL_TAP:
            case PUSH_PULL:
            case INSTEP_PUSH_PULL:
            case BOTH_FEET_PUSH_PULL:
            case BOTH_FEET_INSTEP_PUSH_PULL:
            case V_PUSH_PULL:
            case V_INSTEP_PUSH_PULL:
            case BACK_CHOP:
            case V_BACK_PUSH_PULL:
            {
                mAnimData1View.setVisibility(View.VISIBLE);
                mAnimData2View.setVisibility(View.VISIBLE);

                mAnimData1View.initData(R.string.score_type_frequency, R.string.unit_frequency_s, R.mipmap.gif_ani_frequency);
                mAnimData2View.initData(R.string.score_type_fluency, -1, R.mipmap.gif_ani_fluency);
            }
            break;
            case JUGGLE:
            {
                mAnimData1View.setVisibility(View.VISIBLE);
                mAnimData2View.setVisibility(View.VISIBLE);
                mAnimData3View.setVisibility(View.VISIBLE);
                mAnimData4View.setVisibility(View.VISIBLE);

                mAnimData1View.initData(R.string.score_type_frequency, R.string.unit_frequency_s, R.mipmap.gif_ani_frequency);
                mAnimData2View.initData(R.string.score_type_revolution, R.string.unit_rotate_r_s, R.mipmap.gif_ani_rotate);
                mAnimData3View.initData(R.string.score_type_fluency, -1, R.mipmap.gif_ani_fluency);
                mAnimData4View.initData(R.string.score_type_drops, R.string.unit_times, R.mipmap.gif_ani_drop);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Clearing mRotateAnimation lets the next startTrain build and start a fresh rotation.
     */
    public void resetTrain() {
        synchronized (this) {
            mCurrentCount = 0;
        }
        mRotateAnimation = null;
        mRotateImg.clearAnimation();
        mTrainCountTv.setText("0");
    }

    public void stopAnim() {
        mRotateAnimation = null;
        mRotateImg.clearAnimation();
    }

    /**
     * mRotateAnimation stays set, so a later startTrain returns at its guard and does nothing
     * until stopAnim or resetTrain clears it.
     */
    public void pauseAnim() {
        if (mRotateImg.getAnimation() != null) {
            mRotateImg.getAnimation().cancel();
        }
    }

    public void startTrain() {
        runningTipRotateAnim();
    }

    public void updateTimeMills(long timeMills) {
        mCountdownTimeTv.setText(TimeUtil.stringToMMSS(timeMills));
    }

    /**
     * 解析数据
     */
    public void updateTrainData(@NonNull TrainEntity mCurTrainEntity) {
        setTrainCount(mCurTrainEntity);
    }

    protected void runningTipRotateAnim() {
        // Returns early while an animation is held, so repeated startTrain calls do not restart
        // the spin.
        if (mRotateAnimation != null) return;
        // Sweeps 60 × 6 × 60 = 21600 degrees in 60000 ms, which is 360 degrees per second, or one
        // turn each second. It pivots on the view's centre.
        mRotateAnimation = new RotateAnimation(0f, 60f * 6 * 60, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(60 * 1000);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(lin);
        mRotateImg.startAnimation(mRotateAnimation);
    }

    protected void setTrainCount(TrainEntity mCurTrainEntity){
        synchronized(this) {
            // The metric mapping depends on the entity's subtype. Any other subtype leaves
            // mNewCounts and the metric views unchanged, but can still start the counter below.
            if (mCurTrainEntity instanceof RookieEntity) {
                mNewCounts = ((RookieEntity) mCurTrainEntity).getCounts();
                mAnimData1View.updateDataValue(((RookieEntity) mCurTrainEntity).getFrequency());
                mAnimData2View.updateDataValue(((RookieEntity) mCurTrainEntity).getFluency());
            } else if (mCurTrainEntity instanceof AdvancedEntity) {
                AdvancedEntity entity = (AdvancedEntity) mCurTrainEntity;
                mNewCounts = entity.getCounts();
                switch (mCurTrainEntity.getTrainType()) {
                    case JUGGLE: {
                        mAnimData1View.updateDataValue(entity.getFrequency());
                        mAnimData2View.updateDataValue(entity.getSpinSpeed());
                        mAnimData3View.updateDataValue(entity.getFluency());
                        mAnimData4View.updateDataValue(entity.getBounceCounts());
                    }
                    break;
                    default:
                        mAnimData1View.updateDataValue(entity.getFrequency());
                        mAnimData2View.updateDataValue(entity.getFluency());
                }
            } else if (mCurTrainEntity instanceof ExpertEntity) {
                ExpertEntity entity1 = (ExpertEntity) mCurTrainEntity;
                mNewCounts = entity1.getCounts();
                mAnimData1View.updateDataValue(entity1.getFrequency());
                mAnimData2View.updateDataValue(entity1.getFluency());
            }

            // If a counter is already running, it picks up the new mNewCounts on its next locked
            // check, so no second task is started.
            if (!isCountAddRunning) {
                runAddCountAnim();
            }
        }
    }

    /**
     * Called while setTrainCount already holds this monitor; Java locks are reentrant, so no
     * deadlock occurs. The flag is set before submitting so that a concurrent update cannot start
     * a second task.
     */
    protected synchronized void runAddCountAnim() {
        isCountAddRunning = true;
        mExecutorService.execute(mUpdateRunnable);
    }


}
