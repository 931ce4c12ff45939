/*
 * Builds and drives the result screen shown after a training session. onActivityCreated reads the
 * TrainEntity from the arguments and looks up which of its video files exist on disk. initData
 * then fills the title, counts, stars and best score for the entity's subtype (rookie, advanced,
 * expert or basketball BResultEntity) and picks the video or no-video layout. showDetailData fills
 * the score rows, either at once or after the count-up animation. For a fresh result the data is
 * then saved and uploaded, either to a contest URL or by difficulty level. The isAnimRunning flag
 * serializes the two panel toggle animations, and onEnterAnimEnd starts the entrance motion once
 * the fragment transition finishes.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment.result;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bravalin.insait.datasync.SyncAdvancedHelper;
import com.bravalin.insait.datasync.SyncExpertHelper;
import com.bravalin.insait.datasync.SyncRookieHelper;
import com.bravalin.insait.datasync.model.AdvancedModel;
import com.bravalin.insait.datasync.model.ExpertModel;
import com.bravalin.insait.datasync.model.ITrainModel;
import com.bravalin.insait.datasync.model.RookieModel;
import com.bravalin.insait.datasync.model.UpdateModel;
import com.bravalin.insait.db.BTopDbHelper;
import com.bravalin.insait.db.BTopEntity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insaitbasketball.httpclient.BDataUploadHelper;
import com.bravalin.insaitbasketball.httpclient.BHttpHelper;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.event.EventHelper;
import com.bravalin.insaitjoyball.modules.home.entity.AttainmentModel;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.bravalin.insaitjoyball.modules.home.ui.ResultGradeViewHelper;
import com.bravalin.insaitjoyball.modules.home.ui.ResultProcessViewHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.helper.AdvancedResultHelper;
import com.bravalin.insaitjoyball.modules.train.helper.ExpertResultHelper;
import com.bravalin.insaitjoyball.modules.train.helper.RookieResultHelper;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainScoreItemLayout;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 训练结果界面
 */

public class TrainResultFragment extends BaseTrainResultFragment implements View.OnClickListener {
    /**
     * Log tag passed to Logger in this class.
     */
    public static final String TAG = "TrainResultFragment";

    /**
     * Bundle key for the detail flag read by isShowDetail; when it is true, values are shown
     * statically and the normal save/upload path is skipped.
     */
    public static String TRAIN_IS_DETAIL = "TRAIN_IS_DETAIL";
    /**
     * Bundle key read by isShowOnlyVideo; only newInstanceVideo sets it.
     */
    public static String TRAIN_IS_ONLY_VIDEO = "TRAIN_IS_ONLY_VIDEO";
    protected View mTopContentLayout;
    protected TextView mTitleTv;  // 标题文字
    protected ImageView mShareBtnView; // 分享按钮
    protected View mScoreView; // 分数视图容器
    protected TextView mScoreTv; // 展开视图的评分
    protected TextView mBottomScoreTv; // 收缩视图的评分
    protected View mCenterStarsView; // 中间等级星星
    protected ResultGradeViewHelper mResultGradeViewHelper;  // 星级
    protected ResultGradeViewHelper mResultGradeViewHelper2;
    protected View mGradeLayout; // 等级布局容器
    protected FrameLayout mScoreRootLayout; // 评分布局容器
    protected View mAnimContentLayout; // 动画内容视图
    protected ResultProcessViewHelper mResultProcessViewHelper;
    protected TextView mActiveAddTv;
    /**
     * Generic score rows reused for different metrics by showDetailData; which rows are visible
     * and what they mean depends on the entity subtype and train type.
     */
    protected TrainScoreItemLayout mScore1TSLayout, mScore2TSLayout, mScore3TSLayout, mScore4TSLayout; // 4个评分项控件
    protected View mBottomStars;
    protected View mBottomScore;
    protected View mBottomDefine;
    protected View mRootDefine;
    protected ImageView mNarrowImgV;

    /**
     * Set when a panel toggle animation starts and cleared in its end listener; taps that arrive
     * while it is true are dropped so the two animations never overlap.
     */
    protected boolean isAnimRunning;
    /**
     * Built lazily on the first expand tap and then reused; the pivot height is therefore fixed
     * from the screen size at that first tap.
     */
    protected AnimationSet mAnimationSetOpen;
    /**
     * Built lazily on the first collapse tap and reused; its end listener hides the score panel.
     */
    protected AnimationSet mAnimationSetClose;
    protected AlphaAnimation mAlphaAnimationHide;
    protected AlphaAnimation mAlphaAnimationShow;
    protected TextView mBestTitleTv; // best分数标题

