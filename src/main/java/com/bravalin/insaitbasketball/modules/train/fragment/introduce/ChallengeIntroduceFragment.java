/*
 * Shows the introduce screen for challenge training: a pager with one ChallengeTypeTopView per
 * type at the current difficulty, or a single page in single-train mode, plus the selected
 * challenge's duration and a collapsible action list. onActivityCreated builds the pages, wires
 * the go and guide buttons and fills the list for mCurTrainType. pageSelected then refills the
 * list whenever the page changes. mTrainTypes is shared state whose order must match the pages.
 * Starting a run posts a redirect to TrainingActivity with the time type fixed to FREE.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.introduce;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitbasketball.modules.train.adapter.ChallengeActionAdapter;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitbasketball.modules.train.view.ChallengeTypeTopView;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.modules.train.TrainingActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.BaseIntroduceFragment;
import com.bravalin.insaitjoyball.view.RippleLayout;

import java.util.ArrayList;
import java.util.List;

public class ChallengeIntroduceFragment extends BaseIntroduceFragment {
    private static final String TAG = "ChallengeIntroduceFragm";
    protected BaseTrainHelper mBaseTrainHelper;
    protected RecyclerView mRecyclerView;
    protected TextView mDurationTv;
    protected boolean mShowActions;
    protected ImageView mMoreImgV;
    protected RippleLayout mRippleLayout;
    protected ChallengeActionAdapter mActionAdapter;

    /**
     * Leaves out the single-open flag and the activity extras that newInstanceByActivity adds.
     */
    public static ChallengeIntroduceFragment newInstance(ETrainType currentType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TRAIN_TYPE_CODE, currentType.code);
        ChallengeIntroduceFragment fragment = new ChallengeIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the single-open flag alongside the type, time type and activity id. The activity info
     * is stored only when non-null, and getPagerViews later reads it back from these arguments.
     */
    public static ChallengeIntroduceFragment newInstanceByActivity(int typeCode, int timeTypeCode, ActivityTrainInfo activityTrainInfo, int activityId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TRAIN_TYPE_CODE, typeCode);
        bundle.putInt(EXTRA_TRAIN_TIME_TYPE_CODE, timeTypeCode);
        bundle.putInt(EXTRA_TRAIN_ACTIVITY_ID, activityId);
        bundle.putBoolean(EXTRA_TRAIN_SINGLE_OPEN_CODE, true);
        if (activityTrainInfo != null) {
            bundle.putParcelable(EXTRA_TRAIN_ACTIVITY_INFO, activityTrainInfo);
        }

        ChallengeIntroduceFragment fragment = new ChallengeIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_detail_challenge;
    }

    @Override
    protected void setupCacheViews() {
        // Base views are set up first. The lookups below then assign the base class's pager,
        // indicator, start button and best-value fields from this layout's ids, plus this screen's
        // own views.
        super.setupCacheViews();
        mViewPager = mCacheView.findViewById(R.id.viewpage_content);
        mRgIndicator = mCacheView.findViewById(R.id.indicator_train_type);
        mRippleLayout = mCacheView.findViewById(R.id.ripplelayout_train_main);
        mStartBtn = mCacheView.findViewById(R.id.btn_challenge_star);
        mBestValueTv = mCacheView.findViewById(R.id.tv_tran_best_value);
        mDurationTv = mCacheView.findViewById(R.id.tv_challenge_duration);
        mRecyclerView = mCacheView.findViewById(R.id.rl_action_guide);
        mMoreImgV = mCacheView.findViewById(R.id.img_guide_more);
    }

    @Override
    protected void pageSelected(int position) {
        // Pager position indexes mTrainTypes, which follows page order, and the challenge is
        // looked up by that type.
        updateActions(ChallengeListHelper.challengeWithType(mTrainTypes.get(position)));
    }

    @Override
    protected void startTrainingFragment(boolean useCamera) {
        // The time type is forced to FREE here, unlike the rhythm screen, which passes the chosen
        // mCurTimeType.
        TrainTypeEntity selectTrainTypeEntity = new TrainTypeEntity(mCurTrainType);
        selectTrainTypeEntity.setSelectTrainTimeType(ETrainTimeType.FREE);
        selectTrainTypeEntity.setTrainVideoType(mCurVideoType);
        // The redirect runs later on the handler. If the fragment has been detached by then, it
        // re-enables the start button instead of launching.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    mStartBtn.setEnabled(true);
                    return;
                }
                TrainingActivity.redirectTo(getActivity(), selectTrainTypeEntity, useCamera, getActivityId());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ripple runs whenever the fragment is started; showActions stops and restarts it as
        // the list toggles.
        mRippleLayout.startRippleAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRippleLayout.setRippleColor(Color.parseColor("#8F48FF"));

        mBaseTrainHelper = new BaseTrainHelper();
        mBaseTrainHelper.setBaseTrainHelperCallback(mBaseTrainHelperCallback);
        mTrainTypes = ETrainType.getTrainTypesByDifficulty(mCurTrainType.difficulty);
        // getPagerViews replaces mTrainTypes in both branches, so the page list and mTrainTypes
        // stay index-aligned for pageSelected.
        setPagerViews(getPagerViews());
        mCacheView.findViewById(R.id.btn_challenge_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartBtnClick();
            }
        });
        mCacheView.findViewById(R.id.layout_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActions();
            }
        });

        // Must run before setAdapter: the first updateActions call is what creates mActionAdapter,
        // so swapping these lines would attach a null adapter.
        updateActions(ChallengeListHelper.challengeWithType(mCurTrainType));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mActionAdapter);
    }

    private void updateActions(StarChallenge challenge) {
        // Duration is in milliseconds: 5000 divides evenly and shows 5s, while 2500 takes the
        // one-decimal branch and shows 2.5s. String.format uses the default locale, so the decimal
        // separator can differ.
        if(challenge.duration % 1000 == 0) {
            mDurationTv.setText(String.format("%.0fs", (double)challenge.duration/1000));
        } else {
            mDurationTv.setText(String.format("%.1fs", (double)challenge.duration/1000));
        }
        // The first call builds the adapter. Later calls from pageSelected refill that same
        // instance, which is already attached to the RecyclerView.
        if(mActionAdapter != null) {
            mActionAdapter.replaceAll(challenge.actions);
        } else {
            mActionAdapter = new ChallengeActionAdapter(getContext(), challenge.actions);
        }
    }

    private void showActions() {
        // Each click on the guide layout flips between expanded and collapsed.
        mShowActions = !mShowActions;
        if(mShowActions) {
            // The normal bar becomes INVISIBLE and keeps its space, while the list and the more
            // bar are shown and the ripple pauses.
            mCacheView.findViewById(R.id.layout_bottom_normal).setVisibility(View.INVISIBLE);
            mCacheView.findViewById(R.id.layout_bottom_more).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);

            mRippleLayout.stopRippleAnimation();
            mMoreImgV.setImageResource(R.mipmap.ic_retract);
        } else {
            // Collapsing hides the list and the more bar with GONE and restarts the ripple.
            mCacheView.findViewById(R.id.layout_bottom_normal).setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.layout_bottom_more).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);

            mRippleLayout.startRippleAnimation();
            mMoreImgV.setImageResource(R.mipmap.ic_tract);
        }
    }

    /**
     * Returns one page per type and resets mTrainTypes to the same order, which pageSelected
     * relies on when mapping a position to a type.
     */
    private List<View> getPagerViews() {
        List<View> pagerViews = new ArrayList<>();
        if (!isSingleTrain()) {
            // Multi-page mode: every type at the current difficulty, each shown with the FREE time
            // type to match startTrainingFragment.
            mTrainTypes = ETrainType.getTrainTypesByDifficulty(mCurTrainType.difficulty);
            for (ETrainType trainType : mTrainTypes) {
                TrainTypeEntity trainTypeEntity = new TrainTypeEntity(trainType, ETrainTimeType.FREE);
                ChallengeTypeTopView rhythmTypeTopView = new ChallengeTypeTopView(getActivity(), trainTypeEntity);
                pagerViews.add(rhythmTypeTopView);
            }
        }else{
            // Single-train mode: just the current type, carrying the activity info from the
            // arguments, if any.
            mTrainTypes = new ArrayList<>();
            mTrainTypes.add(mCurTrainType);
            TrainTypeEntity trainTypeEntity = new TrainTypeEntity(mCurTrainType);
            ActivityTrainInfo activityTrainInfo = getArguments() != null ? getArguments().getParcelable(EXTRA_TRAIN_ACTIVITY_INFO) : null;
            trainTypeEntity.setActivityTrainInfo(activityTrainInfo);
            trainTypeEntity.setSingleTrain(true);
            // Activity data is shown only when the info exists and its upload URL is non-empty;
            // otherwise the flag is left as it was.
            if (trainTypeEntity.getActivityTrainInfo() != null && !TextUtils.isEmpty(trainTypeEntity.getActivityTrainInfo().uploadUrl)) {
                isShowActivityData = true;
            }
            ChallengeTypeTopView rhythmTypeTopView = new ChallengeTypeTopView(getActivity(), trainTypeEntity);
            pagerViews.add(rhythmTypeTopView);
        }
        return pagerViews;
    }
}
