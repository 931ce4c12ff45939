/*
 * Shows the result screen of a star challenge training, built from a BResultEntity passed in the
 * fragment arguments. newInstance packs the entity and a detail flag into a Bundle.
 * setupCacheViews looks up the widgets in the base class's mCacheView, then onActivityCreated
 * unpacks the entity, finds the matching StarChallenge by train type and fills the widgets through
 * configureData. Clicks on close, share and the definition area all reach this fragment's onClick,
 * which forwards them to inherited actions. Only a result opened with isDetail false is passed to
 * saveBasketballData, so viewing a stored result does not save it again.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.result;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.RoundProgressView;
import com.bravalin.insait.common.ui.SemicircleProgressView;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.share.ChallengeShareActivity;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitbasketball.modules.train.view.ChallengeActionsLinear;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.BaseTrainResultFragment;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;

public class TrainChallengeResultFragment extends BaseTrainResultFragment implements View.OnClickListener {
    /**
     * Bundle keys that onActivityCreated reads back; the detail flag decides whether the result
     * gets saved.
     */
    public static String TRAIN_IS_DETAIL = "TRAIN_IS_DETAIL";
    public static String EXTRA_RESULT_ENTITY = "EXTRA_RESULT_ENTITY";

    private static final String TAG = "TrainChallengeResultFra";

    protected TextView mTitleTv;
    protected TextView mScoreTv;
    protected TextView mTrainNameTv;
    protected TextView mDurationTv;
    protected ChallengeActionsLinear mActionsLayout;
    protected View mTopContentLayout;

    protected SemicircleProgressView mSimilarityView;
    protected TextView mSimilarityTv;

    protected SemicircleProgressView mContinuityView;
    protected TextView mContinuityTv;

    protected RoundProgressView mCompletionProgress;
    protected TextView mCompletionTv;

    protected BResultEntity mResultEntity;

    /**
     * Builds the fragment with an argument Bundle rather than constructor parameters, so the
     * entity and the flag travel with the fragment's arguments.
     */
    public static TrainChallengeResultFragment newInstance(BResultEntity resultEntity, boolean isDetail) {

        Bundle args = new Bundle();
        args.putBoolean(TRAIN_IS_DETAIL, isDetail);
        args.putParcelable(EXTRA_RESULT_ENTITY, resultEntity);

        TrainChallengeResultFragment fragment = new TrainChallengeResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setupCacheViews() {
        mTopContentLayout = mCacheView.findViewById(R.id.layout_training_top);
        mTitleTv = (TextView) mCacheView.findViewById(R.id.tv_result_title);
        mScoreTv = (TextView) mCacheView.findViewById(R.id.tv_rhythm_score);
        mTrainNameTv = (TextView) mCacheView.findViewById(R.id.tv_train_title);
        mDurationTv = (TextView) mCacheView.findViewById(R.id.tv_challenge_duration);
        mActionsLayout = (ChallengeActionsLinear) mCacheView.findViewById(R.id.ll_result_actions);

        mSimilarityView = (SemicircleProgressView) mCacheView.findViewById(R.id.progress_similarity);
        mSimilarityTv = (TextView) mCacheView.findViewById(R.id.tv_challenge_similarity);

        mContinuityView = (SemicircleProgressView) mCacheView.findViewById(R.id.progress_continuity);
        mContinuityTv = (TextView) mCacheView.findViewById(R.id.tv_challenge_continuity);

        mCompletionProgress = (RoundProgressView) mCacheView.findViewById(R.id.progress_completion);
        mCompletionTv = (TextView) mCacheView.findViewById(R.id.tv_challenge_completion);

    }

    @Override
    protected void onRedirectToShare() {
        Log.d(TAG, "onShare: ");
        // The share screen receives this fragment's own entity, which includes the createTime set
        // in onActivityCreated when an entity was present.
        ChallengeShareActivity.redirectTo(getActivity(), mResultEntity);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatusBarUtil.setPaddingTop(getContext(), mTopContentLayout);
        // Without arguments the entity stays null, and the steps below still read it, so the
        // fragment expects to be created through newInstance.
        mResultEntity = getArguments() != null ? (BResultEntity) getArguments().getParcelable(EXTRA_RESULT_ENTITY) : null;

        // The base class field and mResultEntity now refer to the same object, so setting
        // createTime below also changes the entity that is displayed and shared.
        super.mTrainEntity = mResultEntity;
        if (mResultEntity != null) {
            super.mTrainEntity.createTime = mResultEntity.startTime;
        }

        // The challenge definition (name, duration, difficulty, actions) comes from the train
        // type, not from the result; the result supplies only the scores.
        StarChallenge challenge = ChallengeListHelper.challengeWithType(mResultEntity.getTrainType());
        configureData(challenge);

        setClickListeners();
        // The empty branch means that missing arguments or a detail view save nothing; only a
        // result opened with isDetail false is saved.
        if (getArguments() == null || getArguments().getBoolean(TRAIN_IS_DETAIL)) {

        } else {
            saveBasketballData();
        }
    }

    private void setClickListeners() {

        // Listeners are attached only when the root view exists; otherwise the buttons get no
        // click handling.
        if (getView() != null) {
            getView().findViewById(R.id.frame_train_result_close_btn).setOnClickListener(this);
            getView().findViewById(R.id.btn_train_result_share).setOnClickListener(this);

            getView().findViewById(R.id.layout_bottom_definition).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id; any id not listed is ignored.
        switch (view.getId()) {

            case R.id.frame_train_result_close_btn:
                onClickCloseBtn();
                break;

            case R.id.btn_train_result_share:
                onClickShareBtn();
                break;
            case R.id.layout_bottom_definition:
                onShowDefinition(EDeviceType.BASKETBALL);
                break;
        }
    }

    private void configureData(StarChallenge challenge) {

        // Each score is formatted with %d, so it is shown as a whole number with no unit.
        mScoreTv.setText(String.format("%d", mResultEntity.score));
        mTitleTv.setText(challenge.nameRes);
        mTrainNameTv.setText(challenge.nameRes);


        // Duration is in milliseconds. Whole seconds drop the decimal, so 30000 gives "30s".
        // Otherwise one decimal is kept, so 12500 gives "12.5s" and 12345 rounds to "12.3s".
        if (challenge.duration % 1000 == 0) {
            mDurationTv.setText(String.format("%.0fs", challenge.duration / 1000.0));
        } else {
            mDurationTv.setText(String.format("%.1fs", challenge.duration / 1000.0));
        }

        // Reveals as many star images as the difficulty, counting up from img_star1. For example,
        // difficulty 3 shows stars 1 to 3. Values outside 1 to 4 change no star.
        switch (challenge.difficulty) {
            case 1:
                mCacheView.findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                break;

            case 2:
                mCacheView.findViewById(R.id.img_star2).setVisibility(View.VISIBLE);
                mCacheView.findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                break;

            case 3:
                mCacheView.findViewById(R.id.img_star3).setVisibility(View.VISIBLE);
                mCacheView.findViewById(R.id.img_star2).setVisibility(View.VISIBLE);
                mCacheView.findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                break;

            case 4:
                mCacheView.findViewById(R.id.img_star4).setVisibility(View.VISIBLE);
                mCacheView.findViewById(R.id.img_star3).setVisibility(View.VISIBLE);
                mCacheView.findViewById(R.id.img_star2).setVisibility(View.VISIBLE);
                mCacheView.findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                break;
        }

        mActionsLayout.updateActions(challenge.actions);


        mCompletionTv.setText(String.format("%d", mResultEntity.completeness));
        // Completion, likeness and smoothness are each passed with 100 as the gauge maximum, and
        // the same number is shown as text beside the gauge.
        mCompletionProgress.setValue(mResultEntity.completeness, 100);

        mSimilarityTv.setText(String.format("%d", mResultEntity.likeness));
        mSimilarityView.setValue(mResultEntity.likeness, 100);

        mContinuityTv.setText(String.format("%d", mResultEntity.smoothness));
        mContinuityView.setValue(mResultEntity.smoothness, 100);
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_result_challenge;
    }
}
