/*
 * Runs one training session through a helper that sends device commands, and passes the helper's
 * responses on to a TrainCallback. The constructor picks the challenge helper for difficulty 7 or
 * the plain helper otherwise, then plugs in the inner callback. Start, recovery, reconnect and
 * stop actions become command sequences on the helper. Stop commands run 500 ms later through a
 * Handler bound to the constructing thread's looper. unregisterListener detaches both sides and
 * nulls the helper, so delayed runnables and late responses do nothing. onRecoveryData and
 * onStartAction have no null check and must not be called after that.
 */
package com.bravalin.insaitjoyball.modules.train.presenter;

import android.os.Handler;
import android.util.Log;

import com.bravalin.insaitbasketball.modules.callback.ChallengeHelperCallBack;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeTrainingHelper;
import com.bravalin.insaitbasketball.modules.train.view.ChallengeView;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.callback.TrainCallback;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.helper.TrainingHelper;

import java.util.Arrays;

public class TrainingPresenter {

    protected TrainCallback mTrainCallback;
    protected TrainingHelper mPullbackHelper;
    protected Handler mHandler = new Handler();

    public TrainingPresenter(TrainCallback trainCallback, TrainTypeEntity trainTypeEntity){
        this.mTrainCallback = trainCallback;

        // Only difficulty 7 selects ChallengeTrainingHelper; the challenge methods below depend on
        // that subtype.
        if (trainTypeEntity.getTrainType().difficulty == 7) {
            mPullbackHelper = new ChallengeTrainingHelper(trainTypeEntity);
        } else {
            mPullbackHelper = new TrainingHelper(trainTypeEntity);
        }
        // The helper reports through this inner callback, which forwards to mTrainCallback only
        // while it is non-null.
        mPullbackHelper.setTrainHelperCallback(mPullbackHelperCallback);

        // Called as the last step of construction; its body is empty in this class.
        registerBleListener();
    }

    public void unregisterListener() {
        // The train callback is cleared first, so a response arriving during teardown is dropped
        // instead of reaching the view.
        this.mTrainCallback = null;
        if (mPullbackHelper != null){
            mPullbackHelper.onUnRegisterListener();
            mPullbackHelper.setTrainHelperCallback(null);
            mPullbackHelperCallback = null;
            // Nulling the helper is what the later null checks in the posted runnables rely on.
            mPullbackHelper = null;
        }
    }

    public void registerBleListener(){
    }

    public void setChallengeView(ChallengeView view, StarChallenge challenge, ChallengeHelperCallBack challengeHelperCallBack){
        // Does nothing unless the helper is the challenge subtype.
        if (mPullbackHelper instanceof ChallengeTrainingHelper) {
            ((ChallengeTrainingHelper)mPullbackHelper).setChallengeView(view, challenge, challengeHelperCallBack);
        }
    }

    public BResultEntity getChallengeResult(){
        if (mPullbackHelper instanceof  ChallengeTrainingHelper) {
            // For non-challenge sessions the method returns null.
            return ((ChallengeTrainingHelper) mPullbackHelper).makeChallengeResult();
        }
        return null;
    }

    public void onRecoveryData(){
        // Recovery re-enables notifications first, then requests the recorded data and the sensor
        // state.
        mPullbackHelper.sendNotifyCommand();
        mPullbackHelper.sendGetRecordData();
        mPullbackHelper.sendGetSensorState();
    }

    public void onStartAction(){
        // Notifications are enabled before the start command so the start response can arrive.
        mPullbackHelper.sendNotifyCommand();
        mPullbackHelper.sendStartTrain(true);
    }

    public void onClickEndBtnAction(){
        // The end button passes true to sendStopTrain; onFinishTrainAction passes false. The null
        // check matters because unregisterListener may run during the 500 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullbackHelper != null){
                    mPullbackHelper.sendStopTrain(true);
                    mPullbackHelper.sendGetFinishRecordData();
                }
            }
        }, 500);
    }

    public void onFinishTrainAction(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPullbackHelper != null){
                    mPullbackHelper.sendStopTrain(false);
                    mPullbackHelper.sendGetFinishRecordData();
                }
            }
        }, 500);
    }

    public void onReConnectAction(){
        // Reconnecting only re-enables notifications and queries the sensor state; it does not
        // restart or stop training.
        setNotify();
    }

    public void getFinishRecordData() {
        if (mPullbackHelper != null){
            mPullbackHelper.sendGetFinishRecordData();
        }
    }

    public void setNotify() {
        // The commands are posted without delay onto the Handler's thread rather than run on the
        // calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPullbackHelper != null){
                    mPullbackHelper.sendNotifyCommand();
                    mPullbackHelper.sendGetSensorState();
                }
            }
        });
    }

    protected TrainingHelper.TrainHelperCallback mPullbackHelperCallback = new TrainingHelper.TrainHelperCallback() {
        private static final String TAG = "TrainingPresenter";

        @Override
        public void onStartResult(boolean isSuccess, int deviceBatteryLevel) {
            if (mTrainCallback != null){
                mTrainCallback.onResponseStart(isSuccess, deviceBatteryLevel);
            }
        }

        @Override
        public void onStopResult(boolean isSuccess) {
            if (mTrainCallback != null){
                mTrainCallback.onResponseStop(isSuccess);
            }
        }

        @Override
        public void onResponseTrainData(TrainEntity trainEntity) {
            if (mTrainCallback != null){
                mTrainCallback.setTrainData(trainEntity);
            }
        }

        @Override
        public void onResponseData(byte[] value) {
            // Raw response bytes are only logged here, at error level, and are not forwarded.
            Log.e(TAG, "onResponseData: "+Arrays.toString(value));
        }

        @Override
        public void onResponseResult(boolean isSection, TrainEntity trainEntity) {
            if (mTrainCallback != null){
                mTrainCallback.onShowTrainFinish(isSection, trainEntity);
            }
        }
    };
}
