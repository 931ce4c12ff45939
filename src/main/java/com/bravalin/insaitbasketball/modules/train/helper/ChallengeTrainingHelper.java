/*
 * Runs a timed challenge session on top of TrainingHelper. Sensor frames reaching update are
 * converted to nine-axis data and passed to a MotionManager, which reports detected motions back
 * through onEvent. The first reported event fixes the session start and each step's absolute start
 * time, and later events collect in a temporary list. When the ChallengeView, which holds this
 * object as its callback, calls onCircleDispear, the buffered events are scored against the
 * current step, the running score is passed on and the step index moves forward. setChallengeView
 * must run before events arrive, because the start timing and the scoring read the challenge and
 * score helper it sets.
 */
package com.bravalin.insaitbasketball.modules.train.helper;

import android.util.Log;

import com.bravalin.insaitbasketball.modules.callback.ChallengeCallback;
import com.bravalin.insaitbasketball.modules.callback.ChallengeHelperCallBack;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;
import com.bravalin.insaitbasketball.modules.train.view.ChallengeView;
import com.bravalin.insaitbasketball.motion.MotionCircling;
import com.bravalin.insaitbasketball.motion.MotionDribbling;
import com.bravalin.insaitbasketball.motion.MotionEvent;
import com.bravalin.insaitbasketball.motion.MotionEventListener;
import com.bravalin.insaitbasketball.motion.MotionLayup;
import com.bravalin.insaitbasketball.motion.MotionManager;
import com.bravalin.insaitbasketball.motion.MotionShooting;
import com.bravalin.insaitjoyball.modules.train.entity.ActionType;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.helper.TrainingHelper;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.sdk.ble.model.NineAxisData;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.DataUtil;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChallengeTrainingHelper extends TrainingHelper implements MotionEventListener, ChallengeCallback {

    protected static final String TAG = "ChallengeTrainingHelper";

    private MotionManager mMotionManager;

    /**
     * mEventList keeps the events of steps already scored. mTempEventList holds the events
     * reported since the last step ended.
     */
    private List<MotionEvent> mEventList = new ArrayList<>();
    private List<MotionEvent> mTempEventList = new ArrayList<>();

    private StarChallenge mStarChallenge;
    private ChallengeView mChallengeView;
    /** 列表索引 */
    protected int mIndex;
    protected boolean mIsStarted;
    /** 播放动画前时间戳 */
    protected long mPreTime;
    /** 数据播放时间点 */
    protected List<Long> mTimePoints = new ArrayList<>();
    private ChallengeScoreHelper mScoreUtil;
    private ChallengeHelperCallBack mChallengeHelperCallBack;

    public ChallengeTrainingHelper(TrainTypeEntity mTrainTypeEntity) {
        super(mTrainTypeEntity);
        this.mTrainTypeEntity = mTrainTypeEntity;

        // mSensorManager comes from the superclass. Registering this object makes onEvent receive
        // each motion the manager reports.
        mMotionManager = new MotionManager(mSensorManager);
        mMotionManager.addMotionEventListener(this);
    }

    @Override
    public void onEvent(MotionEvent event) {
        Log.e(TAG, "onEvent: event " + event);
        // The first call starts the clock, even when the event is null. The step times are
        // anchored to this moment and the listener is told the action has started.
        if (!mIsStarted){
            mIsStarted = true;
            initTimePoints();
            if (mChallengeHelperCallBack != null) {
                mChallengeHelperCallBack.onStartAction();
            }
        }

        if (event != null) {
            this.mTempEventList.add(event);
            LogUtil.e(TAG, " temp list = " + mTempEventList.size());
        }
    }

    @Override
    protected void writeStartCmd() {
        // Queues a write of an empty payload to UUID_CHARA_W_CHANGE_MODEL; writeEndCmd queues the
        // same write.
        mSensorManager.joinWriteCharaCommand(
                BleConst.UUID_SERVICE_SENSOR_DATA
                , BleConst.UUID_CHARA_W_CHANGE_MODEL
                , new byte[]{}
        );
    }

    @Override
    protected void writeEndCmd() {
        mSensorManager.joinWriteCharaCommand(
                BleConst.UUID_SERVICE_SENSOR_DATA
                , BleConst.UUID_CHARA_W_CHANGE_MODEL
                , new byte[]{}
        );
    }

    @Override
    public void sendNotifyCommand() {
        mSensorManager.joinNotifyCommand(
                BleConst.UUID_SERVICE_SENSOR_DATA
                , BleConst.UUID_CHARA_R_N_ORIGINAL);
        mSensorManager.joinNotifyCommand(
                BleConst.UUID_SERVICE_SENSOR_DATA
                ,BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    /**
     * 数据处理
     *
     * @param data 数据
     * @param autoParse 自动转换标记
     */
    @Override
    protected void precessData(byte[] data, boolean autoParse) {
        // Frames not marked for automatic parsing, and frames shorter than 13 bytes, are ignored.
        if (!autoParse) {
            return;
        }

        if (data == null || data.length < 13) {
            LogUtil.e(TAG, "" + data);
            return;
        }

        // After an end request, the first frame ends the session under mEndLock. isTrainEnd lets
        // the result be reported once, even if several frames arrive, and the recovery tag is
        // cleared before that report.
        if (isRequestEndData) {
            LogUtil.d(TAG, "手动结束获取到数据");
            synchronized (mEndLock) {
                if (isTrainEnd) {
                    return;
                }
                isTrainEnd = true;
                SpUtils.clearTrainRecoveryTag();
                if (mTrainHelperCallback != null) {
                    mTrainHelperCallback.onResponseResult(true, mTrainEntity);
                }
            }
        } else {
            LogUtil.d(TAG, "传感器自己结束");
            if (mTrainHelperCallback != null) {
                mTrainHelperCallback.onResponseData(data);
            }
        }
    }

    @Override
    protected void update(byte[] data) {

        if (data != null) {
            // A new NineAxisData is filled for each frame, so no values carry over from an earlier
            // frame.
            NineAxisData mNineAxisData = new NineAxisData();
            mMotionManager.onDataUpdated(DataUtil.getHighGData(data, mNineAxisData));
        }
    }

    public void setChallengeView(ChallengeView challengeView, StarChallenge challenge, ChallengeHelperCallBack helperCallBack) {
        // A null view changes nothing, not even the helper callback. A null challenge wires up the
        // view but creates no score helper and registers no motions.
        if (challengeView != null) {
            this.mChallengeView = challengeView;
            this.mChallengeView.setOnChallengeCallback(this);
            if (challenge != null) {
                mStarChallenge = challenge;
                this.mChallengeView.setStarChallenge(mStarChallenge);

                mScoreUtil = new ChallengeScoreHelper(challenge.actions);
                addInitMotion(mMotionManager, challenge.actions);
            }
            setChallengeHelperCallBack(helperCallBack);
        }
    }

    public BResultEntity makeChallengeResult() {
        BResultEntity entity = new BResultEntity();

        // A random UUID with its hyphens removed, which leaves 32 hex characters.
        entity.trainingId = UUID.randomUUID().toString().replace("-", "");
        entity.trainType = mTrainTypeEntity.getTrainType();
        entity.score = (int) mScoreUtil.getScore();
        entity.completeness = mScoreUtil.getCompPercentage();
        entity.likeness = mScoreUtil.getSimPercentage(); // 相似度
        entity.smoothness = mScoreUtil.getCohPercentage(); // 连贯度
        // Records when the result is built, not when the session began.
        entity.startTime = System.currentTimeMillis();

        return entity;
    }

    protected void initTimePoints() {
        // Makes each action's startTime absolute. With start time T and startTimes of 0, 1600,
        // 2200 and 3200, the list becomes T, T + 1600, T + 2200 and T + 3200.
        mPreTime = System.currentTimeMillis();
        for (StarAction info : mStarChallenge.actions) {
            mTimePoints.add(info.startTime + mPreTime);
        }
    }

    @Override
    public void onCircleDispear(ActionType type) {

        StarAction info = mChallengeView.getCurrentAction();
        if (mChallengeHelperCallBack != null) {
            mChallengeHelperCallBack.onCurrentAction(info);
        }

        // A step with no events scores nothing: the current total is reported and the index moves
        // on. mPreTime stays where it was, so the next step's measured interval also covers this
        // step.
        if (mTempEventList.size() == 0) {
            if (mChallengeHelperCallBack != null) {
                mChallengeHelperCallBack.onCurrentScore((int) mScoreUtil.getScore());
            }
            mIndex++;
            return;
        }
        // 动作完成度打分
        StarAction action = mStarChallenge.actions.get(mIndex);
        int actualCnt = mTempEventList.size();
        int demandCnt = action.count;
        // A CROSSOVER step expects two events per count, the same weighting that
        // calcDribbleMaxScore uses.
        if (action.type == ActionType.CROSSOVER) {
            demandCnt = 2 * demandCnt;
        }
        Log.e(TAG, "onCircleDispear: actualCnt = " + actualCnt + " demandCnt = " + demandCnt);
        mScoreUtil.calcCompletionScore(actualCnt, demandCnt);

        // 动作相似度和连贯度打分
        MotionEvent lastEvent = mTempEventList.get(mTempEventList.size() - 1);
        // The actual interval runs from the session start, or from the previous scored step's last
        // event, to this step's last event. The standard interval is the gap between this step's
        // start time and the next step's. If the steps start at 0 and 1600, a last event at 1800
        // costs both coherence and similarity, while one at 1400 costs only similarity.
        long actualInter = lastEvent.createTime - mPreTime;
        long standardInter = mTimePoints.get(mIndex + 1) - mTimePoints.get(mIndex);
        mScoreUtil.calcCoherenceScore(actualInter, standardInter);
        mScoreUtil.calcSimilarityScore(actualInter, standardInter);

        // Each buffered event can add dribble or shot points; events of other kinds add none here.
        for (int i = 0; i < mTempEventList.size(); i++) {
            MotionEvent e = mTempEventList.get(i);
            if (e instanceof MotionEvent.MotionEventDribble) {
                double power = ((MotionEvent.MotionEventDribble) e).strength;
                mScoreUtil.calcDribbleScore(power);
            } else if (e instanceof MotionEvent.MotionEventShoot) {
                double rotationSpeed = ((MotionEvent.MotionEventShoot) e).spinSpeed;
                mScoreUtil.calcShotScore(rotationSpeed);
            }
        }
        // Moving mPreTime to the last event makes the next step's interval start there. Clearing
        // the buffer keeps these events out of the next step's count.
        mPreTime = lastEvent.createTime;
        mEventList.addAll(mTempEventList);

        mTempEventList.clear();
        if (mChallengeHelperCallBack != null) {
            mChallengeHelperCallBack.onCurrentScore((int) mScoreUtil.getScore());
        }
        mIndex++;

    }

    /**
     * Left empty, as is onMovingEnd; scoring is driven only by onCircleDispear.
     */
    @Override
    public void onMovingCircleDisappear(TrainRating result) {

    }

    @Override
    public void onMovingEnd() {

    }

    public void setChallengeHelperCallBack(ChallengeHelperCallBack challengeHelperCallBack) {
        this.mChallengeHelperCallBack = challengeHelperCallBack;
    }

    private void addInitMotion(MotionManager manager, List<StarAction> actions) {
        // One detector instance is registered per action entry, so a challenge with three DRIBBLE
        // steps passes three MotionDribbling objects. Types without a case register nothing.
        for (StarAction info : actions) {
            switch (info.type) {
                case DRIBBLE:
                case CROSSOVER:
                case BEHIND_THE_BACK:
                case CROSS_LEG:
                    manager.monitorMotion(new MotionDribbling());
                    break;
                case CIRCLE:
                    manager.monitorMotion(new MotionCircling());
                    break;
                case LAYUP:
                    manager.monitorMotion(new MotionLayup());
                    break;
                case SHOOT:
                case JUMP_SHOT:
                    manager.monitorMotion(new MotionShooting());
                    break;
            }
        }
    }
}
