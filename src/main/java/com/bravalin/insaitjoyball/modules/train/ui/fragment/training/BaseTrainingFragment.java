/*
 * Runs one ball-training session screen. onActivityCreated builds a countdown view, two sound
 * players, a TrainController and a TrainingPresenter from the TrainTypeEntity in the arguments,
 * then starts the pre-training countdown. When the countdown animation ends, the presenter is
 * asked to start; its TrainCallback replies start the controller's timer, and the controller's
 * time-up callback asks the presenter to finish. The finished result goes to the overridable
 * onFinishTrain hook. The flags isTrainEnd and isUserStop are checked under one lock so a timed
 * end and a manual stop do not both send a finish request. Lost Bluetooth connections lead to a
 * confirm dialog whose request code comes back in onActivityResult to resume, retry or return to
 * the introduction screen.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.callback.TrainCallback;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainVideoType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.presenter.TrainingPresenter;
import com.bravalin.insaitjoyball.modules.train.service.FootballService;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.TrainController;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.introduce.TrainIntroduceFragment;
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

import org.xutils.x;

public class BaseTrainingFragment extends BaseFragment {

    protected static final String TAG = "BaseTrainingFragment";

    protected TrainController mTrainController;
    protected TrainSoundPlayer mTrainSoundPlayer;
    protected CountdownPlayer mCountdownPlayer;
    protected CountdownView mCountdownView;
    /**
     * isTrainEnd is set when the controller's time runs out and cleared only in onStartTrain(int).
     * isUserStop is set by a manual stop or by cancelling the connection dialog, and this class
     * never resets it.
     */
    protected boolean isTrainEnd, isUserStop;
    /**
     * Zero-length array used only as the monitor for the synchronized blocks in onFinishCountDown
     * and onClickFinishBtn.
     */
    protected byte[] mStopLock = new byte[0];
    /**
     * In this class it is only assigned null, in onStartTrain(int); whenever it is non-null,
     * onResume passes it again to onFinishTrain.
     */
    protected TrainEntity mTrainEntity;
    /**
     * Argument key under which getTrainTypeEntity reads the parcelable TrainTypeEntity.
     */
    protected static String EXTRA_TRAIN_TYPE_ENTITY = "TRAIN_TIME_TYPE_CODE";
    protected static String EXTRA_TRAIN_ACTIVITY_ID = "EXTRA_TRAIN_ACTIVITY_ID";
    protected TrainTypeEntity mTrainTypeEntity;
    protected TrainingPresenter mTrainingPresenter;
    /**
     * Cached pool created in onActivityCreated and stopped with shutdownNow in onDestroy; the
     * fixed waits and the start sound run on it instead of on the caller's thread.
     */
    protected ExecutorService mExecutorService;

    /**
     * Each UI update from the controller is posted through mHandler rather than run on the calling
     * thread.
     */
    protected TrainController.TrainControllerCallback mTrainControllerCallback = new TrainController.TrainControllerCallback() {
        /**
         * 更新训练倒计时回调
         */
        @Override
        public void onUpdateCountDown(final long millisUntilFinished) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTime(millisUntilFinished, false);
                }
            });
        }

        /**
         * 训练正常倒计时结束回调
         */
        @Override
        public void onFinishCountDown(final long millisUntilFinished) {
            LogUtil.d(TAG, "训练时间到");
            // This block pairs with onClickFinishBtn under the same lock: if the user already
            // stopped, no second finish request is made. Because isTrainEnd is set here, any later
            // finishTrain call returns early.
            synchronized (mStopLock) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTime(millisUntilFinished, true);
                    }
                });
                isTrainEnd = true;
                if (isUserStop) {
                    return;
                }
                if (!SensorManager.getInstance().isConnected()) {
                    showDisconnectedTip();
                    return;
                }
                // The 300 ms wait runs on a pool thread so mStopLock is released at once.
                // onDestroy may have cleared the presenter by then, hence the null check.
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mTrainingPresenter != null) {
                            mTrainingPresenter.onFinishTrainAction();
                        }
                    }
                });
            }
        }
    };
    /**
     * 训练回调
     */
    private TrainCallback mTrainCallback = new TrainCallback() {
        @Override
        public void setTrainData(final TrainEntity trainEntity) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onShowUpdate(trainEntity);
                    if (mTrainController != null) {
                        mTrainController.setTrainEntity(trainEntity);
                    }
                }
            });
        }

        @Override
        public void onResponseStart(final boolean isStart, final int time) {
            LogUtil.d(TAG, "训练开始 isStart=" + isStart + " time=" + time);
            if (isStart) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountdownView != null && mCountdownView.getVisibility() == View.VISIBLE) {
                            mCountdownView.playStartSound();
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTrainController != null) {
                                    mTrainController.startTrain(time);
                                }
                                onStartTrain(time);
                            }
                        });
                    }
                });
            } else {
                onBleDisconnect();
            }
        }

        @Override
        public void onResponseStop(final boolean isSuccess) {
            LogUtil.d(TAG, "发送训练结束指令 isSuccess=" + isSuccess);
            // A failed stop reply opens the dialog only after the time has run out (isTrainEnd);
            // while training is still running it is just logged.
            if (!isSuccess) {
                //球返回结束指令失败，判断是不是停止训练时的一直发送，如果是则弹框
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

            if (!isSuccess) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //收到训练结束通知后断开，提示训练失败
                        showDisconnectedTip();
                    }
                });
                return;
            } else if (trainEntity == null) {
                return;
            }
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (mTrainController != null) {
                        mTrainController.stopTrain(isUserStop);
                    }
                    TipHelper.showProgressDialog(getActivity(), R.string.LOADING, false);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mTrainController != null) {
                                mTrainController.stopBgMusic();
                            }
                            TipHelper.dismissProgressDialog();
                            onFinishTrain(trainEntity);
                        }
                    });
                }
            });
        }
    };

    /**
     * Called once, from onActivityCreated. The default builds a bare view from getContext();
     * subclasses can override it to supply their own view.
     */
    protected CountdownView getCountdownView() {
        return new CountdownView(getContext());
    }

    /**
     * Hook called in onActivityCreated before the players and the controller are created; the base
     * version does nothing.
     */
    protected void setTitle() {

    }

    /**
     * 开始倒计时显示动画
     */
    private CountdownView.OnCountdownListener mOnCountdownListener = new CountdownView.OnCountdownListener() {
        @Override
        public void countdownStart() {
            LogUtil.d(TAG, "倒计时开始");
        }

        /**
         * 倒计时动画结束监听
         */
        @Override
        public void countdownEnd() {
            LogUtil.d(TAG, "倒计时结束");
            if (!SensorManager.getInstance().isConnected()) {
                onBleDisconnect();
                return;
            }
            if (mTrainingPresenter != null) {
                mTrainingPresenter.onStartAction();
            }
            //异常情况处理
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCountdownView != null && mCountdownView.getVisibility() == View.VISIBLE) {
                        onBleDisconnect();
                    }
                }
            }, 10000);
        }
    };

    /**
     * Registered for the selected device in onActivityCreated and unregistered in onDestroy. Only
     * onServiceDiscovered acts: once the ball's services are found, it posts presenter.setNotify;
     * the other events are only logged.
     */
    protected ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onConnecting() {
            LogUtil.d(TAG, "球连接中");
        }

        @Override
        public void onDisconnected() {
            LogUtil.d(TAG, "球断连");
        }

        @Override
        public void onConnectFail() {
            LogUtil.d(TAG, "球连接失败");
        }

        @Override
        public void onServiceDiscovered() {
            LogUtil.d(TAG, "球连接成功");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTrainingPresenter != null) {
                        mTrainingPresenter.setNotify();
                    }
                }
            });
        }
    };

    private BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as STATE_OFF. Only STATE_ON acts, asking SensorManager to
            // reconnect with FootballService. The off states post an empty runnable, and turning
            // on does nothing.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);

            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
                case BluetoothAdapter.STATE_ON:
                    SensorManager.getInstance().reconnect(BaseApp.getInstance(), FootballService.class);
                    break;
            }
        }
    };

    /**
     * Returns null when there are no arguments or no parcelable under the key. onActivityCreated
     * uses the result without a check, so the arguments must carry it.
     */
    protected TrainTypeEntity getTrainTypeEntity() {
        TrainTypeEntity trainTypeEntity = null;
        if (getArguments() != null) {
            trainTypeEntity = getArguments().getParcelable(EXTRA_TRAIN_TYPE_ENTITY);
        }
        return trainTypeEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTrainController != null) {
            mTrainController.resumeMediaPlayer();
        }
        if (mTrainEntity != null) {
            onFinishTrain(mTrainEntity);
        }

    }

    @Override
    public void onPause() {
        // Media is paused before super.onPause runs.
        if (mTrainController != null) {
            //暂停媒体播放
            mTrainController.pauseMediaPlayer();
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        x.view().inject(this, mCacheView);
        mCountdownView = getCountdownView();
        mTrainTypeEntity = getTrainTypeEntity();
        BleReceiverHelper.registerConnectionListener(BaseApp.getInstance(),
                mConnectionListener, SensorManager.getInstance().getSelectedDevice());

        mExecutorService = Executors.newCachedThreadPool();

        mTrainingPresenter = new TrainingPresenter(mTrainCallback, mTrainTypeEntity);

        setTitle();
        mCountdownPlayer = CountdownPlayer.createInstance(mTrainTypeEntity.getTrainType().difficulty);
        mTrainSoundPlayer = TrainSoundPlayer.createInstance(mTrainTypeEntity.getTrainType().difficulty);
        mTrainController = new TrainController(getActivity(), mTrainTypeEntity);
        mTrainController.setTrainControllerCallback(mTrainControllerCallback);
        mTrainController.setCountdownPlayer(mCountdownPlayer);
        mTrainController.setTrainSoundPlayer(mTrainSoundPlayer);
        mCountdownView.setCountdownPlayer(mCountdownPlayer);
        mCountdownView.setOnCountdownListener(mOnCountdownListener);
        getActivity().registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        //延时视频开始训练和立即视频开始训练
        boolean isDelay = mTrainTypeEntity.getTrainVideoType().code == ETrainVideoType.DELAY.code;
        mCountdownView.startCountdown(mTrainTypeEntity.getTrainType().difficulty, isDelay);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code comes from a showBleConnectConfirm call and is passed on to
        // BallBleConnectActivity. Any non-OK result returns to the introduction screen, except
        // 10003, which shows the dialog again with an error message and the same code. OK results:
        // 10001 restarts the countdown, 10002 fetches the finish record, 10003 reconnects, and
        // 10004 resends the end command.
        switch (requestCode) {
            case 10001:
                if (resultCode != Activity.RESULT_OK) {
                    switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
                } else {
                    mCountdownView.resetStart();
                }
                break;
            case 10002:
                if (resultCode != Activity.RESULT_OK) {
                    switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
                } else {
                    mTrainingPresenter.getFinishRecordData();
                }
                break;
            case 10003:
                if (resultCode != Activity.RESULT_OK) {
                    showBleConnectConfirm(R.string.connect_ble_cancel_turn_error, 10003);
                } else {
                    mTrainingPresenter.onReConnectAction();
                }
                break;
            case 10004:
                if (resultCode != Activity.RESULT_OK) {
                    switchFragment(TrainIntroduceFragment.newInstance(mTrainTypeEntity), false);
                } else {
                    mTrainingPresenter.onClickEndBtnAction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * An OK result for code 10001 restarts the countdown through resetStart.
     */
    protected void disconnectedWithStart() {
        showBleConnectConfirm(R.string.connect_ble_disconnected, 10001);
    }

    /**
     * Hook for a failed start, for no connection at countdown end, and for the 10 s countdown
     * check; the base version does nothing.
     */
    protected void onBleDisconnect() {
    }

    /**
     * Acts only while the countdown view is visible, so a repeated call does nothing more. It
     * hides the view, runs the subclass hook, and clears isTrainEnd and any held entity for the
     * new session.
     */
    protected void onStartTrain(final int time) {
        if (mCountdownView.getVisibility() == View.VISIBLE) {
            mCountdownView.setVisibility(View.GONE);
            onStartTrain();
            isTrainEnd = false;
            mTrainEntity = null;
        }
    }

    /**
     * 开始训练
     */
    protected void onStartTrain() {

    }

    /**
     * Hook that gets playSound false on each tick and true once, when the time runs out.
     */
    protected void updateTime(final long millisUntilFinished, boolean playSound) {

    }

    protected void onClickFinishBtn() {
        LogUtil.d(TAG, "训练手动结束");
        // isUserStop is set under the lock, so an onFinishCountDown waiting on the lock returns
        // early instead of sending its own finish request.
        synchronized (mStopLock) {
            isUserStop = true;
            finishTrain();
        }
    }

    protected void finishTrain() {
        // Once the time has run out, the finish request has already been sent by
        // onFinishCountDown, so nothing more is done here.
        if (isTrainEnd) {
            return;
        }
        if (mTrainController != null) {
            //关闭背景音乐
            mTrainController.stopBgMusic();
        }
        // Without a connection, the dialog with code 10004 is shown instead of the end command;
        // its OK path sends onClickEndBtnAction later.
        if (!SensorManager.getInstance().isConnected()) {
            showDisconnectedTip();
        } else {
            if (isUserStop) {
                TipHelper.showWarnTip(getActivity(), R.string.tip_training_backend);
            }
            if (mTrainingPresenter != null) {
                mTrainingPresenter.onClickEndBtnAction();
            }
        }
    }

    /**
     * All sensors are disconnected before the dialog appears. Confirm opens the connect activity
     * with requestCode and hides the countdown. Cancel marks a user stop and calls
     * onFinishTrain(null), so subclasses must accept null. The listener given to the constructor
     * switches to the introduction screen.
     */
    protected void showBleConnectConfirm(int tipId, final int requestCode) {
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
        messageAlert.setMessage(tipId);
        messageAlert.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BallBleConnectActivity.redirectToTrain(BaseTrainingFragment.this, getDeviceType(), requestCode);
                        mCountdownView.setVisibility(View.GONE);
                    }
                });
            }
        });
        messageAlert.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isUserStop = true;
                        onFinishTrain(null);
                    }
                });
            }
        });
        messageAlert.show();
    }

    /**
     * Switches only when hosted by TrainMainActivity and does nothing otherwise. isAnim picks the
     * bottom-enter transition, and every call in this class passes false.
     */
    private void switchFragment(final Fragment fragment, final boolean isAnim) {
        if (getActivity() == null) {
            LogUtil.e(TAG, "切换界面失败，当前activity为null");
            return;
        }
        if (getActivity() instanceof TrainMainActivity) {
            TrainMainActivity activity = ((TrainMainActivity) getActivity());
            if (isAnim) {
                activity.switchContentHideEnterBottom(fragment, null);
            } else {
                activity.switchContent(fragment, null);
            }
        }
    }

    /**
     * Hook for the finished result; it may receive null from the dialog's cancel path.
     */
    protected void onFinishTrain(TrainEntity trainEntity) {

    }

    protected void onShowUpdate(TrainEntity trainEntity) {
    }


    /**
     * 获取训练设备类型
     */
    private EDeviceType getDeviceType() {
        // Needs mTrainTypeEntity to be set, which onActivityCreated does.
        return mTrainTypeEntity.getTrainType().deviceType;
    }

    /**
     * On an OK result, code 10004 resends the end command in onActivityResult.
     */
    protected void showDisconnectedTip() {
        showBleConnectConfirm(R.string.connect_ble_tip_of_end_train, 10004);
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts pending sleeps; their catch blocks print and carry on, which is
        // why pool tasks null-check the controller and the presenter. The players are released
        // before the view and the controller drop their listener and player references.
        super.onDestroy();
        if (mTrainingPresenter != null) {
            mTrainingPresenter.unregisterListener();
            mTrainingPresenter = null;
            mTrainCallback = null;
        }
        if (mExecutorService != null) {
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
