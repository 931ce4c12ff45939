/*
 * Runs a rhythm training to a song on screen: onActivityCreated creates a fresh BResultEntity,
 * looks up the SongInfo for the train type and sets up the header and the ChannelView with its
 * drum points. onStartTrain starts the channel view at once, and updateTime counts down against
 * the song's continuedTime from the raw training time. Two paths feed scoreboardHelper: each
 * device update in onShowUpdate brings a strength and a match rating from the channel view, and
 * each circle that leaves as MISS brings a zero-strength miss. Both go through
 * updateDataWithStrength, which also updates the strength and max combo in resultEntity.
 * onFinishTrain copies the rating counts and score into that entity for the result screen.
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
import com.bravalin.insait.common.ui.GradientColorView;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.callback.CircleMovingCallback;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.history.BTrainResultActivity;
import com.bravalin.insaitbasketball.modules.train.entity.RhythmTrainEntity;
import com.bravalin.insaitbasketball.modules.train.entity.TrainRating;
import com.bravalin.insaitbasketball.modules.train.helper.RhythmScoreboardHelper;
import com.bravalin.insaitbasketball.modules.train.helper.RhythmTypeHelper;
import com.bravalin.insaitbasketball.modules.train.view.ChannelView;
import com.bravalin.insaitjoyball.modules.common.TopNavigationViewHelper;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.SongInfo;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.training.BaseTrainingFragment;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.CountdownView;

import java.util.UUID;

/**
 * 节奏训练
 */
public class TrainRhythmFragment extends BaseTrainingFragment{
    private static final String TAG = "TrainRhythmFragment";
    private TextView mScoreTv;
    private TextView mCountDownTv;
    private TextView mCountTv;
    private TopNavigationViewHelper mTopNavigationViewHelper;
    private Animation mAnimation;
    /**
     * Accumulates ratings, combo, beat count and score for the whole session; onFinishTrain reads
     * its totals.
     */
    private RhythmScoreboardHelper scoreboardHelper = new RhythmScoreboardHelper();
    /**
     * Created in onActivityCreated and filled in during the session; it must exist before any call
     * to updateDataWithStrength.
     */
    private BResultEntity resultEntity;

    // 评价
    private TextView mRatingTv;
    private TextView mNoteCountTv;
    private GradientColorView mComboView;
    private ChannelView mChannelView;
    private SongInfo mSongInfo;

    private ImageView mNoteImgV_1;
    private ImageView mNoteImgV_2;
    private ImageView mNoteImgV_3;

