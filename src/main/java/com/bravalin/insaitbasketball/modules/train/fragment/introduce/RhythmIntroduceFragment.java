/*
 * Shows the introduce screen for rhythm training: a pager of RhythmTypeTopView pages, one per type
 * at the current difficulty, or a single page in single-train mode. onActivityCreated creates the
 * train helper and builds the pages. The start path posts a redirect to TrainingActivity with the
 * time type currently chosen in the base class. Unlike the challenge screen, it has no action list
 * or ripple.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.introduce;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitbasketball.modules.train.view.RhythmTypeTopView;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.modules.train.TrainingActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.BaseIntroduceFragment;

import java.util.ArrayList;
import java.util.List;

public class RhythmIntroduceFragment extends BaseIntroduceFragment {
    protected BaseTrainHelper mBaseTrainHelper;


    /**
     * Arguments hold only the type code, with no single-open flag or activity extras.
     */
    public static RhythmIntroduceFragment newInstance(ETrainType currentType) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TRAIN_TYPE_CODE, currentType.code);
        RhythmIntroduceFragment fragment = new RhythmIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same argument set as the challenge variant: type, time type, activity id, the single-open
     * flag, and the activity info only when non-null.
     */
    public static RhythmIntroduceFragment newInstanceByActivity(int typeCode, int timeTypeCode, ActivityTrainInfo activityTrainInfo, int activityId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TRAIN_TYPE_CODE, typeCode);
        bundle.putInt(EXTRA_TRAIN_TIME_TYPE_CODE, timeTypeCode);
        bundle.putInt(EXTRA_TRAIN_ACTIVITY_ID, activityId);
        bundle.putBoolean(EXTRA_TRAIN_SINGLE_OPEN_CODE, true);
        if (activityTrainInfo != null) {
            bundle.putParcelable(EXTRA_TRAIN_ACTIVITY_INFO, activityTrainInfo);
        }


        RhythmIntroduceFragment fragment = new RhythmIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_detail_rhythm;
    }

    @Override
    protected void setupCacheViews() {
        // After the base setup, binds the base class's pager, indicator, start button and
        // best-value fields to this layout's ids.
        super.setupCacheViews();
        mViewPager = mCacheView.findViewById(R.id.viewpage_content);
        mRgIndicator = mCacheView.findViewById(R.id.indicator_train_type);

        mStartBtn = mCacheView.findViewById(R.id.btn_start);

        mBestValueTv = mCacheView.findViewById(R.id.tv_tran_best_value);
    }

    @Override
    protected void startTrainingFragment(boolean orientation) {
        // Passes mCurTimeType through, so whichever time type is selected reaches the training
        // screen. The boolean parameter is forwarded unchanged to redirectTo.
        TrainTypeEntity selectTrainTypeEntity = new TrainTypeEntity(mCurTrainType);
        selectTrainTypeEntity.setSelectTrainTimeType(mCurTimeType);
        selectTrainTypeEntity.setTrainVideoType(mCurVideoType);
        // If the fragment is detached when the posted task runs, the start button is re-enabled
        // and no redirect happens.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    mStartBtn.setEnabled(true);
                    return;
                }
                TrainingActivity.redirectTo(getActivity(), selectTrainTypeEntity, orientation, getActivityId());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBaseTrainHelper = new BaseTrainHelper();
        mBaseTrainHelper.setBaseTrainHelperCallback(mBaseTrainHelperCallback);
        // Pages are built here, after the base setup has run, and getPagerViews also fills
        // mTrainTypes in the same order as the pages.
        setPagerViews(getPagerViews());
    }

    private List<View> getPagerViews() {
        List<View> pagerViews = new ArrayList<>();
        if (!isSingleTrain()) {
            mTrainTypes = ETrainType.getTrainTypesByDifficulty(mCurTrainType.difficulty);
            for (ETrainType trainType : mTrainTypes) {
                // No time type is set on these entities, unlike the challenge pages, which use
                // FREE.
                TrainTypeEntity trainTypeEntity = new TrainTypeEntity(trainType);
                RhythmTypeTopView rhythmTypeTopView = new RhythmTypeTopView(getActivity(), trainTypeEntity);
                pagerViews.add(rhythmTypeTopView);
            }
        } else {
            mTrainTypes = new ArrayList<>();
            mTrainTypes.add(mCurTrainType);
            TrainTypeEntity trainTypeEntity = new TrainTypeEntity(mCurTrainType);
            // Activity info comes back from the arguments written by newInstanceByActivity;
            // missing arguments or missing info give null.
            ActivityTrainInfo activityTrainInfo = getArguments() != null ? getArguments().getParcelable(EXTRA_TRAIN_ACTIVITY_INFO) : null;
            trainTypeEntity.setActivityTrainInfo(activityTrainInfo);
            trainTypeEntity.setSingleTrain(true);
            // Activity data is shown only when the info exists and has a non-empty upload URL.
            if (trainTypeEntity.getActivityTrainInfo() != null && !TextUtils.isEmpty(trainTypeEntity.getActivityTrainInfo().uploadUrl)) {
                isShowActivityData = true;
            }
            RhythmTypeTopView rhythmTypeTopView = new RhythmTypeTopView(getActivity(), trainTypeEntity);
            pagerViews.add(rhythmTypeTopView);
        }
        return pagerViews;
    }
}
