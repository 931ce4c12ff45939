/*
 * Runs a basketball shooting session on screen in one of two modes: SHOOT_MINUTE, a timed mode
 * shown against a one-minute countdown, or SHOOT_TIMES, counted rounds shown as child views of a
 * round layout. The base training fragment drives the callbacks. onStartTrain reveals the shooting
 * panel, updateTime feeds the countdown text, onShowUpdate gathers each device update into a
 * BResultEntity and redraws through updateTrainData, and onFinishTrain either closes, defers,
 * offers a restart or opens the result screen. mCurRound is shared state: it is advanced by
 * updateTrainData and startRound, and read by onShowUpdate to tag each stored shot. The round-view
 * changes in startRound and shootRound are posted to mHandler rather than applied inline.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.training;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.history.BTrainResultActivity;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitbasketball.modules.train.view.TrainShootRoundView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.common.TopNavigationViewHelper;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainVideoType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.training.BaseTrainingFragment;
import com.bravalin.insaitjoyball.modules.train.ui.view.AngleView;
import com.bravalin.insaitjoyball.modules.train.ui.view.CurveView;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.CountdownView;

import org.xutils.x;

public class TrainShootFragment extends BaseTrainingFragment {

    /**
     * One minute in milliseconds, passed to TimeUtil.countDown as the total length of a
     * SHOOT_MINUTE session.
     */
    private static final int MIN_MS = 60 * 1000;
    private static final String TAG = "TrainShootFragment";

    protected TextView mEnRoundTv;
    protected TextView mCnRoundTv;
    protected TextView mRoundTipTv;
    protected TextView mAngleTv;
    protected TextView mHitCountTv;
    protected TextView mShootCountTv;
    protected TextView mStrengthTv;
    protected TextView mSpinSpeedTv;
    protected LinearLayout mRoundLayout;
    protected TopNavigationViewHelper mTopNavigationViewHelper;
    protected CurveView mCurveView;
    protected AngleView mAngleView;
    protected TextView mCountDownTv;
    protected TextView mMinHitCountTv;

    /**
     * In count mode this holds the round currently awaited (set by startRound). In minute mode it
     * grows by one per shot with a nonzero count. onShowUpdate stamps it onto each stored shot
     * before updateTrainData advances it.
     */
    protected int mCurRound = 1;
    /**
     * Stays null until the first update arrives. The restart dialog sets it back to null so that
     * the next update builds a fresh result.
     */
    private BResultEntity mResultEntity;
    /**
     * Set before the delayed finish is posted and never cleared, so this instance posts the
     * tenth-shot finish at most once.
     */
    private boolean mFinishScheduled;

    /**
     * The bundle built here is read back by getTrainTypeEntity and by onFinishTrain, which falls
     * back to activity id 0 when the id is absent.
     */
    public static TrainShootFragment newInstance(TrainTypeEntity trainTypeEntity, int trainActivityId) {
        Bundle b = new Bundle();
        b.putParcelable(EXTRA_TRAIN_TYPE_ENTITY, trainTypeEntity);
        b.putInt(EXTRA_TRAIN_ACTIVITY_ID, trainActivityId);

        TrainShootFragment fragment = new TrainShootFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void setupCacheViews() {
        mEnRoundTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_round_en);
        mCnRoundTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_round);
        mRoundTipTv = (TextView) mCacheView.findViewById(R.id.tv_step_tip);
        mAngleView = (AngleView) mCacheView.findViewById(R.id.angleView_shooting);
        mAngleTv = (TextView) mCacheView.findViewById(R.id.tv_angle_shoot);
        mHitCountTv = (TextView) mCacheView.findViewById(R.id.tv_hit_shoot);
        mShootCountTv = (TextView) mCacheView.findViewById(R.id.tv_count_shoot);
        mStrengthTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_strength);
        mSpinSpeedTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_spin_speed);
        mCurveView = (CurveView) mCacheView.findViewById(R.id.shoot_curve);
        mCountDownTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_timer);
        mMinHitCountTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_min_hit);
        mRoundLayout = (LinearLayout) mCacheView.findViewById(R.id.layout_shoot_round);

        // INVISIBLE rather than GONE keeps the Chinese round label's space in the layout, so the
        // English label does not shift.
        if (!DeviceUtil.isChineseLocale()) {
            mCnRoundTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected CountdownView getCountdownView() {
        return (CountdownView) mCacheView.findViewById(R.id.countdown_view);
    }

    @Override
    protected TrainTypeEntity getTrainTypeEntity() {
        // Returns null when no arguments were set, for example when the fragment was not created
        // through newInstance.
        TrainTypeEntity trainTypeEntity = null;
        if (getArguments() != null) {
            trainTypeEntity = getArguments().getParcelable(EXTRA_TRAIN_TYPE_ENTITY);
        }
        return trainTypeEntity;
    }

    @Override
    protected void onStartTrain() {
        mCacheView.findViewById(R.id.containt_shoot).setVisibility(View.VISIBLE);
        // The window styling is posted rather than run inline. It lets content draw under the
        // status bar (fullscreen, stable layout) and paints the bar in the primary dark colour.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Window window = requireActivity().getWindow();
                if (window != null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(window.getContext(), R.color.colorPrimaryDark));
                }
            }
        });
    }

    @Override
    protected void updateTime(long timestamp, boolean isReset) {
        // Only minute mode shows a clock. A reset shows zeros; otherwise the text comes from
        // TimeUtil.countDown measured against MIN_MS.
        if (mTrainTypeEntity.getTrainType() == ETrainType.SHOOT_MINUTE) {
            String time;
            if (isReset) {
                time = "00:00.00";
                mCountDownTv.setText(time);
            } else {
                time = TimeUtil.countDown(MIN_MS, timestamp);
                mCountDownTv.setText(time);
            }

        }
    }

    @Override
    protected void onFinishTrain(TrainEntity trainEntity) {
        // A session the user stopped closes the activity without showing any result.
        if (isUserStop) {
            getActivity().finish();
            return;
        }

        // When the fragment is not resumed, the finished entity is kept in mTrainEntity and
        // nothing is shown or started.
        if (!isResumed()) {
            mTrainEntity = trainEntity;
            return;
        }

        if (trainEntity.getTrainType() == ETrainType.SHOOT_MINUTE) {
            // A minute session with no recorded shot offers a choice: restart, or go back, which
            // closes the activity.
            if (mResultEntity == null || mResultEntity.shootingDetails.size() == 0) {
                MessageAlert alert = new MessageAlert(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Restart clears the result, hides the shooting panel, resets the
                        // controller, and then starts the countdown again using the mode's
                        // difficulty and the delay flag.
                        mResultEntity = null;
                        mCacheView.findViewById(R.id.containt_shoot).setVisibility(View.INVISIBLE);
                        mTrainController.reset();
                        boolean isDelay = mTrainTypeEntity.getTrainVideoType().code == ETrainVideoType.DELAY.code;
                        mCountdownView.startCountdown(mTrainTypeEntity.getTrainType().difficulty, isDelay);
                    }
                });
                // Touching outside cannot dismiss the dialog, so one of its two buttons must be
                // pressed.
                alert.setCanceledOnTouchOutside(false);
                alert.setMessage(R.string.alert_shoot_minute_null);
                alert.setConfirmText(R.string.button_restart);
                alert.setCancelText(R.string.button_go_back);
                alert.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
                alert.show();
                return;
            }
        }
        // The score is calculated here, before the result entity is handed to the result activity.
        mResultEntity.calculateScore();
        int trainActivityId = 0;
        if (getArguments() != null) {
            trainActivityId = getArguments().getInt(EXTRA_TRAIN_ACTIVITY_ID, 0);
        }

        BTrainResultActivity.redirectTo(getActivity(), mResultEntity, trainActivityId);
        getActivity().finish();
    }

    @Override
    protected void onShowUpdate(TrainEntity trainEntity) {
        // The update is wrapped in a new ShootTrainEntity, so the setRound call below acts on that
        // new object and not on the caller's.
        ShootTrainEntity entity = new ShootTrainEntity((ShootTrainEntity) trainEntity);
        // The session header (ids, type, time type, user, start time) is taken from the first
        // update only; later updates just add shots.
        if (mResultEntity == null) {
            mResultEntity = new BResultEntity();
            mResultEntity.trainingId = entity.getId();
            mResultEntity.trainType = entity.getTrainType();
            mResultEntity.timeType = entity.getTrainTimeType();
            mResultEntity.userId = BaseApp.getInstance().getUserId_2();
            mResultEntity.id = entity.getId();
            mResultEntity.startTime = entity.getCreateTime();
        }

        // Count-0 updates are still displayed but never stored. For example, after startRound(1) a
        // first shot arriving with count 1 is stored as round 1, and then updateTrainData moves
        // mCurRound on to 2.
        if (entity.getCount() != 0) {
            entity.setRound(mCurRound);
            mResultEntity.addTrainEntity(entity);
        }
        updateTrainData(entity);
    }

    @Override
    protected void onBleDisconnect() {
        showBleConnectConfirm(R.string.connect_ble_disconnected, 10001);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // xUtils view injection runs against the cached root view before any helper below uses
        // that view.
        x.view().inject(TrainShootFragment.this, mCacheView);

        View topView = mCacheView.findViewById(R.id.layout_training_top);
        mTopNavigationViewHelper = new TopNavigationViewHelper(getActivity(), topView);
        mTopNavigationViewHelper.setMenuBtnImg(R.mipmap.ic_close_white);
        mTopNavigationViewHelper.showBattery();
        mTopNavigationViewHelper.setBallDeviceType(EDeviceType.BASKETBALL);
        mTopNavigationViewHelper.showTitleView(mTrainTypeEntity.getTrainType().labelRes);
        mTopNavigationViewHelper.setListener(new TopNavigationViewHelper.TopViewHerlperListener() {
            @Override
            public void onBackClick() {
                onClickFinishBtn();
            }
        });

        mCurveView.isDashCurve(true);
        mCurveView.setStrokeWidth(DeviceUtil.dp2pxInt(3.0F));
        // The coordinates are read in a posted runnable so that layout has run first; before
        // layout, getX and getWidth are not yet final.
        mCurveView.post(new Runnable() {
            @Override
            public void run() {
                View playerView = mCacheView.findViewById(R.id.img_shoot_player);
                View leftBasketView = mCacheView.findViewById(R.id.img_basket_left);
                // The curve ends two-thirds across and three-fifths down the left basket image.
                // For example, a 90x100 basket at (300, 50) gives an end point of (360, 110).
                mCurveView.setStartAndEndCoor(
                        playerView.getX(),
                        playerView.getY(),
                        leftBasketView.getX() + (float) (leftBasketView.getWidth() * 2.0 / 3.0),
                        leftBasketView.getY() + (float) (leftBasketView.getHeight() * 3.0 / 5.0)
                );
            }
        });

        configTopView();
    }

    /**
     * Minute mode shows the countdown, the shot count and the timing player image. Every other
     * mode shows the description and round rows with the count image.
     */
    private void configTopView() {
        ImageView playerView = (ImageView) mCacheView.findViewById(R.id.img_shoot_player);
        if (mTrainTypeEntity.getTrainType() == ETrainType.SHOOT_MINUTE) {
            mCountDownTv.setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.layout_shoot_count).setVisibility(View.VISIBLE);
            playerView.setImageResource(R.mipmap.shoot_timing_mini);
        } else {
            mCacheView.findViewById(R.id.layout_desc_times).setVisibility(View.VISIBLE);
            mRoundLayout.setVisibility(View.VISIBLE);
            playerView.setImageResource(R.mipmap.shoot_count_mini);
        }
    }

    public void updateTrainData(TrainEntity trainEntity) {
        // Locked on the fragment, so concurrent updates change the displayed values one at a time;
        // entities that are not ShootTrainEntity are ignored.
        synchronized (this) {
            if (trainEntity instanceof ShootTrainEntity) {
                ShootTrainEntity entity = (ShootTrainEntity) trainEntity;
                // The angle is truncated to an int for the label, and only positive angles are
                // plotted on the angle view.
                int angle = (int) entity.getAngle();
                mAngleTv.setText(angle + "°");
                int hitCount = entity.getHitCount();
                boolean isHit = entity.getHit();
                if (angle > 0) {
                    mAngleView.addAngle(angle, isHit);
                }

                mHitCountTv.setText(String.format("%d", hitCount));
                mMinHitCountTv.setText(String.format("x %d", hitCount));
                mShootCountTv.setText(String.format("/%d", entity.getCount()));
                mStrengthTv.setText(String.format("%.1f", entity.getStrength()));
                mSpinSpeedTv.setText(String.format("%.1f", entity.getSpinSpeed()));

                if (mTrainTypeEntity.getTrainType() == ETrainType.SHOOT_TIMES) {
                    // In count mode a count-0 update restarts the display at round 1. Any other
                    // update marks the current round hit or missed, then opens the next round.
                    if (entity.getCount() == 0) {
                        startRound(1);
                    } else {
                        mCurveView.setAngle(entity.getAngle());
                        shootRound(mCurRound, isHit);
                        startRound(mCurRound + 1);
                    }
                } else {
                    // Minute mode has no round views; mCurRound here only counts the shots that
                    // have a nonzero count.
                    if (entity.getCount() > 0) {
                        mCurRound += 1;
                        mCurveView.setAngle(entity.getAngle());
                    }
                }
            }
        }
    }

    public void startRound(int round) {
        // Rounds outside 1 through the number of child round views are ignored, so mCurRound never
        // moves past the last view.
        if (round > mRoundLayout.getChildCount() || round <= 0) {
            return;
        }
        // mCurRound changes at once, while the text and view updates run later on mHandler.
        mCurRound = round;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String tip;
                // Round 1 also resets both round labels, because shootRound rewrites them for each
                // later round.
                if (round == 1) {
                    tip = getResources().getString(R.string.tip_shoot_first);
                    mEnRoundTv.setText("Round 1");
                    mCnRoundTv.setText("第 1 回合");
                } else {
                    tip = DeviceUtil.isChineseLocale() ?
                            String.format("准备开始第 %d 次投篮", round) :
                            getResources().getString(R.string.tip_shoot_next);
                }
                // Round n maps to child n-1 of the round layout. Non-TrainShootRoundView children
                // are skipped.
                View view = mRoundLayout.getChildAt(round - 1);
                if (view instanceof TrainShootRoundView) {
                    ((TrainShootRoundView) view).update(false, true);
                }
                mRoundTipTv.setText(tip);
            }
        });
    }

    public void shootRound(int round, boolean isHit) {
        // This return comes before the tenth-shot check below, so the finish is only scheduled
        // when the layout has at least as many children as the round passed in.
        if (round > mRoundLayout.getChildCount() || round <= 0) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: child count = " + mRoundLayout.getChildCount() + " round = " + round);
                View view = mRoundLayout.getChildAt(round - 1);
                Log.d(TAG, "run: view = " + view);

                if (view instanceof TrainShootRoundView) {
                    ((TrainShootRoundView) view).update(isHit, false);
                }

                // Both labels are set whatever the locale; the Chinese one may simply be
                // invisible.
                mEnRoundTv.setText(String.format("Round %d", round));
                mCnRoundTv.setText(String.format("第 %d 回合", round));
            }
        });
        // After the tenth shot, finish the training shortly afterwards
        if (mCurRound == 10 && !mFinishScheduled) {
            mFinishScheduled = true;
            // After 200 ms, round 10 is drawn once more and then the session ends through
            // finishTrain. This repeated call does not post again, because mFinishScheduled is
            // already true.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shootRound(10, isHit);
                    finishTrain();
                }
            }, 200);
        }
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train_shoot;
    }
}
