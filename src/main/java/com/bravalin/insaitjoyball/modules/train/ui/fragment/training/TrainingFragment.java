/*
 * Runs one ball training session: a start countdown, a live view fed by a presenter over the
 * Bluetooth sensor, then a result screen or a return to the introduction. onActivityCreated wires
 * a TrainingPresenter, a TrainController and two sound players to the TrainTypeEntity argument,
 * then starts the countdown. When the countdown ends, the presenter is asked to start, and its
 * TrainCallback drives the view from then on. Time-up and the close button both end the session,
 * and they are serialized on mStopLock through isTrainEnd and isUserStop. A lost connection goes
 * through a confirm dialog to the BLE connect activity, whose result onActivityResult handles by
 * request code.
 */
package com.bravalin.insaitjoyball.modules.train.ui.fragment.training;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.history.BTrainResultActivity;
import com.bravalin.insaitbasketball.modules.train.entity.SkillTrainEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.TrainResultActivity;
import com.bravalin.insaitjoyball.modules.train.callback.TrainCallback;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainVideoType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.presenter.TrainingPresenter;
import com.bravalin.insaitjoyball.modules.train.service.FootballService;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.TrainController;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.TrainIntroduceFragment;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainContaintView;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.utils.player.CountdownPlayer;
import com.bravalin.insaitjoyball.utils.player.TrainSoundPlayer;
import com.bravalin.insaitjoyball.view.CountdownView;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TrainingFragment extends BaseFragment {

    protected static final String TAG = "TrainingFragment";
    /**
     * Argument key for the parcelable TrainTypeEntity. Both factory methods store it, and
     * onActivityCreated stops early when it is missing.
     */
    private static final String EXTRA_TRAIN_TYPE_ENTITY = "TRAIN_TIME_TYPE_CODE";
    /**
     * Argument key for the activity id that onFinishTrain hands to the result screen. Only
     * newInstance sets it, so a reconnect start passes the default of 0.
     */
    private static final String EXTRA_TRAIN_ACTIVITY_ID = "EXTRA_TRAIN_ACTIVITY_ID";
    /**
     * Argument key for the elapsed time on a reconnect start. Any non-zero value makes
     * onActivityCreated hide the countdown view and show the top bar straight away.
     */
    private static final String TRAIN_USE_TIME = "use_time";

    @ViewInject(R.id.tv_training_title)
    protected TextView mTitleTv;

    @ViewInject(R.id.trainView_content)
    protected TrainContaintView mTrainContaintView;

    protected TrainingPresenter mTrainingPresenter;
    /**
     * Holds a finished result that arrived while the fragment was not resumed; onResume replays it
     * through onFinishTrain.
     */
    protected TrainEntity mTrainEntity;

    @ViewInject(R.id.button_training_close)
    protected ImageButton mCloseImg;

    protected TrainTypeEntity mTrainTypeEntity;

    protected TrainController mTrainController;

    /**
     * Set when the controller reports time up. Together with isUserStop it decides which stop path
     * acts, and both flags are written under mStopLock in those two paths.
     */
    protected boolean isTrainEnd;
    protected boolean isUserStop;
    /**
     * Zero-length array whose only role is to serve as the monitor for the stop flags.
     */
    protected final byte[] mStopLock = new byte[0];
    /**
     * Cached pool, created in onActivityCreated, that runs the sleeps, the start sound and the
     * finish sequence away from the main thread; onDestroy shuts it down.
     */
    protected ExecutorService mExecutorService;

    @ViewInject(R.id.layout_training_top)
    protected View mTopContentLayout;



    @ViewInject(R.id.countdown_view)
    protected CountdownView mCountdownView;


    /**
     * Both players are built from the training difficulty and are shared by the countdown view and
     * the controller; onDestroy releases them.
     */
    protected CountdownPlayer mCountdownPlayer;
    protected TrainSoundPlayer mTrainSoundPlayer;


    /**
     * 创建TrainingFragment实例
     *
     * @param trainTypeEntity
     * @return TrainingFragment实例
     */
    public static TrainingFragment newInstance(TrainTypeEntity trainTypeEntity, int activityId) {
        // Stores the type entity and the activity id but no use time, so onActivityCreated shows
        // and runs the countdown normally.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_TRAIN_TYPE_ENTITY, trainTypeEntity);
        bundle.putInt(EXTRA_TRAIN_ACTIVITY_ID, activityId);

        TrainingFragment fragment = new TrainingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 创建TrainingFragment实例
     *
     * @param trainTypeEntity
     * @return TrainingFragment实例
     */
    public static TrainingFragment newInstanceToReconnect(TrainTypeEntity trainTypeEntity, int useTime) {
        // No activity id is stored, so the result screen later receives 0. A useTime of 0 makes
        // this start behave like newInstance.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_TRAIN_TYPE_ENTITY, trainTypeEntity);
        bundle.putInt(TRAIN_USE_TIME, useTime);

        TrainingFragment fragment = new TrainingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called when the fragment is resumed and becomes visible
     */
    @Override
    public void onResume() {
        super.onResume();
        // The controller is null until onActivityCreated has passed its entity check.
        if (mTrainController != null) {
            mTrainController.resumeMediaPlayer();
        }
        // Replays a result that onFinishTrain stored because the fragment was not resumed when the
        // presenter finished.
        if (mTrainEntity != null) {
            onFinishTrain(mTrainEntity);
        }
    }


    /**
     * Called when the fragment is paused, ie another activity comes to the foreground
     */
    @Override
    public void onPause() {
        // Media is paused before super.onPause, mirroring onResume, which resumes it after
        // super.onResume.
        if (mTrainController != null) {
            mTrainController.pauseMediaPlayer();
        }
        super.onPause();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        x.view().inject(this, mCacheView);
        StatusBarUtil.setPaddingTop(getContext(), mTopContentLayout);
        // The connection listener is registered before the argument check, so it is active even
        // when this method returns early.
        BleReceiverHelper.registerConnectionListener(BaseApp.getInstance(),
                mConnectionListener, SensorManager.getInstance().getSelectedDevice());

        mTrainTypeEntity = getArguments() != null ? (TrainTypeEntity) getArguments().getParcelable(EXTRA_TRAIN_TYPE_ENTITY) : null;

        // Without a type entity, the presenter, controller, players, executor and Bluetooth
        // receiver below are never created.
        if (null == mTrainTypeEntity) {
            LogUtil.e(TAG, " 训练类型mTrainTypeEntity为空");
            return;
        }
        // Free mode gets an end icon and timed modes a close icon; onClickFinishBtn uses the same
        // test to choose its tip.
        if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.FREE) {
            mCloseImg.setImageResource(R.mipmap.ic_end_b);
        } else {
            mCloseImg.setImageResource(R.mipmap.ic_close_white);
        }

        mExecutorService = Executors.newCachedThreadPool();

        // A non-zero use time comes only from newInstanceToReconnect. The countdown is still
        // started below; only its view is hidden here.
        if (0 != getArguments().getInt(TRAIN_USE_TIME, 0)) {
            mCountdownView.setVisibility(View.GONE);
            mTopContentLayout.setVisibility(View.VISIBLE);
        }

        mTrainContaintView.setTrainType(mTrainTypeEntity);

        mTrainingPresenter = new TrainingPresenter(mTrainCallback, mTrainTypeEntity);

        setTitle();

        // Difficulty selects the sound sets for both players. The same instances are then handed
        // to the controller and to the countdown view.
        mCountdownPlayer = CountdownPlayer.createInstance(mTrainTypeEntity.getTrainType().difficulty);
        mTrainSoundPlayer = TrainSoundPlayer.createInstance(mTrainTypeEntity.getTrainType().difficulty);
        mTrainController = new TrainController(getActivity(), mTrainTypeEntity);
        mTrainController.setTrainControllerCallback(mTrainControllerCallback);
        mTrainController.setCountdownPlayer(mCountdownPlayer);
        mTrainController.setTrainSoundPlayer(mTrainSoundPlayer);

        mCountdownView.setCountdownPlayer(mCountdownPlayer);
        mCountdownView.setOnCountdownListener(mOnCountdownListener);

        // The video type is compared by its code against DELAY, and the result becomes the
        // countdown's delay flag.
        boolean isDelay = mTrainTypeEntity.getTrainVideoType().code == ETrainVideoType.DELAY.code;
        mCountdownView.startCountdown(mTrainTypeEntity.getTrainType().difficulty, isDelay);

        // The Bluetooth state receiver is registered last; onDestroy unregisters it.
        getActivity().registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }


    /**
     * Controller callbacks are not assumed to arrive on the main thread, so each view update is
     * posted to mHandler.
     */
    protected TrainController.TrainControllerCallback mTrainControllerCallback = new TrainController.TrainControllerCallback() {
        @Override
        public void onUpdateCountDown(final long millis) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime(millis, false);
                }
            });

        }

        @Override
        public void onFinishCountDown(final long millis) {
            LogUtil.d(TAG, "训练时间到");
            // Shares mStopLock with onClickFinishBtn. If time runs out first, isTrainEnd makes a
            // later close click return. If the click came first, isUserStop makes this path stop
            // after updating the time.
            synchronized (mStopLock) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTime(millis, true);
                    }
                });
                isTrainEnd = true;
                // The close button has already sent its end request, so time-up adds nothing
                // further.
                if (isUserStop) {
                    return;
                }

                if (SensorManager.getInstance().isConnected()) {
                    mExecutorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waits 300 ms on a worker before asking the presenter to finish.
                                // The null check below covers a presenter that onDestroy cleared
                                // during that wait.
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (null != mTrainingPresenter) {
                                mTrainingPresenter.onFinishTrainAction();
                            }
                        }
                    });
                } else {
                    // The sensor is gone at time-up. Request code 10004 comes back OK only after a
                    // reconnect, and it then ends the session through onClickEndBtnAction.
                    showDisconnectedTip();
                }
            }

        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code returns from the BallBleConnectActivity that showBleConnectConfirm launched. A
        // non-OK result goes back to the introduction, except 10003, which shows the dialog again
        // with the same code.
        switch (requestCode) {
            case 10003:
                if (Activity.RESULT_OK != resultCode) {
                    showBleConnectConfirm(R.string.connect_ble_cancel_turn_error, requestCode);
                } else {
                    // The presenter is asked to reconnect once the connect activity reports
                    // success.
                    mTrainingPresenter.onReConnectAction();
                }
                break;
            case 10004:
                if (Activity.RESULT_OK != resultCode) {
                    switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
                } else {
                    // Same end request the close button sends, issued now that the sensor is
                    // connected again.
                    mTrainingPresenter.onClickEndBtnAction();
                }
                break;
            case 10001:
                if (resultCode != Activity.RESULT_OK) {
                    switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
                } else {
                    // Reconnected before training began: the training view is hidden and reset,
                    // and the countdown reruns, which leads back into countdownEnd.
                    mTrainContaintView.setVisibility(View.GONE);
                    mTrainContaintView.resetTrain();
                    mCountdownView.resetStart();
                }
                break;
            case 10002:
                if (Activity.RESULT_OK != resultCode) {
                    switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
                } else {
                    // A successful 10002 result asks the presenter for the finished record data.
                    mTrainingPresenter.getFinishRecordData();
                }
                break;
        }
    }


    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_train;
    }

    @Event(type = View.OnClickListener.class, value = R.id.button_training_close)
    private void onClickFinishBtn(View view) {
        LogUtil.d(TAG, "训练手动结束");

        synchronized (mStopLock) {
            // Set before the isTrainEnd check, so a time-up that arrives afterwards ends its own
            // finish path early.
            isUserStop = true;
            if (isTrainEnd) {
                return;
            }

            // Background music stops even when the sensor is disconnected and the dialog is shown
            // instead.
            mTrainController.stopBgMusic();
            if (!SensorManager.getInstance().isConnected()) {
                showDisconnectedTip();
                return;
            }

            if (mTrainTypeEntity.getSelectTrainTimeType() == ETrainTimeType.FREE) {
                TipHelper.showTip(getActivity(), R.string.tip_training_end);
            } else {
                TipHelper.showWarnTip(getActivity(), R.string.tip_training_backend);
            }
            // Runs while still holding mStopLock, after the tip for free or timed mode has been
            // shown.
            mTrainingPresenter.onClickEndBtnAction();
        }
    }

    protected void showDisconnectedTip() {
        showBleConnectConfirm(R.string.connect_ble_tip_of_end_train, 10004);
    }


    /**
     * 开始训练时断连，提示重新连接
     */
    protected void disconnectedWithStart() {
        showBleConnectConfirm(R.string.connect_ble_disconnected, 10001);
    }

    /**
     * Returns without doing anything when no activity is attached; otherwise it disconnects every
     * sensor before showing the dialog. The constructor's listener returns to the introduction.
     * The cancel listener launches the BLE connect activity with requestCode, so its result lands
     * in onActivityResult under that code.
     */
    protected void showBleConnectConfirm(@StringRes final int contentRes, final int requestCode) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        SensorManager.getInstance().disconnectFromAllSensors();
        MessageAlert messageAlert = new MessageAlert(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
            }
        });
        messageAlert.setMessage(contentRes);
        messageAlert.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BallBleConnectActivity.redirectToTrain(TrainingFragment.this, mTrainTypeEntity.getTrainType().deviceType, requestCode);
                        // Hiding the countdown view also disarms the five-second start check in
                        // countdownEnd and the block in onStartTrain, since both act only while
                        // the view is visible.
                        mCountdownView.setVisibility(View.GONE);
                    }
                });
            }
        });
        messageAlert.show();
    }

    protected void setTitle() {

        mTitleTv.setVisibility(View.VISIBLE);
        // Joins the type's label and the time type's text with one space; for example, label A and
        // time text B give "A B".
        mTitleTv.setText(String.format("%s %s", getResources().getString(mTrainTypeEntity.getTrainType().labelRes), mTrainTypeEntity.getSelectTrainTimeType().typeStringWithSecond()));
    }


    private BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to STATE_OFF, which takes the same branch as a real
            // turn-off.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case BluetoothAdapter.STATE_ON: // 可连接
                    // Once the adapter is back on, the sensor manager reconnects through
                    // FootballService.
                    SensorManager.getInstance().reconnect(BaseApp.getInstance(), FootballService.class);
                    break;
            }
        }
    };


    /**
     * Every callback logs and posts to mHandler. Only service discovery also calls into the
     * presenter.
     */
    protected ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onConnecting() {
            LogUtil.d(TAG, "球连接中");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onDisconnected() {
            LogUtil.d(TAG, "球断连");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onConnectFail() {
            LogUtil.d(TAG, "球连接失败");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onServiceDiscovered() {
            LogUtil.d(TAG, "球连接成功");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            // Notifications are enabled once services are discovered; the presenter is null after
            // onDestroy.
            if (null != mTrainingPresenter) {
                mTrainingPresenter.setNotify();
            }
        }
    };


    private TrainCallback mTrainCallback = new TrainCallback() {
        @Override
        public void setTrainData(final TrainEntity trainEntity) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onShowUpdate(trainEntity);
                    mTrainController.setTrainEntity(trainEntity);
                }
            });
        }

        @Override
        public void onResponseStart(final boolean isStart, final int time) {
            LogUtil.d(TAG, "训练开始 isStart=" + isStart + " time=" + time);

            // A false start response opens the reconnect dialog with code 10001 instead of
            // starting training.
            if (isStart) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The start sound plays on the worker, and only while the countdown view
                        // is visible. The main-thread post that starts the controller is queued
                        // after playStartSound returns.
                        if (null != mCountdownView && mCountdownView.getVisibility() == View.VISIBLE) {
                            mCountdownView.playStartSound();
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mTrainController) {
                                    mTrainController.startTrain(time);
                                }
                                // onStartTrain swaps the countdown for the training layout, which
                                // is also what turns off the five-second check in countdownEnd.
                                onStartTrain(time);
                            }
                        });
                    }
                });

            } else {
                disconnectedWithStart();
            }

        }

        @Override
        public void onResponseStop(final boolean isSuccess) {
            LogUtil.d(TAG, "发送训练结束指令 isSuccess=" + isSuccess);

            // A failed stop shows the disconnect dialog only when time already ran out. A failed
            // user stop shows nothing here.
            if (!isSuccess) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isTrainEnd) {
                            showDisconnectedTip();
                        }
                    }
                });
            }
        }

        @Override
        public void onShowTrainFinish(final boolean isSuccess, final TrainEntity trainEntity) {
            LogUtil.d(TAG, "训练结束 isSuccess=" + isSuccess + " trainEntity=" + trainEntity);
            if (getActivity() == null) {
                LogUtil.e("TrainPullbackFragment", "结束训练失败 activity == null");
                return;
            }

            // The presenter reported failure, so the reconnect dialog with code 10004 is shown and
            // no result is produced.
            if (!isSuccess) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDisconnectedTip();
                    }
                });
                return;
            }

            // Success without an entity leaves the screen as it is.
            if (trainEntity == null) {
                return;
            }

            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (null != mTrainController) {
                        mTrainController.stopTrain(isUserStop);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTrainContaintView.pauseAnim();
                        }
                    });
                    TipHelper.showProgressDialog(getActivity(), R.string.LOADING, false);

                    try {
                        // If onDestroy interrupts this sleep, the exception is caught and the
                        // posts that follow still run.
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (null != mTrainController) {
                                mTrainController.stopBgMusic();
                            }

                            onFinishTrain(trainEntity);
                            TipHelper.dismissProgressDialog();
                        }
                    });
                }
            });
        }

    };

    /**
     * Acts only when the host is TrainMainActivity; any other host is left unchanged. Every caller
     * shown passes false, so switchContent is used.
     */
    private void switchFragment(Fragment fragment, boolean hideEnterBottom) {
        if (getActivity() == null) {
            LogUtil.e(TAG, "切换界面失败，当前activity为null");
            return;
        }
        if (getActivity() instanceof TrainMainActivity) {
            TrainMainActivity activity = (TrainMainActivity) getActivity();
            if (hideEnterBottom) {
                activity.switchContentHideEnterBottom(fragment, null);
            } else {
                activity.switchContent(fragment, null);
            }
        }
    }


    private CountdownView.OnCountdownListener mOnCountdownListener = new CountdownView.OnCountdownListener() {
        @Override
        public void countdownStart() {
            LogUtil.d(TAG, "倒计时开始");
        }

        @Override
        public void countdownEnd() {
            LogUtil.d(TAG, "倒计时结束");
            // When connected, asks the presenter to start and arms a check for 5 * 1000 = 5000 ms
            // later. If the countdown view is still visible by then, meaning onStartTrain never
            // ran, the start counts as disconnected. When not connected, it shows the dialog at
            // once.
            if (SensorManager.getInstance().isConnected()) {
                if (null != mTrainingPresenter) {
                    mTrainingPresenter.onStartAction();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mCountdownView && mCountdownView.getVisibility() == View.VISIBLE) {
                            disconnectedWithStart();
                        }
                    }
                }, 5 * 1000);
            } else {
                disconnectedWithStart();
            }
        }
    };


    /**
     * Acts only while the countdown view is visible. A repeated call does nothing, and so does a
     * reconnect start whose countdown view was hidden in onActivityCreated.
     */
    protected void onStartTrain(int time) {
        if (mCountdownView.getVisibility() == View.VISIBLE) {
            mCountdownView.setVisibility(View.GONE);

            mTopContentLayout.setVisibility(View.VISIBLE);
            mTrainContaintView.setVisibility(View.VISIBLE);
            mTrainContaintView.startTrain();
        }

    }

    /**
     * Timed modes show the remaining time, clamped at zero. With a 60-second type and millis 15000
     * it shows 45000; with millis 61000 the value -1000 becomes 0. Free mode shows the elapsed
     * millis unchanged.
     */
    protected void updateTime(long millis, boolean isFinish) {
        if (mTrainTypeEntity.getSelectTrainTimeType() != ETrainTimeType.FREE) {
            long showMillis = mTrainTypeEntity.getSelectTrainTimeType().second * 1000 - millis;
            showMillis = Math.max(showMillis, 0L);
            mTrainContaintView.updateTimeMills(showMillis);
        } else {
            mTrainContaintView.updateTimeMills(millis);
        }
        if (isFinish) {
            mTrainContaintView.stopAnim();
        }
    }

    protected void onShowUpdate(TrainEntity trainEntity) {
        mTrainContaintView.updateTrainData(trainEntity);
    }

    protected void onFinishTrain(TrainEntity trainEntity) {

        // A user stop in a timed mode closes the activity without any result screen.
        if (isUserStop && ETrainTimeType.FREE != mTrainTypeEntity.getSelectTrainTimeType()) {
            getActivity().finish();
            return;
        }

        // When not resumed, the entity is kept and onResume calls this method again.
        if (isResumed()) { // 停留在不同页面上， 跳转
            int activityId = 0;
            if (getArguments() != null) {
                activityId = getArguments().getInt(EXTRA_TRAIN_ACTIVITY_ID, 0);
            }

            // A skill result is copied field by field into a BResultEntity for the basketball
            // result screen; any other entity goes to TrainResultActivity as it is.
            if (trainEntity instanceof SkillTrainEntity) {
                BResultEntity resultEntity = new BResultEntity();
                resultEntity.setVideoIds(trainEntity.getVideoIds());
                resultEntity.trainingId = trainEntity.getId();
                resultEntity.trainType = trainEntity.getTrainType();
                resultEntity.timeType = trainEntity.getTrainTimeType();
                resultEntity.startTime = trainEntity.getCreateTime();

                SkillTrainEntity skillTrainEntity = (SkillTrainEntity) trainEntity;
                resultEntity.count = skillTrainEntity.getCounts();
                resultEntity.frequency = skillTrainEntity.getFrequency();
                resultEntity.strength = skillTrainEntity.getStrength();
                resultEntity.fluency = skillTrainEntity.getFluency();
                resultEntity.score = skillTrainEntity.getScore();

                resultEntity.setTrainTypeEntity(trainEntity.getTrainTypeEntity());

                BTrainResultActivity.redirectTo(getActivity(), resultEntity, activityId);
            } else {
                TrainResultActivity.redirectTo(getActivity(), trainEntity, activityId);
            }

            // The training activity is finished after the result screen is launched.
            getActivity().finish();
        } else {
            mTrainEntity = trainEntity;
        }
    }


    private EDeviceType getDeviceType() {
        return mTrainTypeEntity.getTrainType().deviceType;
    }


    @Override
    public void onDestroy() {
        // Releases in order: presenter listener, worker pool, Bluetooth receiver, players,
        // connection listener, countdown view, then controller. The callback fields are nulled as
        // it goes.
        super.onDestroy();
        if (null != mTrainingPresenter) {
            mTrainingPresenter.unregisterListener();
            mTrainingPresenter = null;
            mTrainCallback = null;
        }

        if (null != mExecutorService) {
            // shutdownNow interrupts running workers, which ends any 300 ms or 2000 ms sleep
            // early.
            mExecutorService.shutdownNow();
        }

        getActivity().unregisterReceiver(mBluetoothStateBroadcastReceiver);
        mBluetoothStateBroadcastReceiver = null;

        mTrainSoundPlayer.release();
        mCountdownPlayer.release();

        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
        mConnectionListener = null;

        mCountdownView.setOnCountdownListener(null);
        mCountdownView.setCountdownPlayer(null);
        mOnCountdownListener = null;
        mCountdownView = null;

        mTrainController.setTrainControllerCallback(null);
        mTrainController.setTrainSoundPlayer(null);
        mTrainController.setCountdownPlayer(null);

        mTrainController = null;
        mTrainSoundPlayer = null;
        mCountdownPlayer = null;
        mTrainControllerCallback = null;
        mBluetoothStateBroadcastReceiver = null;
    }

}
