/*
 * Runs a timed star challenge on screen: onActivityCreated looks up the StarChallenge for the
 * selected train type, fills the header (title, difficulty stars, first action) and registers this
 * fragment with mTrainingPresenter as the ChallengeHelperCallBack. The base training flow then
 * calls onStartTrain, updateTime on each tick and onFinishTrain at the end. The presenter reports
 * the current action, score and first action through the callback methods, and each of these posts
 * its view work through mHandler. The countdown only starts on the first onStartAction, which sets
 * isStart, and it is measured from the tick where isStart was first seen, not from the start of
 * the training.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.training;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.callback.ChallengeHelperCallBack;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.history.BTrainResultActivity;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitbasketball.modules.train.view.ChallengeView;
import com.bravalin.insaitjoyball.modules.common.TopNavigationViewHelper;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.training.BaseTrainingFragment;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.CountdownView;

public class TrainChallengeFragment extends BaseTrainingFragment implements ChallengeHelperCallBack {
    private static final String TAG = "TrainRhythmFragment";
    private TextView mScoreTv;
    private TextView mCountDownTv;
    private TopNavigationViewHelper mTopNavigationViewHelper;
    private Animation mAnimation;
    private boolean isStart;

    private TextView mActionNumTv;
    private ChallengeView mChallengeView;
    private StarChallenge mChallenge;

    private ImageView mTypeImgV;
    private ImageView mNoteImgV_1;
    private ImageView mNoteImgV_2;
    private ImageView mNoteImgV_3;
    private ImageView mNoteImgV_4;
    private TextView mActionNameTv;
    private TextView mFirstTipV;

    /**
     * Tick time at which the challenge clock began; 0 means not yet captured, and updateTime fills
     * it on its first tick after isStart becomes true.
     */
    private long mStartTime = 0;

    public static TrainChallengeFragment newInstance(TrainTypeEntity trainTypeEntity, int trainActivityId) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRAIN_TYPE_ENTITY, trainTypeEntity);
        args.putInt(EXTRA_TRAIN_ACTIVITY_ID, trainActivityId);
        TrainChallengeFragment fragment = new TrainChallengeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_challenge;
    }

    @Override
    protected void setupCacheViews(){
        // The locale picks which of the two tip views acts as the first tip; onActivityCreated
        // shows it and onStartAction hides it.
        mScoreTv = mCacheView.findViewById(R.id.tv_challenge_score);
        mCountDownTv = mCacheView.findViewById(R.id.tv_challenge_time);

        // 难度
        mNoteImgV_1 = mCacheView.findViewById(R.id.img_star_1);
        mNoteImgV_2 = mCacheView.findViewById(R.id.img_star_2);
        mNoteImgV_3 = mCacheView.findViewById(R.id.img_star_3);
        mNoteImgV_4 = mCacheView.findViewById(R.id.img_star_4);

        mChallengeView = mCacheView.findViewById(R.id.challenge_view);
        mActionNumTv = mCacheView.findViewById(R.id.tv_action_number);
        mActionNameTv = mCacheView.findViewById(R.id.tv_action_name);
        mTypeImgV = mCacheView.findViewById(R.id.img_train_item);
        if (DeviceUtil.isChineseLocale()){
            mFirstTipV = mCacheView.findViewById(R.id.tv_tip_first);
        } else mFirstTipV = mCacheView.findViewById(R.id.tv_tip_start);
    }

    @Override
    protected CountdownView getCountdownView(){
        return mCacheView.findViewById(R.id.countdown_view);
    }

    @Override
    protected TrainTypeEntity getTrainTypeEntity(){
        return getArguments() != null ? getArguments().getParcelable(EXTRA_TRAIN_TYPE_ENTITY) : null;
    }

    @Override
    protected void onStartTrain(){
        Log.d(TAG, "onStartTrain: ");
        // Only the container is revealed here; mChallengeView itself is started later by
        // onStartAction, when the first action is reported.
        mCacheView.findViewById(R.id.containt_challenge).setVisibility(View.VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted through mHandler so that requireActivity() and the window changes run
                // after this call returns, giving a drawn-under status bar painted in
                // colorPrimaryDark.
                Window window = requireActivity().getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(window.getContext(), R.color.colorPrimaryDark));
                }
            }
        });

    }

    @Override
    protected void updateTime(long trainTime,boolean isPrepare){
        // Before isStart the timer text is left as initView set it. Elapsed time is relative to
        // mStartTime: if isStart is first seen at trainTime 3200, a tick at 5200 gives 2000, and
        // the training finishes once that reaches mChallenge.duration.
        if (isPrepare) {
            mCountDownTv.setText("00:00.00");
        }else if (isStart) {
            if (mStartTime == 0) {
                mStartTime = trainTime;
            }
            long currentTime = trainTime - mStartTime;
            mCountDownTv.setText(TimeUtil.countDown(mChallenge.duration, currentTime));
            if (currentTime >= mChallenge.duration) {
                finishTrain();
            }
        }

    }

    @Override
    protected void onFinishTrain(TrainEntity trainEntity){
        // The view is stopped on every path. A user stop leaves without a result screen, a resumed
        // fragment goes to the result activity, and otherwise the entity is kept in mTrainEntity.
        mChallengeView.stop();
        if (isUserStop) {
            getActivity().finish();
            return;
        }

        if (isResumed()) {
            BResultEntity resultEntity = mTrainingPresenter.getChallengeResult();
            int trainActivityId = getArguments() != null ? getArguments().getInt(EXTRA_TRAIN_ACTIVITY_ID, 0) : 0;
            BTrainResultActivity.redirectTo(getActivity(), resultEntity, trainActivityId);
            getActivity().finish();
        } else {
            this.mTrainEntity = trainEntity;
        }
    }

    @Override
    protected void onShowUpdate(TrainEntity trainEntity){
        Log.d(TAG, "onShowUpdate: ");
    }

    @Override
    protected void onBleDisconnect(){
        // 10001 is the request code passed with the disconnect confirmation.
        showBleConnectConfirm(R.string.connect_ble_disconnected, 10001);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mTopNavigationViewHelper is created in onActivityCreated, which the fragment lifecycle
        // runs before onResume. Registration here is paired with unregistration in onPause.
        mTopNavigationViewHelper.registerNotify();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTopNavigationViewHelper.unRegisterNotify();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mChallenge must be assigned before initView, because initView reads mChallenge.actions
        // directly rather than its parameter. mTrainTypeEntity must be non-null at this point.
        mChallenge = ChallengeListHelper.challengeWithType(mTrainTypeEntity.getTrainType());
        initView(mChallenge);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_out);
        // Hands the view and challenge to the presenter with this fragment as callback; from here
        // on onCurrentAction, onCurrentScore and onStartAction can arrive.
        mTrainingPresenter.setChallengeView(mChallengeView, mChallenge, this);
        mFirstTipV.setVisibility(View.VISIBLE);
    }

    private void initView(StarChallenge challenge){
        View topView = mCacheView.findViewById(R.id.layout_training_top);
        // Builds the top bar with a close icon, the battery and the basketball device type; its
        // back click pauses the challenge view before asking to finish.
        mTopNavigationViewHelper = new TopNavigationViewHelper(getActivity(), topView);
        mTopNavigationViewHelper.setMenuBtnImg(R.mipmap.ic_close_white);
        mTopNavigationViewHelper.showBattery();
        mTopNavigationViewHelper.setBallDeviceType(EDeviceType.BASKETBALL);
        mTopNavigationViewHelper.setListener(new TopNavigationViewHelper.TopViewHerlperListener() {
            @Override
            public void onBackClick() {
                // 暂停
                mChallengeView.pause();
                onClickFinishBtn();
            }
        });
        mTopNavigationViewHelper.showTitleView(challenge.nameRes);
        mCountDownTv.setText(TimeUtil.stringToMMSS(challenge.duration));
        // The cases fall through on purpose, so a difficulty of N shows stars N down to 1. For
        // example, 2 shows stars 1 and 2. Values outside 1..4 change no star.
        switch (challenge.difficulty){
            case 4:
                mNoteImgV_4.setVisibility(View.VISIBLE);
            case 3:
                mNoteImgV_3.setVisibility(View.VISIBLE);
            case 2:
                mNoteImgV_2.setVisibility(View.VISIBLE);
            case 1:
                mNoteImgV_1.setVisibility(View.VISIBLE);
            default:
                break;
        }

        mTypeImgV.setImageResource(challenge.imageRes);

        // Shows the first action before any callback arrives; an empty action list makes get(0)
        // throw.
        StarAction firstAction = mChallenge.actions.get(0);
        mActionNumTv.setText(String.format("%d", firstAction.number));
        mActionNameTv.setText(getResources().getString(firstAction.trainInstruction));
    }

    @Override
    public void onCurrentAction(StarAction starAction){
        // A null action is ignored, and the text views keep the last action shown.
        if(starAction != null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mActionNumTv.setText(String.format("%d", starAction.number));
                    mActionNameTv.setText(getResources().getString(starAction.trainInstruction));
                }
            });
        }
    }

    @Override
    public void onCurrentScore(final int score){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mScoreTv.setText(String.format("%d", score));
            }
        });
    }

    @Override
    public void onStartAction(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // isStart is read and set inside the posted runnable, so only the first posted
                // start action starts and resumes the view and hides the tip; later ones do
                // nothing.
                if(!isStart){
                    isStart = true;
                    mChallengeView.start();
                    mChallengeView.resume();
                    mFirstTipV.setVisibility(View.GONE);
                }
            }
        });
    }
}
