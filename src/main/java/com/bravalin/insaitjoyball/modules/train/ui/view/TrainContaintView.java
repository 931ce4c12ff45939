/*
 * Shows a live training screen: a spinning progress image, a countdown time, a rep count and up to
 * four AnimDataView metric slots. setTrainType picks which slots are visible and what each one
 * labels. updateTrainData then sends each entity's metrics into those slots by entity class and
 * raises the target count. The count on screen climbs toward that target one step at a time on a
 * pooled background thread, which posts each text update to the main thread. That thread shares
 * mCurrentCount, mNewCounts and isCountAddRunning with callers under this view's own monitor. The
 * spinner runs from startTrain until it is paused, stopped or reset.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insaitbasketball.modules.train.entity.SkillTrainEntity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.fonts.MyriadProBoldTextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Description:训练结果显示
 */
public class TrainContaintView extends LinearLayout {

    protected static final String TAG = "TrainView";

    /**
     * Value last written to the count text; guarded by this view's monitor together with
     * mNewCounts and isCountAddRunning.
     */
    private int mCurrentCount;
    /**
     * True while mUpdateRunnable is still climbing. It is cleared in the same locked block that
     * ends the loop, so a target set after that point starts a fresh worker instead of being lost.
     */
    private boolean isCountAddRunning;
    /**
     * Target count from the latest entity; the worker rereads it on every step, so a target raised
     * mid-climb extends the current run.
     */
    private int mNewCounts;
    private ImageView mRotateImg;
    private TextView mTrainCountTv;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while the spinner is meant to run; runningTipRotateAnim uses it as a started flag.
     */
    protected RotateAnimation mRotateAnimation;

    private MyriadProBoldTextView mCountdownTimeTv;
    protected AnimDataView mAnimData1View;
    protected AnimDataView mAnimData2View;
    protected AnimDataView mAnimData3View;
    protected AnimDataView mAnimData4View;

    protected TrainTypeEntity mTrainTypeEntity;

    /**
     * Runs mUpdateRunnable; a cached pool reuses an idle thread or creates a new one.
     */
    protected ExecutorService mExecutorService;

    public TrainContaintView(Context context) {
        this(context,null);
    }

    public TrainContaintView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrainContaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the inflated children children of this view; all four slots
        // start GONE until setTrainType shows the ones a training type uses.
        View containtView = inflater.inflate(R.layout.view_train, this, true);

        mRotateImg = containtView.findViewById(R.id.img_rotate_process1);
        mTrainCountTv = containtView.findViewById(R.id.tv_train_count);
        mCountdownTimeTv = containtView.findViewById(R.id.tv_train_countdown_time);
        mAnimData1View = containtView.findViewById(R.id.animDataView_train_1);
        mAnimData2View = containtView.findViewById(R.id.animDataView_train_2);
        mAnimData3View = containtView.findViewById(R.id.animDataView_train_3);
        mAnimData4View = containtView.findViewById(R.id.animDataView_train_4);

        mAnimData1View.setVisibility(GONE);
        mAnimData2View.setVisibility(GONE);
        mAnimData3View.setVisibility(GONE);
        mAnimData4View.setVisibility(GONE);

