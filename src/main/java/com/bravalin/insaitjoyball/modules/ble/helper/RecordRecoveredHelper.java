/*
 * Offers to restore a training record that the ball still holds after a session that did not
 * finish in the app. registerListener attaches mSensorDataListener to the selected device.
 * sendGetSensorState reads the device-state characteristic, and any state other than 4 leads to
 * sendGetFinishRecordData, which reads the train-data characteristic. processReadData turns that
 * record into a rookie, advanced or expert entity and keeps it only when its create time equals
 * the stored "record_recover_time". showConfirmResult then asks the user; accepting runs
 * saveRecordResult, and either answer clears the stored recovery tag through SpUtils.
 */
package com.bravalin.insaitjoyball.modules.ble.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bravalin.insait.datasync.model.AdvancedModel;
import com.bravalin.insait.datasync.model.ExpertModel;
import com.bravalin.insait.datasync.model.ITrainModel;
import com.bravalin.insait.datasync.model.RookieModel;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.event.EventHelper;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.TrainResultActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.modules.train.helper.AdvancedResultHelper;
import com.bravalin.insaitjoyball.modules.train.helper.ExpertResultHelper;
import com.bravalin.insaitjoyball.modules.train.helper.RookieResultHelper;
import com.bravalin.insaitjoyball.modules.train.helper.TrainingHelper;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.UUID;

/**
 * 记录恢复
 */
public class RecordRecoveredHelper {
    protected static final String TAG = "RecordRecoveredHelper";
    /**
     * Used to register the receiver, run the dialog on its UI thread, show progress and open the
     * result screen; null makes showConfirmResult do nothing.
     */
    protected Activity mActivity;
    protected SensorManager mSensorManager;
    /**
     * Non-null while the recovery prompt is open, so a repeated matching read does not stack a
     * second dialog; both buttons reset it to null.
     */
    protected AlertDialog mAlertDialog;

    public RecordRecoveredHelper(Activity activity) {
        this.mActivity = activity;
        // Shared SensorManager instance; its connection state and selected device drive every BLE
        // call in this class.
        this.mSensorManager = SensorManager.getInstance();
    }

    public void registerListener() {
        // Binds to whichever device is selected at call time; pair it with unRegisterListener so
        // the listener is not left attached.
        BleReceiverHelper.registerSensorDataListener(mActivity, mSensorDataListener, mSensorManager.getSelectedDevice());
    }

    public void unRegisterListener() {
        BleReceiverHelper.unregisterListener(mSensorDataListener);
    }