    /**
     * With no flags, isShowDetail is false, so the screen treats the entity as a just-finished
     * session: it plays animations and saves or uploads the data.
     */
    public static TrainResultFragment newInstance(TrainEntity trainEntity) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_TRAIN_ENTITY", trainEntity);
        TrainResultFragment fragment = new TrainResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Passing true shows a stored result: values are set without animation, and nothing is saved
     * unless the entity belongs to a contest.
     */
    public static TrainResultFragment newInstance(TrainEntity trainEntity, boolean isShowDetail) {
        Bundle args = new Bundle();

        args.putBoolean(TRAIN_IS_DETAIL, isShowDetail);
        args.putParcelable("EXTRA_TRAIN_ENTITY", trainEntity);
        TrainResultFragment fragment = new TrainResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets both the video-only flag and the detail flag, so this path also skips animations and
     * the normal save/upload.
     */
    public static TrainResultFragment newInstanceVideo(TrainEntity trainEntity) {
        Bundle args = new Bundle();
        args.putBoolean(TRAIN_IS_ONLY_VIDEO, true);
        args.putBoolean(TRAIN_IS_DETAIL, true);
        args.putParcelable("EXTRA_TRAIN_ENTITY", trainEntity);
        TrainResultFragment fragment = new TrainResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupCacheViews() {
        mTopContentLayout = mCacheView.findViewById(R.id.layout_training_top);

        mTitleTv = mCacheView.findViewById(R.id.tv_result_title);
        mShareBtnView = mCacheView.findViewById(R.id.btn_train_result_share);
        mScoreView = mCacheView.findViewById(R.id.layout_result_score);
        mScoreTv = mCacheView.findViewById(R.id.tv_result_score);
        mBottomScoreTv = mCacheView.findViewById(R.id.tv_bottom_result_score);
        mCenterStarsView = mCacheView.findViewById(R.id.layout_result_stars);
        mGradeLayout = mCacheView.findViewById(R.id.layout_grade_content);
        mScoreRootLayout = mCacheView.findViewById(R.id.layout_train_result_score_root);
        mAnimContentLayout = mCacheView.findViewById(R.id.layout_result_anim_content);
        mActiveAddTv = mCacheView.findViewById(R.id.tv_train_reslut_active_add);
        mScore1TSLayout = mCacheView.findViewById(R.id.layout_train_result_score1);
        mScore2TSLayout = mCacheView.findViewById(R.id.layout_train_result_score2);
        mScore3TSLayout = mCacheView.findViewById(R.id.layout_train_result_score3);
        mScore4TSLayout = mCacheView.findViewById(R.id.layout_train_result_score4);
        mBottomStars = mCacheView.findViewById(R.id.layout_train_result_bottom_stars);
        mBottomScore = mCacheView.findViewById(R.id.layout_bottom_result_score);
        mBottomDefine = mCacheView.findViewById(R.id.layout_bottom_definition);
        mRootDefine = mCacheView.findViewById(R.id.layout_result_definition);
        mVideoView = mCacheView.findViewById(R.id.live_window);
        mBestTitleTv = mCacheView.findViewById(R.id.tv_best_title);

        mNarrowImgV = mCacheView.findViewById(R.id.img_video_narrow);
    }


    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_result;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        FragmentActivity activity = this.getActivity();

        // nextAnim is 0 when no transition resource is set; an activity is required to load the
        // resource.
        if (nextAnim != 0 && activity != null) {
            // 获取动画
            Animation animation = AnimationUtils.loadAnimation(activity, nextAnim);
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        onEnterAnimEnd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            return animation;
        } else {
            // Posting defers the call until after the current setup pass, so the views and fields
            // set in onActivityCreated are ready when onEnterAnimEnd reads them.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onEnterAnimEnd();
                }
            });
        }

        // Reached only in the no-animation branch, after the deferred call has been queued.
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatusBarUtil.setPaddingTop(getContext(), mTopContentLayout);

        // All three factory methods store the entity under this same key.
        mTrainEntity = getArguments() != null ? (TrainEntity) getArguments().getParcelable("EXTRA_TRAIN_ENTITY") : null;

        mBestTitleTv.setText(getResources().getString(R.string.train_result_best_tip));

        // Throws if the fragment view has not been created yet.
        mResultProcessViewHelper = new ResultProcessViewHelper(Objects.requireNonNull(getView()), mTrainEntity);
        mResultGradeViewHelper = new ResultGradeViewHelper(mGradeLayout);
        mResultGradeViewHelper2 = new ResultGradeViewHelper(mBottomStars);
        // 活动训练视频
        isActivityResult = mTrainEntity.getActivityTrainInfo() != null;
        videoIds = getVideoIds();

        // A null return means none of the listed video files exist, so the screen uses the compact
        // no-video layout with the bottom definition bar.
        if (videoIds != null) {
            isHasVideo = true;
            mNarrowImgV.setVisibility(View.VISIBLE);
            mRootDefine.setVisibility(View.VISIBLE);
            mTitleTv.setVisibility(View.INVISIBLE);
        } else {
            isHasVideo = false;
            mBottomDefine.setVisibility(View.VISIBLE);
        }

        // Reads isHasVideo to pick the layout, so it has to follow the block above.
        initData();


        // A stored normal result opens with the score panel already visible and static values; no
        // save or upload runs.
        if (!isActivityResult && isShowDetail()) {
            mScoreRootLayout.setVisibility(View.VISIBLE);
            mResultProcessViewHelper.showNotAnim();
            showDetailData();
        } else {
            if (isActivityResult) {
                // The share button is hidden for contest results.
                mShareBtnView.setVisibility(View.GONE);
            }
            mResultProcessViewHelper.showNotAnim();

            // Non-basketball scores appear only after the count-up animation reports back.
            // Basketball scores are filled in right away below.
            mResultProcessViewHelper.setResultProcessViewHelperListener(new ResultProcessViewHelper.ResultProcessViewHelperListener() {
                @Override
                public void onCountAddAnimEnd() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showDetailData();
                        }
                    });
                }
            });

            // Basketball rows are filled right away, and the count-up listener above fills them
            // again later with the same values.
            if (isBasketballType()) {
                showDetailData();
            }

            // Contest results go to the contest upload URL; every other fresh result is saved
            // locally and uploaded according to its difficulty.
            if (isActivityResult) {
                saveToActivity();
            } else {
                saveAndUploadData();
            }

        }

        // Basketball shows a numeric score, while other device types show the star grade in the
        // centre.
        if (isBasketballType()) {
            mCenterStarsView.setVisibility(View.GONE);
            mScoreView.setVisibility(View.VISIBLE);
        } else {
            mCenterStarsView.setVisibility(View.VISIBLE);
            mScoreView.setVisibility(View.GONE);
        }

        setClickListeners();
    }

    /**
     * Routes every tappable area of the result screen to onClick; this is skipped when the view is
     * gone.
     */
    private void setClickListeners() {
        if (getView() != null) {
            getView().findViewById(R.id.frame_train_result_close_btn).setOnClickListener(this);

            getView().findViewById(R.id.btn_train_result_share).setOnClickListener(this);
            getView().findViewById(R.id.layout_train_result_bottom_stars).setOnClickListener(this);
            getView().findViewById(R.id.layout_train_result_score_root).setOnClickListener(this);
            getView().findViewById(R.id.layout_bottom_result_score).setOnClickListener(this);
            getView().findViewById(R.id.layout_bottom_definition).setOnClickListener(this);
            getView().findViewById(R.id.layout_result_definition).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_train_result_share: // 分享按钮
                onClickShareBtn();
                break;
            case R.id.frame_train_result_close_btn:
                onClickCloseBtn();
                break;
            case R.id.layout_bottom_definition: // 定义
            case R.id.layout_result_definition:
                onShowDefinition(mTrainEntity.getTrainType().deviceType);
                break;
            case R.id.layout_bottom_result_score: // 收缩
            case R.id.layout_train_result_bottom_stars:
                onClickShrinkBtn();
                break;
            case R.id.layout_train_result_score_root: // 展开
                onClickSpreadBtn();
            default:
                break;
        }
    }

    /**
     * Expands the score panel. It scales from 40% width and 10% height up to full size while
     * fading in, then fades out the collapsed bottom bar. This is the reverse of onClickSpreadBtn.
     */
    private void onClickShrinkBtn() {
        if (isAnimRunning) {
            return;
        }
        isAnimRunning = true;

        if (mAnimationSetOpen == null) {
            // Vertical pivot in the panel's own coordinates: screen height minus 100 dp minus the
            // bottom navigation height. For example, with a 2000 px screen, density 3 (so 100 dp =
            // 300 px) and a 120 px bar, the pivot is at 1580 px, so the panel grows from near the
            // bottom.
            float relHeight = ScreenUtil.getCurrentScreenHeight(getContext()) -
                    ScreenUtil.dip2px(getContext(), 100) - ScreenUtil.getBottomKeyboardHeight(getActivity());
            // 缩放
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1f, 0.1f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, relHeight);
            scaleAnimation.setDuration(300);//设置动画持续时间
            scaleAnimation.setRepeatCount(0);
            LinearInterpolator lin = new LinearInterpolator();
            scaleAnimation.setInterpolator(lin);

            // 渐变入
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);//设置动画持续时间
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setInterpolator(lin);

            mAnimationSetOpen = new AnimationSet(true);
            mAnimationSetOpen.addAnimation(scaleAnimation);
            //给AnimationSet添加渐变效果
            mAnimationSetOpen.addAnimation(alphaAnimation);
            mAnimationSetOpen.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // The 200 ms fade is shorter than the 300 ms expansion, so the bottom bar is gone
            // before the panel finishes growing.
            mAlphaAnimationHide = new AlphaAnimation(1f, 0f);
            mAlphaAnimationHide.setDuration(200);
            mAlphaAnimationHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An alpha animation does not change visibility, so the bar is set to GONE
                    // here; otherwise it would reappear when the animation ends.
                    if (isBasketballType()) {
                        mBottomScore.setVisibility(View.GONE);
                    } else {
                        mBottomStars.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Visibility is set right after starting the animation so the panel is drawn during it; it
        // may have been GONE after a previous collapse.
        mScoreRootLayout.startAnimation(mAnimationSetOpen);

        mScoreRootLayout.setVisibility(View.VISIBLE);

        if (isBasketballType()) {
            mBottomScore.startAnimation(mAlphaAnimationHide);
        } else {
            mBottomStars.startAnimation(mAlphaAnimationHide);
        }
    }


    /**
     * Collapses the score panel toward the same bottom pivot while fading it out, and fades the
     * bottom score or star bar back in. Without video the method returns at once, so the panel
     * stays open in the no-video layout.
     */
    private void onClickSpreadBtn() {
        if (!isHasVideo) {
            return;
        }
        if (isAnimRunning) {
            return;
        }
        isAnimRunning = true;
        if (mAnimationSetClose == null) {
            float relHeight = ScreenUtil.getCurrentScreenHeight(getContext()) - ScreenUtil.dip2px(getContext(), 100) -
                    ScreenUtil.getBottomKeyboardHeight(getActivity());
            // 缩放
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.4f, 1f, 0.1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, relHeight);
            scaleAnimation.setDuration(300);//设置动画持续时间
            scaleAnimation.setRepeatCount(0);
            // RESTART has no effect here because the repeat count is 0.
            scaleAnimation.setRepeatMode(Animation.RESTART);
            LinearInterpolator lin = new LinearInterpolator();
            scaleAnimation.setInterpolator(lin);

            // 渐变隐藏
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);//设置动画持续时间
            alphaAnimation.setRepeatMode(Animation.RESTART);
            alphaAnimation.setRepeatCount(0);
            alphaAnimation.setInterpolator(lin);

            mAnimationSetClose = new AnimationSet(true);
            mAnimationSetClose.addAnimation(scaleAnimation);
            //给AnimationSet添加渐变效果
            mAnimationSetClose.addAnimation(alphaAnimation);

            mAnimationSetClose.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimRunning = false;
                    // Without fillAfter the panel would snap back to full size after the
                    // animation, so it is hidden here.
                    mScoreRootLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // This animation has no listener; the bottom bar's visibility is set to VISIBLE
            // directly when the animation starts.
            mAlphaAnimationShow = new AlphaAnimation(0f, 1f);
            mAlphaAnimationShow.setDuration(300);
        }

        mScoreRootLayout.startAnimation(mAnimationSetClose);
        // The bar that fades back in matches the one hidden in onClickShrinkBtn: the score for
        // basketball, the stars otherwise.
        if (isBasketballType()) {
            mBottomScore.startAnimation(mAlphaAnimationShow);
            mBottomScore.setVisibility(View.VISIBLE);
        } else {
            mBottomStars.startAnimation(mAlphaAnimationShow);
            mBottomStars.setVisibility(View.VISIBLE);
        }
    }

    protected void initData() {

        // 当前成就数据
        UserActiveModel userActiveModel = BaseApp.getInstance().getUserInfo().getUserActiveModel();
        List<AttainmentModel> attainmentModelList = null;

        if (userActiveModel != null) {
            attainmentModelList = userActiveModel.attainments;
        }

        if (attainmentModelList != null) {
            for (int i = attainmentModelList.size() - 1; i >= 0; i--) {
                if (attainmentModelList.get(i).achieved) {
                    attainmentModelList.get(i).level.intValue();
                    break;
                }
            }

        }

        // The title is the train type label, a space, then the time-type text with seconds.
        mTitleTv.setText(String.format("%s %s", getResources().getString(mTrainEntity.getTrainType().labelRes),
                mTrainEntity.getTrainTimeType().typeStringWithSecond()));

        if (mTrainEntity instanceof RookieEntity) {
            RookieEntity rookieEntity = (RookieEntity) mTrainEntity;

            // Duration is shown only for free-time sessions; for fixed-time sessions the duration
            // is already part of the title.
            if (rookieEntity.getTrainTimeType() == ETrainTimeType.FREE) {  // 自由训练模式时间
                mResultProcessViewHelper.setTrainTime(rookieEntity.getDurationTime());
            }
            // 训练次数
            mResultProcessViewHelper.setTrainValue(rookieEntity.getCounts());
            // 星级
            mResultGradeViewHelper.setResultGrade(rookieEntity.getStar());
            mResultGradeViewHelper2.setResultGrade(rookieEntity.getStar());

            // The best score comes from the rookie helper computed from this entity; the result is
            // shown as plain text.
            int score = RookieResultHelper.getPrefect(rookieEntity);
            // 最佳
            mResultProcessViewHelper.setBestScore(String.valueOf(score));

        } else if (mTrainEntity instanceof AdvancedEntity) {
            AdvancedEntity advancedEntity = (AdvancedEntity) mTrainEntity;
            if (advancedEntity.getTrainTimeType() == ETrainTimeType.FREE) {  // 自由训练模式时间
                mResultProcessViewHelper.setTrainTime(advancedEntity.getDurationTime());
            }

            mResultProcessViewHelper.setTrainValue(advancedEntity.getCounts());
            // 星级
            mResultGradeViewHelper.setResultGrade(advancedEntity.getStar());
            mResultGradeViewHelper2.setResultGrade(advancedEntity.getStar());

            // 最佳

            int score = AdvancedResultHelper.getPrefect(advancedEntity);

            mResultProcessViewHelper.setBestScore(String.valueOf(score));
        } else if (mTrainEntity instanceof ExpertEntity) {
            ExpertEntity expertEntity = (ExpertEntity) mTrainEntity;
            if (expertEntity.getTrainTimeType() == ETrainTimeType.FREE) {  // 自由训练模式时间
                mResultProcessViewHelper.setTrainTime(expertEntity.getDurationTime());
            }
            // 训练次数
            mResultProcessViewHelper.setTrainValue(expertEntity.getCounts());
            // 星级
            mResultGradeViewHelper.setResultGrade(expertEntity.getStar());
            mResultGradeViewHelper2.setResultGrade(expertEntity.getStar());

            int score = ExpertResultHelper.getPrefect(expertEntity);
            mResultProcessViewHelper.setBestScore(String.valueOf(score));

        } else if (mTrainEntity instanceof BResultEntity) {
            BResultEntity bResultEntity = (BResultEntity) mTrainEntity;

            // For basketball only the count is set here; the best score arrives later, possibly
            // more than once, from setSkillBestScore.
            mResultProcessViewHelper.setTrainValue(bResultEntity.count);
            // 设置技能最佳成绩
            setSkillBestScore();


        }

        // Video layout: the panel gets a background drawn over the video, and the share button
        // shows a "more" icon.
        if (isHasVideo) {
            initByHasVideo();
            mScoreRootLayout.setBackgroundResource(R.drawable.bg_video_score);
            mVideoView.setVisibility(View.VISIBLE);

            mShareBtnView.setImageResource(R.mipmap.ic_more);
        } else {
            // No-video layout: the panel loses its background and is centred with all margins
            // cleared, filling the spot the video would take.
            mScoreRootLayout.setBackground(null);
            mVideoView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScoreRootLayout.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = 0;
            mScoreRootLayout.setLayoutParams(layoutParams);
        }


    }

    /**
     * 获取视频路径
     */
    public String[] getVideoIds() {
        String[] videosIds = null;
        List<String> fileList = new ArrayList<>();
        if (!TextUtils.isEmpty(mTrainEntity.getVideoIds())) {
            String[] videosIdArray = mTrainEntity.getVideoIds().split(",");
            for (String videoId : videosIdArray) {
                File file = new File(isActivityResult ? FileUtils.getActivityVideoPath(videoId) : FileUtils.getVideoPath(videoId));
                if (file.exists()) {
                    fileList.add(videoId);
                }
            }
            if (fileList.size() > 0) {
                videosIds = fileList.toArray(new String[fileList.size()]);
            }
        }

        return videosIds;
    }

    /**
     * 大赛处理
     */
    protected void saveToActivity() {

        ITrainModel iTrainModel = null;

        ActivityTrainInfo trainInfo = mTrainEntity.getActivityTrainInfo();

        final String url = trainInfo.uploadUrl;
        switch (mTrainEntity.getTrainType().difficulty) {
            case 1:
                iTrainModel = new RookieModel((RookieEntity) mTrainEntity);

                // trainInfo is the same object as mTrainEntity.getActivityTrainInfo(), so the best
                // is updated in place. Example: best 12 and counts 15 give best 15; with counts 10
                // the best stays 12.
                if (trainInfo.best < ((RookieModel) iTrainModel).counts) {
                    mTrainEntity.getActivityTrainInfo().best = ((RookieModel) iTrainModel).counts;
                }
                // 总挑战次数
                if (trainInfo.challenge > 0) {

                    int challengeCount = trainInfo.challenge + ((RookieModel) iTrainModel).counts;
                }
                Logger.e(TAG, "rookieModel=" + iTrainModel.userId);
                break;
            case 2:
                iTrainModel = new AdvancedModel((AdvancedEntity) mTrainEntity);

                if (trainInfo.best < ((AdvancedModel) iTrainModel).counts) {
                    mTrainEntity.getActivityTrainInfo().best = ((AdvancedModel) iTrainModel).counts;
                }
                // 总挑战次数
                if (trainInfo.challenge > 0) {
                    int challengeCount = trainInfo.challenge + ((AdvancedModel) iTrainModel).counts;
                }
                break;
            case 3:
                iTrainModel = new ExpertModel((ExpertEntity) mTrainEntity);

                if (trainInfo.best < ((ExpertModel) iTrainModel).counts) {
                    mTrainEntity.getActivityTrainInfo().best = ((ExpertModel) iTrainModel).counts;
                }
                // 总挑战次数
                if (trainInfo.challenge > 0) {

                    int challengeCount = trainInfo.challenge + ((ExpertModel) iTrainModel).counts;
                }

                break;
        }

        // A final copy is needed so the model can be captured by the anonymous Runnable.
        final ITrainModel finalTrainModel = iTrainModel;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventHelper.runPushData(finalTrainModel, url, new EventHelper.EventHelperCallback() {
                    @Override
                    public void onResponseResult(boolean success) {

                        if (!success) {
                            // The callback's thread is not known here, so the tip is posted to the
                            // handler. The activity check covers a fragment that has been detached
                            // in the meantime.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        TipHelper.showWarnTip(activity, "上传失败！");
                                    }
                                }
                            });
                        }

                    }
                });
            }
        });
    }

    /**
     * 保存本地数据并上传至服务器
     */
    protected void saveAndUploadData() {

        switch (mTrainEntity.getTrainType().difficulty) {
            case 1:
                saveByRookie();
                break;
            case 2:
                saveByAdvanced();
                break;
            case 3:
                saveByExpert();
                break;
            case 4:
                saveBySkillTraining();
                break;
        }

    }


    /**
     * 初学者模式保存并上传数据
     */
    protected void saveByRookie() {

        if (RookieResultHelper.saveAndCheckingPrefect((RookieEntity) mTrainEntity)) {
            // 显示新记录界面
            showUpgradePopView();
        }

        RookieModel rookieModel = new RookieModel((RookieEntity) mTrainEntity);
        SyncRookieHelper syncRookieHelper = new SyncRookieHelper();
        syncRookieHelper.runPushData(rookieModel, new SyncRookieHelper.SyncRookieHelperCallback() {
            @Override
            public void onResponseResult(boolean success, UpdateModel updateModel) {

                // The success flag is not checked; onProcessActivity returns early when
                // updateModel is null.
                onProcessActivity(updateModel);
                mTrainEntity.isUploaded = true;
            }
        });
    }

    /**
     * 进阶模式保存并上传数据
     */
    protected void saveByAdvanced() {

        if (AdvancedResultHelper.saveAndCheckingPrefect((AdvancedEntity) mTrainEntity)) {
            // 显示新纪录界面
            showUpgradePopView();
        }

        AdvancedModel advancedModel = new AdvancedModel((AdvancedEntity) mTrainEntity);
        SyncAdvancedHelper syncAdvancedHelper = new SyncAdvancedHelper();
        syncAdvancedHelper.runPushData(advancedModel, new SyncAdvancedHelper.SyncAdvancedHelperCallback() {
            @Override
            public void onResponseResult(boolean success, UpdateModel updateModel) {

                onProcessActivity(updateModel);
            }
        });
    }

    /**
     * 专家模式保存并上传数据
     */
    protected void saveByExpert() {

        if (ExpertResultHelper.saveAndCheckingPrefect((ExpertEntity) mTrainEntity)) {
            // 显示新纪录界面
            showUpgradePopView();
        }

        ExpertModel expertModel = new ExpertModel((ExpertEntity) mTrainEntity);
        SyncExpertHelper syncExpertHelper = new SyncExpertHelper();
        syncExpertHelper.runPushData(expertModel, new SyncExpertHelper.SyncExpertHelperCallback() {
            @Override
            public void onResponseResult(boolean success, UpdateModel updateModel) {
                onProcessActivity(updateModel);
            }
        });
    }

    /**
     * Fills the basketball best score from two sources. The locally stored top is shown first, and
     * the server is asked when there is no local entry or it needs a refetch. Each shows the
     * larger of this session's count and that top: for example, count 30 and top 25 show "30".
     * When both run, the later post wins.
     */
    protected void setSkillBestScore() {
        final ETrainType type = mTrainEntity.getTrainType();
        final ETrainTimeType trainTimeType = mTrainEntity.getTrainTimeType();

        BTopDbHelper bTopDbHelper = new BTopDbHelper(getContext());
        final BTopEntity topEntity = bTopDbHelper.queryEntity(type, trainTimeType);
        if (topEntity != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mResultProcessViewHelper.setBestScore(String.format("%d", Math.max(((BResultEntity) mTrainEntity).count, topEntity.getTopValue())));
                }
            });
        }

        if (topEntity == null || topEntity.needRefetch()) {
            BHttpHelper.fetchBestValue(BaseApp.getInstance(), type, trainTimeType, new BHttpHelper.BasketballCallback() {
                @Override
                public void onResponseTop(ETrainType type, ETrainTimeType timeType, final int top) {

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mResultProcessViewHelper.setBestScore(String.format("%d", Math.max(((BResultEntity) mTrainEntity).count, top)));
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the server for the current best. If this session's count is higher, it shows the
     * new-record view and stores the count as the local top. The best label is updated in either
     * case. The upload is scheduled 500 ms later on its own, without waiting for this fetch.
     */
    protected void saveBySkillTraining() {
        BHttpHelper.fetchBestValue(getContext(), mTrainEntity.getTrainType(), mTrainEntity.getTrainTimeType(), new BHttpHelper.BasketballCallback() {
            @Override
            public void onResponseTop(ETrainType type, ETrainTimeType timeType, final int top) {
                // A strict comparison, so equalling the best does not count as a new record.
                if (((BResultEntity) mTrainEntity).count > top) {
                    // 显示新纪录界面
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpgradePopView();

                            BTopDbHelper bTopDbHelper = new BTopDbHelper(BaseApp.getInstance());
                            bTopDbHelper.insertEntity(mTrainEntity.getTrainType(), mTrainEntity.getTrainTimeType(), ((BResultEntity) mTrainEntity).count);
                        }
                    });
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mResultProcessViewHelper.setBestScore(String.format("%d", Math.max(((BResultEntity) mTrainEntity).count, top)));
                    }
                });
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadSkillData();
            }
        }, 500);
    }

    /**
     * 上传技能训练数据
     */
    protected void uploadSkillData() {
        BDataUploadHelper.uploadTrainData(getContext(), ((BResultEntity) mTrainEntity), new BDataUploadHelper.UploadHelperLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                if (!success) {// 上传失败
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getResources().getString(R.string.alert_data_error))
                            .setNegativeButton(getString(R.string.button_cancel), null);
                    builder.setPositiveButton(getString(R.string.button_reupload), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            uploadSkillData();
                        }
                    });
                    builder.show();
                }
            }
        });
    }


    @Override
    protected void onProcessActivity(UpdateModel updateModel) {
        if (updateModel == null) {
            return;
        }
        final AttainmentModel attainmentModel = updateModel.attainment;

        UserInfo userInfo = BaseApp.getInstance().getUserInfo();

        UserActiveModel userActiveModel = userInfo.getUserActiveModel();

        if (userActiveModel != null) {
            userActiveModel.attainment = updateModel.attainment;
            userActiveModel.activity = updateModel.activity;

            // When the cached user has no active model, the user info is still saved below without
            // the merge.
            userInfo.setUserActiveModel(userActiveModel);
        }
        // 更新用户信息
        UserInfoHelper.updateBaseInfoSaveToLocal(userInfo);

        Logger.d(TAG, "上传结束 upgrade=" + attainmentModel.upgrade + " level=" + attainmentModel.level);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The server level starts at 1 while attainmentTypes is indexed from 0: level 3
                // shows attainmentTypes[2] with number 3. Level 0 or a level past the array length
                // shows nothing.
                int level = attainmentModel.level - 1;
                if (level >= 0 && level < attainmentTypes.length) {
                    if (attainmentModel.upgrade) {
                        showAttainmentDialog(attainmentTypes[level], level + 1);
                    }
                }
            }
        });
    }

    /**
     * Slides the grade layout from five times its own height below its place up into place over
     * 300 ms, clearing any animation still running on it first.
     */
    public void showGradeEnterAnim() {
        mGradeLayout.clearAnimation();
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, +5f, Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mGradeLayout.startAnimation(animationSet);

        mGradeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 进场动画结束
     */
    public void onEnterAnimEnd() {
        if (!isShowDetail()) {
            if (isHasVideo) {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
                translateAnimation.setDuration(1000);
                mResultProcessViewHelper.showBackgroundAnimByVideo();

                mGradeLayout.setVisibility(View.VISIBLE);
                mScoreRootLayout.startAnimation(translateAnimation);
            } else {
                mResultProcessViewHelper.showBackgroundAnim();
                showGradeEnterAnim();
            }
        }
    }

    /**
     * Shows and fills the score rows for the entity subtype: rookie and expert use frequency and
     * fluency; advanced juggling uses frequency, spin speed, fluency and drops; other advanced
     * types use frequency and fluency; basketball uses frequency, fluency and force plus a numeric
     * score. Fresh results count up, stored ones are set directly.
     */
    protected void showDetailData() {
        if (mTrainEntity instanceof RookieEntity) {
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore2TSLayout.setVisibility(View.VISIBLE);

            // Frequency is flagged as fractional for rookie, advanced and basketball, but not for
            // expert.
            mScore1TSLayout.setFloat(true);
            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);

            RookieEntity rookieEntity = (RookieEntity) mTrainEntity;

            if (!isShowDetail()) {
                mScore1TSLayout.setScoreValueAnim(rookieEntity.getFrequency());
                mScore2TSLayout.setScoreValueAnim(rookieEntity.getFluency());
            } else {
                mScore1TSLayout.setScoreValue(rookieEntity.getFrequency());
                mScore2TSLayout.setScoreValue(rookieEntity.getFluency());
            }

            showActiveValue(rookieEntity.getStar(), rookieEntity.getTrainType().difficulty);
        } else if (mTrainEntity instanceof AdvancedEntity) {
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.setFloat(true);
            mScore2TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            // Juggling is the only advanced type that fills all four rows; row 2 switches from
            // fluency to spin speed.
            if (mTrainEntity.getTrainType() == ETrainType.JUGGLE) {
                mScore3TSLayout.setVisibility(View.VISIBLE);
                mScore4TSLayout.setVisibility(View.VISIBLE);

                mScore2TSLayout.setFloat(true);

                mScore2TSLayout.initDataName(R.string.score_type_revolution, R.string.unit_rotate_r_s);
                mScore3TSLayout.initDataName(R.string.score_type_fluency, 0);
                mScore4TSLayout.initDataName(R.string.score_type_drops, R.string.unit_times);
            } else {
                mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);
            }

            AdvancedEntity advancedEntity = (AdvancedEntity) mTrainEntity;

            if (!isShowDetail()) {
                if (mTrainEntity.getTrainType() == ETrainType.JUGGLE) {
                    mScore1TSLayout.setScoreValueAnim(advancedEntity.getFrequency());
                    mScore2TSLayout.setScoreValueAnim(advancedEntity.getSpinSpeed());
                    mScore3TSLayout.setScoreValueAnim(advancedEntity.getFluency());
                    mScore4TSLayout.setScoreValueAnim(advancedEntity.getBounceCounts());
                } else { // 非颠球
                    mScore1TSLayout.setScoreValueAnim(advancedEntity.getFrequency());
                    mScore2TSLayout.setScoreValueAnim(advancedEntity.getFluency());
                }

            } else {
                if (mTrainEntity.getTrainType() == ETrainType.JUGGLE) {
                    mScore1TSLayout.setScoreValue(advancedEntity.getFrequency());
                    mScore2TSLayout.setScoreValue(advancedEntity.getSpinSpeed());
                    mScore3TSLayout.setScoreValue(advancedEntity.getFluency());
                    mScore4TSLayout.setScoreValue(advancedEntity.getBounceCounts());
                } else { // 非颠球
                    mScore1TSLayout.setScoreValue(advancedEntity.getFrequency());
                    mScore2TSLayout.setScoreValue(advancedEntity.getFluency());
                }
            }
            showActiveValue(advancedEntity.getStar(), advancedEntity.getTrainType().difficulty);
        } else if (mTrainEntity instanceof ExpertEntity) {
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore2TSLayout.setVisibility(View.VISIBLE);

            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);

            ExpertEntity expertEntity = (ExpertEntity) mTrainEntity;

            if (!isShowDetail()) {
                mScore1TSLayout.setScoreValueAnim(expertEntity.getFrequency());
                mScore2TSLayout.setScoreValueAnim(expertEntity.getFluency());
            } else {
                mScore1TSLayout.setScoreValue(expertEntity.getFrequency());
                mScore2TSLayout.setScoreValue(expertEntity.getFluency());
            }

            showActiveValue(expertEntity.getStar(), expertEntity.getTrainType().difficulty);
        } else if (mTrainEntity instanceof BResultEntity) {
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.setFloat(true);
            mScore2TSLayout.setVisibility(View.VISIBLE);
            mScore3TSLayout.setVisibility(View.VISIBLE);
            mScore3TSLayout.setFloat(true);

            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);
            mScore3TSLayout.initDataName(R.string.score_type_force, R.string.unit_power_kg);

            BResultEntity bResultEntity = (BResultEntity) mTrainEntity;

            if (!isShowDetail()) {
                mScore1TSLayout.setScoreValueAnim(bResultEntity.frequency);
                mScore2TSLayout.setScoreValueAnim(bResultEntity.fluency);
                mScore3TSLayout.setScoreValueAnim(bResultEntity.strength);
            } else {
                mScore1TSLayout.setScoreValue(bResultEntity.frequency);
                mScore2TSLayout.setScoreValue(bResultEntity.fluency);
                mScore3TSLayout.setScoreValue(bResultEntity.strength);
            }
            // The basketball score goes into both the expanded and the collapsed score text.
            mScoreTv.setText(String.valueOf(bResultEntity.score));
            mBottomScoreTv.setText(String.valueOf(bResultEntity.score));
        }
    }


    /**
     * The text comes from the inherited getActiveValue for the given star grade and difficulty;
     * the basketball branch never calls this.
     */
    public void showActiveValue(int star, int level) {
        mActiveAddTv.setText(getActiveValue(star, level));
    }

    /**
     * 是否显示具体评分
     */
    public boolean isShowDetail() {
        return getArguments() != null && getArguments().getBoolean(TRAIN_IS_DETAIL);
    }

    /**
     * 是否只显示视频
     */
    public boolean isShowOnlyVideo() {
        return getArguments() != null && getArguments().getBoolean(TRAIN_IS_ONLY_VIDEO);
    }

    /**
     * Decides between the numeric score and the star grade across layout setup, the toggle
     * animations and the save flow.
     */
    private boolean isBasketballType() {
        return mTrainEntity.getTrainType().deviceType == EDeviceType.BASKETBALL;
    }
}