        mExecutorService = Executors.newCachedThreadPool();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Should run before updateTrainData so the slots being filled are visible and labelled. Types
     * not listed fall to default and change nothing, leaving the slots as they were (all GONE
     * after construction). Fluency slots pass -1 as the unit id.
     */
    public void setTrainType(TrainTypeEntity type){
        mTrainTypeEntity = type;
        switch (mTrainTypeEntity.getTrainType()){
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
                //显示频率 流畅度
                mAnimData1View.setVisibility(VISIBLE);
                mAnimData2View.setVisibility(VISIBLE);
                mAnimData1View.initData(R.string.score_type_frequency,R.string.unit_frequency_s, R.mipmap.gif_ani_frequency);
                mAnimData2View.initData(R.string.score_type_fluency,-1, R.mipmap.gif_ani_fluency);
                break;
            case JUGGLE:
                //显示频率，颠球转速，流畅度，掉球次数
                mAnimData1View.setVisibility(VISIBLE);
                mAnimData2View.setVisibility(VISIBLE);
                mAnimData3View.setVisibility(VISIBLE);
                mAnimData4View.setVisibility(VISIBLE);
                mAnimData1View.initData(R.string.score_type_frequency,R.string.unit_frequency_s, R.mipmap.gif_ani_frequency);
                mAnimData2View.initData(R.string.score_type_revolution,R.string.unit_rotate_r_s, R.mipmap.gif_ani_rotate);
                mAnimData3View.initData(R.string.score_type_fluency,-1, R.mipmap.gif_ani_fluency);
                mAnimData4View.initData(R.string.score_type_drops,R.string.unit_times, R.mipmap.gif_ani_drop);
                break;
            // Dribble types use slot 1 for frequency, slot 2 for fluency and slot 3 for force;
            // slot 4 is INVISIBLE rather than GONE, so it still takes its layout space.
            case DRIBBLE_LEFT:
            case DRIBBLE_RIGHT:
            case CROSS_OVER:
            case WRAP_CROTCH:
            case WRAP_WAIST:
                //显示频率，力度，流畅度
                mAnimData1View.setVisibility(VISIBLE);
                mAnimData2View.setVisibility(VISIBLE);
                mAnimData3View.setVisibility(VISIBLE);
                mAnimData4View.setVisibility(INVISIBLE);
                mAnimData1View.initData(R.string.score_type_frequency,R.string.unit_frequency_s, R.mipmap.gif_ani_frequency);
                mAnimData3View.initData(R.string.score_type_force,R.string.unit_power_kg, R.mipmap.gif_ani_rotate);
                mAnimData2View.initData(R.string.score_type_fluency,-1, R.mipmap.gif_ani_fluency);
                break;
            default:
                break;
        }
    }

    /**
     * Zeroes the shown count and stops the spinner; clearing mRotateAnimation lets the next
     * startTrain build a new animation.
     */
    public void resetTrain(){
        synchronized (this) {
            mCurrentCount = 0;
        }
        mRotateAnimation = null;
        mRotateImg.clearAnimation();
        mTrainCountTv.setText("0");
    }

    public void stopAnim(){
        mRotateAnimation = null;
        mRotateImg.clearAnimation();
    }

    /**
     * Cancels the running animation but leaves mRotateAnimation set, so startTrain does nothing
     * afterwards until stopAnim or resetTrain clears it.
     */
    public void pauseAnim(){
        if(mRotateImg.getAnimation() != null) {
            mRotateImg.getAnimation().cancel();
        }
    }

    public void startTrain(){
        runningTipRotateAnim();
    }


    public void updateTimeMills(long mills){
        mCountdownTimeTv.setText(TimeUtil.stringToMMSS(mills));
    }

    public void updateTrainData(TrainEntity trainEntity){
        setTrainCount(trainEntity);
    }

    /**
     * Returns early if an animation already exists, so repeated startTrain calls do not restart
     * the spin. 60 turns (21600 degrees) over 60000 ms is one turn per second. A repeat count of
     * -1 repeats it without end, and the linear interpolator keeps the speed constant with no
     * slow-down at each loop.
     */
    protected void runningTipRotateAnim(){
        if(mRotateAnimation != null){
            return;
        }
        //顺时针转动60圈
        float rotateAngle = 360 * 60;
        //可以发现0转到180和180转到360度是顺时针，360转到180和180转到0度是逆时针
        mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(60000);
        LinearInterpolator lin = new LinearInterpolator();
        mRotateAnimation.setRepeatCount(-1);//设置重复次数
        mRotateAnimation.setInterpolator(lin);//不停顿
        mRotateImg.startAnimation(mRotateAnimation);
    }