    /**
     * Does nothing while disconnected; the answer reaches mSensorDataListener.
     */
    public void sendGetSensorState() {
        if (!mSensorManager.isConnected()) {
            return;
        }
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    public void sendGetFinishRecordData() {
        // A stored value of 0 means there is no pending record. Otherwise the value is the create
        // time that processReadData requires the returned record to match.
        long recoverEndTime = SpUtils.getInstance().getLong("record_recover_time", 0L);
        if (recoverEndTime == 0) {
            return;
        }
        if (!mSensorManager.isConnected()) {
            return;
        }
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    public void showConfirmResult(final TrainEntity trainEntity) {
        if (trainEntity == null) {
            return;
        }
        if (this.mActivity == null) {
            return;
        }
        // When the single-activity flag is set, the ActivityTrainInfo stored as JSON is attached
        // to the entity. A missing or empty string leaves the entity unchanged.
        final boolean from_activity = SpUtils.getInstance().getBoolean("RECORD_RECOVER_DATA_SINGLE", false);
        if (from_activity) {
            String activityData = SpUtils.getInstance().getString("RECORD_RECOVER_DATA_ACTIVITY_INFO", null);
            if (!TextUtils.isEmpty(activityData)) {
                ActivityTrainInfo activityTrainInfo = new Gson().fromJson(activityData, new TypeToken<ActivityTrainInfo>() {
                }.getType());
                trainEntity.setActivityTrainInfo(activityTrainInfo);
            }
        }
        Logger.d(TAG, "恢复数据");
        // The dialog is built inside runOnUiThread, so this method can be called from the read
        // callback.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null) {
                    return;
                }

                // The prompt cannot be cancelled, so the user must pick a button. Both buttons
                // clear the recovery tag, which means the prompt is not offered again for the same
                // stored record.
                mAlertDialog = new AlertDialog.Builder(RecordRecoveredHelper.this.mActivity)
                        .setMessage(R.string.tip_recovered_record)
                        .setCancelable(false)
                        .setPositiveButton(R.string.button_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both branches of saveRecordResult dismiss this progress dialog.
                                TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);

                                saveRecordResult(trainEntity);

                                mAlertDialog = null;
                                SpUtils.clearTrainRecoveryTag();
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SpUtils.clearTrainRecoveryTag();
                                mAlertDialog = null;
                            }
                        })
                        .show();
            }
        });
    }

    protected void saveRecordResult(final TrainEntity trainEntity) {

        // An entity whose train type carries ActivityTrainInfo is uploaded to that activity's
        // uploadUrl instead of being saved locally.
        boolean isActivityTrain = (trainEntity.getTrainTypeEntity().getActivityTrainInfo() != null);
        if (isActivityTrain) {
            String uploadUrl = trainEntity.getTrainTypeEntity().getActivityTrainInfo().uploadUrl;
            ITrainModel trainModel = null;
            // The difficulty byte picks the model. For example, difficulty 2 casts the entity to
            // AdvancedEntity and wraps it in AdvancedModel. The cast expects the entity class that
            // processReadData built for the packet.
            byte trainDifficulty = trainEntity.getTrainTypeEntity().getTrainType().difficulty;
            // 1: rookie, 2: advanced, 3: expert
            switch (trainDifficulty) {
                case 1:
                    trainModel = new RookieModel((RookieEntity) trainEntity);
                    Logger.e(TAG, "rookieModel=" + trainModel.userId);
                    break;
                case 2:
                    trainModel = new AdvancedModel((AdvancedEntity) trainEntity);
                    break;
                case 3:
                    trainModel = new ExpertModel((ExpertEntity) trainEntity);
                    break;
            }

            // Runs on the calling thread, which is the UI thread when reached from the accept
            // button.
            EventHelper.runPushData(trainModel, uploadUrl, null);

            TipHelper.dismissProgressDialog();
            Logger.e(TAG, "恢复上传活动数据！");
            return;
        }

        // Local saving happens on a new thread, so the result helpers' work does not block the
        // dialog callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HistoryEntity historyEntity = null;
                if (trainEntity instanceof AdvancedEntity) {
                    AdvancedResultHelper.saveTrainResult((AdvancedEntity) trainEntity);
                    // Every recognised subclass gets a HistoryEntity built from its train type and
                    // time type. Any other entity only dismisses the progress dialog.
                    historyEntity = new HistoryEntity(trainEntity.getTrainType(), trainEntity.getTrainTimeType());
                } else if (trainEntity instanceof RookieEntity) {
                    RookieResultHelper.saveTrainResult((RookieEntity) trainEntity);
                    historyEntity = new HistoryEntity(trainEntity.getTrainType(), trainEntity.getTrainTimeType());
                } else if (trainEntity instanceof ExpertEntity) {
                    ExpertResultHelper.saveTrainResult((ExpertEntity) trainEntity);
                    historyEntity = new HistoryEntity(trainEntity.getTrainType(), trainEntity.getTrainTimeType());
                }
                TipHelper.dismissProgressDialog();
                if (historyEntity != null) {
                    // Copies the record's create time and id, so the result screen opens this
                    // restored record.
                    historyEntity.createTime = trainEntity.getCreateTime();
                    historyEntity.uuid = trainEntity.id;
                    TrainResultActivity.redirectTo(mActivity, historyEntity);
                }
            }
        }).start();
    }

    private SensorDataListener mSensorDataListener = new SensorDataListener() {
        @Override
        public void onDeviceStateChange(UUID serviceUUID, int state, int value) {
            // Only events from the device-state characteristic are handled here.
            if (BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(serviceUUID)) {
                //球状态
                if (state == 4) {
                    if (value == 1) {
                        LogUtil.d(TAG, "颠球训练中");
                    }
                    if (value == 2) {
                        LogUtil.d(TAG, "拉球训练中");
                    }
                    if (value == 3) {
                        LogUtil.d(TAG, "拨球训练中");
                    }
                    if (value == 4) {
                        LogUtil.d(TAG, "射门训练中");
                    }
                } else {
                    sendGetFinishRecordData();
                }
                LogUtil.d(TAG, "球状态：" + state);
            }
        }

        @Override
        public void onWriteCommandResult(UUID cUUID, byte[] value, boolean isWriteSuccess) {
        }

        @Override
        public void onReadCommandResult(UUID cUUID, byte[] value, boolean isReadSuccess) {
            // Read results go straight to processReadData. The write, notify and data callbacks
            // below are intentionally empty.
            processReadData(cUUID, value, isReadSuccess);
        }

        @Override
        public void onNotifyCommandResult(UUID cUUID, byte[] value, boolean isNotifyCmd) {
        }

        @Override
        public void onDataUpdated(byte[] value) {
        }
    };

    protected void processReadData(UUID cUUID, byte[] value, boolean isSucess) {
        // Only successful reads of the train-data characteristic are handled; everything else is
        // ignored.
        if (BleConst.UUID_CHARA_R_TRAIN_DATA.equals(cUUID) && isSucess) {

            long recoverEndTime = SpUtils.getInstance().getLong("record_recover_time", 0L);
            int trainType_index = SpUtils.getInstance().getInt("record_recover_type_index", 0);

            // No stored recovery time means nothing to restore, so the packet is dropped before it
            // is parsed.
            if (recoverEndTime == 0) {
                return;
            }

            ETrainTimeType.getTrainTimeTypeByCode(trainType_index);

            // The saved TrainTypeEntity JSON becomes the base for the new entity; an empty or
            // missing string leaves it null.
            String trainTypeEntityData = SpUtils.getInstance().getString("RECORD_RECOVER_TRAIN_INFO", null);
            TrainTypeEntity trainTypeEntity = null;
            if (!TextUtils.isEmpty(trainTypeEntityData)) {
                trainTypeEntity = new Gson().fromJson(trainTypeEntityData, new TypeToken<TrainTypeEntity>() {
                }.getType());
            }

            // The first byte decides the entity kind: 1–4, 9 and 17–19 make a rookie entity, 7, 8,
            // 11, 13 and 20 make an advanced one, 14–16 make an expert one, and any other value is
            // ignored.
            byte packetType = value[0];
            switch (packetType) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 9:
                case 17:
                case 18:
                case 19: {

                    RookieEntity rookieEntity = new RookieEntity(trainTypeEntity);
                    // Each entity gets the current user id and a fresh 32-character hex id, which
                    // is a random UUID with its four dashes removed.
                    rookieEntity.userId = BaseApp.getInstance().getUserId_2();
                    rookieEntity.id = UUID.randomUUID().toString().replace("-", "");

                    // TrainingHelper.saveToEntity is passed the raw packet and 1, and its return
                    // value replaces the entity.
                    rookieEntity = (RookieEntity) TrainingHelper.saveToEntity(value, 1, rookieEntity);
                    // The prompt appears only when the parsed create time equals the stored time
                    // exactly. For example, a stored time of 5000 with a record time of 5001 shows
                    // nothing.
                    if (rookieEntity.getCreateTime() == recoverEndTime) {
                        showConfirmResult(rookieEntity);
                    }
                }
                break;
                case 7:
                case 8:
                case 11:
                case 13:
                case 20: {


                    AdvancedEntity advanceEntity = new AdvancedEntity(trainTypeEntity);
                    advanceEntity.userId = BaseApp.getInstance().getUserId_2();
                    advanceEntity.id = UUID.randomUUID().toString().replace("-", "");

                    // Same flow as the rookie case, using the advanced entity's createTime field
                    // for the match.
                    advanceEntity = (AdvancedEntity) TrainingHelper.saveToEntity(value, 1, advanceEntity);
                    if (advanceEntity.createTime == recoverEndTime) {
                        showConfirmResult(advanceEntity);
                    }
                }
                break;
                case 14:
                case 15:
                case 16: {
                    ExpertEntity expertEntity = new ExpertEntity(trainTypeEntity);
                    expertEntity.userId = BaseApp.getInstance().getUserId_2();
                    expertEntity.id = UUID.randomUUID().toString().replace("-", "");

                    // Same flow for expert packets; a time mismatch silently drops the record.
                    expertEntity = (ExpertEntity) TrainingHelper.saveToEntity(value, 1, expertEntity);
                    if (expertEntity.createTime == recoverEndTime) {
                        showConfirmResult(expertEntity);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


}
