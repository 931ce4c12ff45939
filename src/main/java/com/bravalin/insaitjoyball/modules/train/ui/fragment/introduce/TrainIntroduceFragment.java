/*
 * Provides the concrete introduction screen for one training type, or for a row of types that
 * share its difficulty. The static factories pack type codes, flags and optional event info into
 * the arguments. setupCacheViews binds the layout views the base class needs; onActivityCreated
 * runs the base setup, then setupViews builds the pages and configMenuView wires up the time and
 * video menu. A start click that passes the base checks ends in startTrainingFragment, which
 * copies the current choices into the shown page's entity and opens TrainingActivity.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.TrainingActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainVideoType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainTypeMenuView;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainTypeTopView;
import com.bravalin.insaitjoyball.view.RippleLayout;

import java.util.ArrayList;
import java.util.List;

public class TrainIntroduceFragment extends BaseIntroduceFragment {

    private static final String TAG = "TrainIntroduceFragment";

    /**
     * Only the type code is stored, so time type, video type and event id are read as code 0, and
     * single-train is read as false.
     */
    public static TrainIntroduceFragment newInstance(ETrainType trainType) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TRAIN_TYPE_CODE, trainType.code);
        TrainIntroduceFragment fragment = new TrainIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies every choice from the entity; event info is added only when it is present.
     */
    public static TrainIntroduceFragment newInstance(TrainTypeEntity trainTypeEntity) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_TRAIN_TYPE_CODE, trainTypeEntity.getTrainType().code);
        args.putInt(EXTRA_TRAIN_TIME_TYPE_CODE, trainTypeEntity.getSelectTrainTimeType().code);
        args.putBoolean(EXTRA_TRAIN_SINGLE_OPEN_CODE, trainTypeEntity.isSingleTrain());
        args.putInt(EXTRA_TRAIN_VIDEO_OPEN_CODE, trainTypeEntity.getTrainVideoType().code);
        if (trainTypeEntity.getActivityTrainInfo() != null) {
            args.putParcelable(EXTRA_TRAIN_ACTIVITY_INFO, trainTypeEntity.getActivityTrainInfo());
        }
        TrainIntroduceFragment fragment = new TrainIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 在线活动的启动
     */
    public static TrainIntroduceFragment newInstanceByActivity(int trainType, int timeType, ActivityTrainInfo info, int activityId) {
        // Always opens as a single training; a non-zero activityId later stops the time type from
        // being changed in configMenuView.
        Bundle args = new Bundle();
        args.putInt(EXTRA_TRAIN_TYPE_CODE, trainType);
        args.putInt(EXTRA_TRAIN_TIME_TYPE_CODE, timeType);
        args.putInt(EXTRA_TRAIN_ACTIVITY_ID, activityId);
        args.putBoolean(EXTRA_TRAIN_SINGLE_OPEN_CODE, true);
        if (info != null) {
            args.putParcelable(EXTRA_TRAIN_ACTIVITY_INFO, info);
        }
        TrainIntroduceFragment fragment = new TrainIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_detail;
    }

    protected RippleLayout mRippleLayout;
    protected TextView mBestTitleTv;
    protected TrainTypeMenuView mTypeMenuView;

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        Log.d(TAG, "setupCacheViews: ");
        // These are the base class views, which must be set before onActivityCreated wires
        // mViewPager and mStartBtn.
        mViewPager = mCacheView.findViewById(R.id.viewpage_content);
        mRippleLayout = mCacheView.findViewById(R.id.ripplelayout_train_main);
        mRgIndicator = mCacheView.findViewById(R.id.indicator_train_type);
        mStartBtn = mCacheView.findViewById(R.id.tv_start_btn_title);
        mBestTitleTv = mCacheView.findViewById(R.id.tv_tran_best_titile);
        mBestValueTv = mCacheView.findViewById(R.id.tv_tran_best_value);
        mTypeMenuView = mCacheView.findViewById(R.id.view_train_type_menu);
    }

    @Override
    protected void pageSelected(int position) {
        // Keeps the menu in step with the newly selected page's type, which the base class set
        // before calling this hook.
        mTypeMenuView.showTrainType(mCurTrainType);
    }

    @Override
    protected void startTrainingFragment(boolean useCamera) {
        // The page at mCurrentPageIndex is a TrainTypeTopView built in setupViews; its entity is
        // changed in place and then handed to TrainingActivity.
        final TrainTypeEntity trainTypeEntity = ((TrainTypeTopView) mPagerViews.get(mCurrentPageIndex)).getTrainTypeEntity();

        switch (trainTypeEntity.getTrainType()) {
            // SHOOT_MINUTE always runs in MINUTE mode and SHOOT_TIMES in FREE mode, whatever the
            // menu shows, and mCurTimeType keeps that value afterwards.
            case SHOOT_MINUTE:
                mCurTimeType = ETrainTimeType.MINUTE;
                break;
            case SHOOT_TIMES:
                mCurTimeType = ETrainTimeType.FREE;
                break;
            default:
                break;
        }

        trainTypeEntity.setSelectTrainTimeType(mCurTimeType);
        trainTypeEntity.setTrainVideoType(mCurVideoType);

        final boolean open = useCamera;
        // The launch is posted to mHandler; if the fragment has lost its Activity by the time it
        // runs, the start button is re-enabled so it is not left disabled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    mStartBtn.setEnabled(true);
                    return;
                }
                TrainingActivity.redirectTo(getActivity(), trainTypeEntity, open, getActivityId());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: ");
        // The base call must come first, because it sets mCurTrainType and the other fields that
        // setupViews and configMenuView read.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        configMenuView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ripple restarts on each start; the base onStart has already re-enabled the button.
        mRippleLayout.startRippleAnimation();
    }

    protected void setupViews() {

        //ripplelayout_train_main
        mRippleLayout.setRippleColor(ContextCompat.getColor(mRippleLayout.getContext(), R.color.common_theme_bg));

        mStartBtn.setBackgroundResource(R.drawable.bg_circle_theme);

        // Basketball types show the best value in one colour, and every other device type in
        // another.
        if (mCurTrainType.deviceType == EDeviceType.BASKETBALL) {
            mBestValueTv.setTextColor(ContextCompat.getColor(mBestTitleTv.getContext(), R.color.yellow_FFFB00));
        } else {
            mBestValueTv.setTextColor(ContextCompat.getColor(mBestTitleTv.getContext(), R.color.color_386ADC));
        }

        // Difficulty 5 is titled with the best-score string; every other level uses the best-tip
        // string.
        if (mCurTrainType.difficulty == 5) {
            mBestTitleTv.setText(R.string.train_result_best_score);
        } else {
            mBestTitleTv.setText(R.string.train_result_best_tip);
        }

        List<View> views = new ArrayList<>();

        // When not single, there is one page per type of the same difficulty, so the user can
        // swipe between them and mTrainTypes lines up with the views.
        if (!isSingleTrain()) {
            mTrainTypes = ETrainType.getTrainTypesByDifficulty(mCurTrainType.difficulty);
            for (ETrainType trainType : mTrainTypes) {
                TrainTypeEntity trainTypeEntity = new TrainTypeEntity(trainType);
                views.add(new TrainTypeTopView(getActivity(), trainTypeEntity));
            }
        } else {
            // When single, there is one page for the passed type, carrying any event info found in
            // the arguments.
            mTrainTypes = new ArrayList<>();
            mTrainTypes.add(mCurTrainType);

            TrainTypeEntity trainTypeEntity = new TrainTypeEntity(mCurTrainType);
            trainTypeEntity.setActivityTrainInfo(getArguments() != null ? (ActivityTrainInfo) getArguments().getParcelable(EXTRA_TRAIN_ACTIVITY_INFO) : null);

            trainTypeEntity.setSingleTrain(true);

            // Event info with a non-empty upload URL switches on event mode, in which best-value
            // lookups are skipped.
            if (trainTypeEntity.getActivityTrainInfo() != null &&
                    !TextUtils.isEmpty(trainTypeEntity.getActivityTrainInfo().uploadUrl)) {
                isShowActivityData = true;
            }

            views.add(new TrainTypeTopView(getActivity(), trainTypeEntity));
        }

        // Runs only after mTrainTypes is filled, because setPagerViews needs it to choose the
        // start page.
        setPagerViews(views);
    }

    protected void configMenuView() {

        // 隐藏自由模式
        if (mCurTrainType.deviceType == EDeviceType.BASKETBALL) {
            // Basketball hides the free time mode; other devices show it.
            mTypeMenuView.showFreeTimeType(false);
        } else {
            mTypeMenuView.showFreeTimeType(true);
        }

        if (mCurTrainType.difficulty == 5) {
            // Difficulty 5 offers no video options.
            mTypeMenuView.closeVideoTypes();
        }

        mTypeMenuView.showTrainType(mCurTrainType);
        mTypeMenuView.setTrainTimeType(mCurTimeType);
        mTypeMenuView.setTrainVideoType(mCurVideoType);

        // Launches from an event, which have a non-zero id, lock the time type to the one passed
        // in.
        if (getActivityId() != 0) {
            mTypeMenuView.cancelTimeTypeChange();
        }

        mTypeMenuView.setTrainTypeMenuViewListener(new TrainTypeMenuView.TrainTypeMenuViewListener() {
            @Override
            public void onClickSelectTimeType(ETrainTimeType eTrainTimeType) {

                // The choice is used at the next start click; a fresh best value is fetched unless
                // event mode is on or onDestroy has already cleared the helper.
                mCurTimeType = eTrainTimeType;

                if (!isShowActivityData && mBaseTrainHelper != null) {
                    mBaseTrainHelper.getBestPerformance(mCurTrainType, mCurTimeType);
                }
            }

            @Override
            public void onClickSelectVideoType(ETrainVideoType trainVideoType) {
                Log.d(TAG, "onClickSelectVideoType: trainVideoType = " + trainVideoType);
                // Only stored here; at the next start click it decides whether the permission and
                // camera check runs.
                mCurVideoType = trainVideoType;
            }
        });
    }
}