    /**
     * Copies the entity's count into mNewCounts and its metrics into the slots, chosen by class. A
     * null or unmatched entity updates no slot but still runs the count check. Only an
     * AdvancedEntity of type JUGGLE fills all four slots; SkillTrainEntity fills three and the
     * rest fill two. Holding the monitor keeps the worker from reading a half-updated target; if
     * no worker is climbing, one is started.
     */
    protected void setTrainCount(TrainEntity trainEntity){
        synchronized (this) {
            if (trainEntity instanceof RookieEntity) {
                mNewCounts = ((RookieEntity) trainEntity).getCounts();
                mAnimData1View.updateDataValue(((RookieEntity) trainEntity).getFrequency());
                mAnimData2View.updateDataValue(((RookieEntity) trainEntity).getFluency());
            } else if (trainEntity instanceof AdvancedEntity) {
                mNewCounts = ((AdvancedEntity) trainEntity).getCounts();

                switch (trainEntity.getTrainType()){
                    case JUGGLE:
                        //显示频率，颠球转速，流畅度，掉球次数
                        mAnimData1View.updateDataValue(((AdvancedEntity) trainEntity).getFrequency());
                        mAnimData2View.updateDataValue(((AdvancedEntity) trainEntity).getSpinSpeed());
                        mAnimData3View.updateDataValue(((AdvancedEntity) trainEntity).getFluency());
                        mAnimData4View.updateDataValue(((AdvancedEntity) trainEntity).getBounceCounts());
                        break;
                    default:
                        mAnimData1View.updateDataValue(((AdvancedEntity) trainEntity).getFrequency());
                        mAnimData2View.updateDataValue(((AdvancedEntity) trainEntity).getFluency());
                        break;
                }
            } else if (trainEntity instanceof ExpertEntity) {
                mNewCounts = ((ExpertEntity) trainEntity).getCounts();
                mAnimData1View.updateDataValue(((ExpertEntity) trainEntity).getFrequency());
                mAnimData2View.updateDataValue(((ExpertEntity) trainEntity).getFluency());
            } else if (trainEntity instanceof SkillTrainEntity) {
                mNewCounts = ((SkillTrainEntity) trainEntity).getCounts();
                mAnimData1View.updateDataValue(((SkillTrainEntity) trainEntity).getFrequency());
                mAnimData2View.updateDataValue(((SkillTrainEntity) trainEntity).getFluency());
                mAnimData3View.updateDataValue(((SkillTrainEntity) trainEntity).getStrength());
            }

            if (!isCountAddRunning) {
                runAddCountAnim();
            }
        }
    }

    /**
     * Raises mCurrentCount by one every 100 ms until it reaches mNewCounts, posting each value to
     * the main thread. Example: from 0 to a target of 3 it shows 1, 2 and 3 with a sleep after
     * each, then makes a final pass that stops and posts 3 again, about 300 ms in all. If the
     * target is below the current count, the first check snaps the count down to it.
     */
    protected Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isRunning = true;
            while (isRunning) {
                synchronized (TrainContaintView.this) {
                    // Ending the loop and clearing isCountAddRunning happen in one locked step. So
                    // setTrainCount either raises the target before this check, and this loop
                    // picks it up, or it sees the flag false and starts a new worker.
                    if (mCurrentCount >= mNewCounts) {
                        isRunning = false;
                        isCountAddRunning = false;
                        mCurrentCount = mNewCounts;
                    } else {
                        mCurrentCount++;
                    }
                }
                if (isRunning) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The posted runnable reads mCurrentCount when it runs on the main thread, not the
                // value it had at posting time.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTrainCountTv.setText(Integer.toString(mCurrentCount));
                    }
                });
            }
        }
    };
    /**
     * Synchronized on the same monitor setTrainCount holds, so setting the flag here and checking
     * it there cannot interleave.
     */
    protected synchronized void runAddCountAnim(){
        Logger.d(TAG,"mCurrentCount=" + mCurrentCount + " mNewCounts=" + mNewCounts);
        isCountAddRunning = true;
        mExecutorService.execute(mUpdateRunnable);
    }
}