    public static TrainRhythmFragment newInstance(TrainTypeEntity trainTypeEntity, int trainActivityId) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRAIN_TYPE_ENTITY, trainTypeEntity);
        args.putInt(EXTRA_TRAIN_ACTIVITY_ID, trainActivityId);
        TrainRhythmFragment fragment = new TrainRhythmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_rhythm;
    }

    @Override
    protected void setupCacheViews(){
        mScoreTv = mCacheView.findViewById(R.id.tv_rhythm_score);
        mCountDownTv = mCacheView.findViewById(R.id.tv_rhythm_time);

        // 音符
        mNoteImgV_1 = mCacheView.findViewById(R.id.img_note_1);
        mNoteImgV_2 = mCacheView.findViewById(R.id.img_note_2);
        mNoteImgV_3 = mCacheView.findViewById(R.id.img_note_3);
        mNoteCountTv = mCacheView.findViewById(R.id.tv_music_node_count);
        mCountTv = mCacheView.findViewById(R.id.tv_rhythm_count);
        mRatingTv = mCacheView.findViewById(R.id.tv_rhythm_result);
        mChannelView = mCacheView.findViewById(R.id.rhythm_channel);
        mComboView = mCacheView.findViewById(R.id.tv_rhythm_combo);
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
        mCacheView.findViewById(R.id.containt_rhythm).setVisibility(View.VISIBLE);
        // Unlike the challenge screen, the channel view starts and resumes here, as soon as the
        // training begins.
        mChannelView.start();
        mChannelView.resume();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted through mHandler so that the window changes run after this call returns,
                // giving a drawn-under status bar in colorPrimaryDark.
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
        if (isPrepare) {
            mCountDownTv.setText("00:00.00");
        }else {
            // Uses trainTime as elapsed time with no offset; the training ends on the first tick
            // at or past continuedTime.
            mCountDownTv.setText(TimeUtil.countDown(mSongInfo.continuedTime, trainTime));
            if (trainTime >= mSongInfo.continuedTime) {
                finishTrain();
            }
        }
    }

    @Override
    protected void onFinishTrain(TrainEntity trainEntity){
        // The view is stopped on every path; a user stop exits with no result screen.
        mChannelView.stop();
        if (isUserStop) {
            getActivity().finish();
            return;
        }

        if (isResumed()) {
            // Totals come from scoreboardHelper. For example, 12 perfect, 5 ok and 3 miss give a
            // count of 20.
            int perfectNum = scoreboardHelper.getCountForRating(TrainRating.PERFECT);
            int okNum = scoreboardHelper.getCountForRating(TrainRating.OK);
            int missNum = scoreboardHelper.getCountForRating(TrainRating.MISS);
            resultEntity.perfectNum = perfectNum;
            resultEntity.okNum = okNum;
            resultEntity.missNum = missNum;
            resultEntity.count = perfectNum + okNum + missNum;
            resultEntity.score = scoreboardHelper.getCurrentScore();

            int trainActivityId = getArguments() != null ? getArguments().getInt(EXTRA_TRAIN_ACTIVITY_ID, 0) : 0;
            BTrainResultActivity.redirectTo(getActivity(), resultEntity, trainActivityId);
            getActivity().finish();
        } else {
            // When not resumed, no result screen opens, and the entity is kept in mTrainEntity.
            this.mTrainEntity = trainEntity;
        }
    }

    @Override
    protected void onShowUpdate(TrainEntity trainEntity){
        Log.d(TAG, "onShowUpdate: ");
        if (mChannelView != null) {
            // The entity is cast to RhythmTrainEntity, so any other TrainEntity subtype would
            // throw here. A null entity counts as strength 0 and is still rated by the channel
            // view's current match.
            float strength = trainEntity != null ? ((RhythmTrainEntity)trainEntity).getStrength() : 0;
            TrainRating rating = mChannelView.checkMatchness();
            updateDataWithStrength(strength, rating);
        }
    }

    @Override
    protected void onBleDisconnect(){
        showBleConnectConfirm(R.string.connect_ble_disconnected, 10001);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mTopNavigationViewHelper is created in onActivityCreated, which runs before onResume.
        // Registration is paired with unregistration in onPause.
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

        // 初始化
        resultEntity = new BResultEntity();
        // The UUID's 36-character string loses its four dashes, leaving a 32-character id;
        // startTime is wall-clock milliseconds.
        resultEntity.trainingId = UUID.randomUUID().toString().replace("-", "");
        resultEntity.trainType = mTrainTypeEntity.getTrainType();
        resultEntity.timeType = mTrainTypeEntity.getSelectTrainTimeType();
        resultEntity.startTime = System.currentTimeMillis();

        // mSongInfo must be set before initView, which reads mSongInfo.drumPoints from the field
        // rather than its parameter.
        mSongInfo = RhythmTypeHelper.songInfoWithType(mTrainTypeEntity.getTrainType());
        initView(mSongInfo);
        mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in_out);
    }

    private void initView(SongInfo songInfo){
        View topView = mCacheView.findViewById(R.id.layout_training_top);
        mTopNavigationViewHelper = new TopNavigationViewHelper(getActivity(), topView);
        mTopNavigationViewHelper.setMenuBtnImg(R.mipmap.ic_close_white);
        mTopNavigationViewHelper.showBattery();
        mTopNavigationViewHelper.setBallDeviceType(EDeviceType.BASKETBALL);
        mTopNavigationViewHelper.setListener(new TopNavigationViewHelper.TopViewHerlperListener() {
            @Override
            public void onBackClick() {
                // 暂停
                mChannelView.pause();
                onClickFinishBtn();
            }
        });
        mTopNavigationViewHelper.showTitleView(songInfo.name);
        mCountDownTv.setText(TimeUtil.stringToMMSS(songInfo.continuedTime));
        mNoteCountTv.setText(String.format("%d", songInfo.drumsNum));

        // The cases fall through, so a difficulty of N shows notes N down to 1. For example, 3
        // shows all three. Other values change no note.
        switch (songInfo.difficulty){
            case 3:
                mNoteImgV_3.setVisibility(View.VISIBLE);
            case 2:
                mNoteImgV_2.setVisibility(View.VISIBLE);
            case 1:
                mNoteImgV_1.setVisibility(View.VISIBLE);
            default:
                break;
        }

        // 时间线
        mChannelView.setDrumPoints(mSongInfo.drumPoints);
        mChannelView.setOnCircleMovingCallback(new CircleMovingCallback() {
            @Override
            public void onMovingEnd() {
                Log.d(TAG, "onMovingEnd: " + mCountDownTv.getText().toString());
            }

            @Override
            public void onMovingCircleDisappear(TrainRating rating) {
                Log.d(TAG, "onMovingCircleDisappear: rating = " + rating);
                if (rating == TrainRating.MISS) {
                    updateDataWithStrength(0, TrainRating.MISS);
                }
            }
        });
    }

    private void updateDataWithStrength(float strength, TrainRating rating){
        // Runs on the caller's thread; only the view refresh is posted through mHandler.
        scoreboardHelper.processRhythm(strength, rating);
        // 更新strength
        resultEntity.strength = (resultEntity.strength + strength) / 2.0f;
        // Keeps the highest combo seen, since the helper's combo count can drop after a miss.
        resultEntity.maxCombo = Math.max(resultEntity.maxCombo, scoreboardHelper.getComboCount());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });
    }

    private void updateData(){
        int comboCount = scoreboardHelper.getComboCount();
        int currentScore = scoreboardHelper.getCurrentScore();
        int beatCount = scoreboardHelper.getBeatCount();
        TrainRating rating = scoreboardHelper.getRating();

        mScoreTv.setText(String.format("%d", currentScore));
        mCountTv.setText(String.format("%d", beatCount));
        showCombo(comboCount);
        showRating(rating);
    }

    private void showCombo(int combo){
        // Any running animation is cleared first. A combo of 0 hides the label instead of showing
        // "COMBO 0".
        mComboView.clearAnimation();
        if (combo == 0) {
            mComboView.setVisibility(View.GONE);
        }
        else{
            mComboView.setVisibility(View.VISIBLE);
            mComboView.setText("COMBO " + combo);
        }
    }

    private void showRating(TrainRating rating){
        // The label stays visible after the first rating. An unmatched rating keeps the previous
        // text and colour but still replays the animation.
        mRatingTv.setVisibility(View.VISIBLE);
        switch (rating) {
            case PERFECT:
                mRatingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_perfect));
                mRatingTv.setText(R.string.title_perfect);
                break;
            case OK:
                mRatingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ok));
                mRatingTv.setText(R.string.title_ok);
                break;
            case MISS:
                mRatingTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_miss));
                mRatingTv.setText(R.string.title_miss);
                break;
            default:
                break;
        }
        // Clearing before starting restarts the scale animation on every rating, even if the last
        // run has not ended.
        mRatingTv.clearAnimation();
        mRatingTv.startAnimation(mAnimation);
    }
}
