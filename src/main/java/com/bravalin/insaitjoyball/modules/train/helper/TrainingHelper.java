/*
 * Runs one training session against the selected ball sensor over Bluetooth LE. The constructor
 * builds the result entity for the chosen difficulty and registers a listener. sendStartTrain
 * writes the mode command and saves recovery data, and sendStopTrain writes the end command and
 * arms a three-second timeout. Device state changes drive the rest: state 1, or state 4 with a
 * matching type, marks training and reports its length, and state 0 during training requests the
 * final record, which precessData decodes on the cached pool. Live frames go through update onto a
 * single-thread executor, and both paths decode into the shared mTrainEntity through saveToEntity
 * and report through TrainHelperCallback. onUnRegisterListener comes last, since after it neither
 * executor accepts new work.
 */
package com.bravalin.insaitjoyball.modules.train.helper;

import android.util.Log;

import com.bravalin.insaitbasketball.modules.train.entity.RhythmTrainEntity;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitbasketball.modules.train.entity.SkillTrainEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.DataUtil;
import com.bravalin.sdk.ble.util.LogUtil;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrainingHelper {

    protected static final String TAG = "TrainingHelper";
    /**
     * Set once per start in sendStartTrain, then used as the entity's create time, encoded into
     * the start command and saved for recovery.
     */
    protected long mStartTimeMillis;
    /**
     * Replaced by whatever saveToEntity returns, from the result-read pool and from the frame
     * executor.
     */
    protected TrainEntity mTrainEntity;//训练数据
    /**
     * Cleared by sendStartTrain and set, under mEndLock, when the final record arrives;
     * sendStopTrain and its timeout both check it.
     */
    protected boolean isTrainEnd;//训练结束
    /**
     * This class only ever sets it to true, on a start state from the device; once set, a start
     * without the motion sensor is refused.
     */
    protected boolean isTraining;//训练开始
    /**
     * Set before the final-record read and never cleared here, so every later training-data read
     * is treated as the final result.
     */
    protected boolean isRequestEndData;//结束请求获取内容
    protected TrainTypeEntity mTrainTypeEntity;//训练选择内容
    protected TrainHelperCallback mTrainHelperCallback;
    /**
     * Empty array used only as a monitor, so that one final result is ever handled.
     */
    protected byte[] mEndLock = new byte[0];
    /**
     * Registered in the constructor and removed in onUnRegisterListener; its callbacks move the
     * work off the callback thread onto the executors.
     */
    private SensorDataListener mSensorDataListener = new SensorDataListener() {
        @Override
        public void onWriteCommandResult(UUID uuid, byte[] data, boolean isSuccess) {
            if (!isSuccess) {
                LogUtil.e(TAG, "写入设备失败 uuid" + uuid + " command=" + data);
            } else {
                LogUtil.d(TAG, "写入设备 uuid" + uuid + " command=" + data);
            }
        }

        @Override
        public void onReadCommandResult(UUID uuid, final byte[] data, final boolean isSuccess) {
            if (!isSuccess) {
                LogUtil.e(TAG, "读取设备数据失败 uuid" + uuid + " data=" + data);
            } else {
                LogUtil.d(TAG, "读取设备数据 uuid" + uuid + " data=" + data);
            }
            // Only reads of the training-data characteristic carry results, and they are decoded
            // on mExecutorService instead of on the callback thread.
            if (BleConst.UUID_CHARA_R_TRAIN_DATA.equals(uuid)) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: data = " + Arrays.toString(data));
                        precessData(data, isSuccess);
                    }

                });
            }
        }

        @Override
        public void onNotifyCommandResult(UUID uuid, byte[] data, boolean isSuccess) {
            if (!isSuccess) {
                LogUtil.e(TAG, "设置设备监听失败 uuid" + uuid + " data=" + data);
            } else {
                LogUtil.d(TAG, "设置设备监听成功 uuid" + uuid + " data=" + data);
            }
        }

        @Override
        public void onDeviceStateChange(final UUID uuid, final int state, final int type) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "设备状态变化 state" + state + " type=" + type);
                    if (BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(uuid)) {
                        // State 0 requests the final record only while training, so a state 0 that
                        // arrives before any start state is ignored.
                        if (state == 0) {
                            if (isTraining) {
                                sendGetFinishRecordData();
                            }

                        } else if (state == 4) {
                            // State 4 counts as a start only when the reported type equals the
                            // mode byte this helper sends; state 1 needs no such match.
                            if (type == getTrainTypeToSensor()) {
                                isTraining = true;
                                if (mTrainHelperCallback != null) {
                                    // The second argument is the session length from getTrainTime,
                                    // which the caller receives as trainSize.
                                    mTrainHelperCallback.onStartResult(true, getTrainTime());
                                }
                            }

                        } else if (state == 1) {
                            isTraining = true;
                            if (mTrainHelperCallback != null) {
                                mTrainHelperCallback.onStartResult(true, getTrainTime());
                            }
                        }

                    }
                }
            });
        }

        @Override
        public void onDataUpdated(byte[] frame) {
            update(frame);
        }


    };
    protected SensorManager mSensorManager;
    protected ExecutorService mExecutorService;
    /** Data frames are handled one at a time, in arrival order. */
    protected ExecutorService mFrameExecutor = Executors.newSingleThreadExecutor();

    /**
     * Difficulty values 1 to 6 pick a specialised entity that knows its own byte layout; any other
     * value gets a plain TrainEntity, which needs its type set explicitly because the constructor
     * does not receive it.
     */
    public TrainingHelper(TrainTypeEntity trainTypeEntity) {
        mTrainTypeEntity = trainTypeEntity;
        switch (mTrainTypeEntity.getTrainType().difficulty) {
            case 1:
                mTrainEntity = new RookieEntity(mTrainTypeEntity);
                break;
            case 2:
                mTrainEntity = new AdvancedEntity(mTrainTypeEntity);
                break;
            case 3:
                mTrainEntity = new ExpertEntity(mTrainTypeEntity);
                break;
            case 4:
                mTrainEntity = new SkillTrainEntity(mTrainTypeEntity);
                break;
            case 5:
                mTrainEntity = new ShootTrainEntity(mTrainTypeEntity);
                break;
            case 6:
                mTrainEntity = new RhythmTrainEntity(mTrainTypeEntity);
                break;
            default:
                mTrainEntity = new TrainEntity();
                mTrainEntity.setTrainTypeEntity(mTrainTypeEntity);
                break;
        }
        mTrainEntity.setActivityTrainInfo(mTrainTypeEntity.getActivityTrainInfo());
        mTrainEntity.userId = BaseApp.getInstance().getUserId_2();
        // A random UUID's 36-character text loses its four dashes, leaving a 32-character hex id.
        mTrainEntity.id = UUID.randomUUID().toString().replace("-", "");

        mSensorManager = SensorManager.getInstance();
        // Listening starts here, so a helper that is built but never released keeps receiving
        // device events.
        BleReceiverHelper.registerSensorDataListener(BaseApp.getInstance(), mSensorDataListener, mSensorManager.getSelectedDevice());
        mExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * shutdown lets tasks already queued finish, so a pending stop timeout still sleeps and may
     * still call the callback; later execute calls are rejected.
     */
    public void onUnRegisterListener() {
        BleReceiverHelper.unregisterListener(mSensorDataListener);
        mExecutorService.shutdown();
        mFrameExecutor.shutdown();
    }

    /**
     * With useMotionSensor true the already-training check is skipped, so a start can be resent
     * while isTraining is set.
     */
    public void sendStartTrain(boolean useMotionSensor) {
        if (!useMotionSensor && isTraining) {
            LogUtil.e(TAG, "发送开始拉球指令失败，已经训练中");
            return;
        }
        LogUtil.d(TAG, "发送开始拉球指令");
        isTrainEnd = false;
        // The timestamp must be taken before writeStartCmd, because getCommand encodes
        // mStartTimeMillis into the command.
        mStartTimeMillis = System.currentTimeMillis();
        mTrainEntity.setCreateTime(mStartTimeMillis);
        // Three writes go out in order: command 1 with payload -1, then command 4 with payload -1,
        // then command 4 carrying the mode, time and start time.
        sendDiscardData();
        sendResetData();
        writeStartCmd();

        //保存恢复记录
        SpUtils.getInstance().putLong("record_recover_time", mStartTimeMillis);
        SpUtils.getInstance().putInt("record_recover_type", getTrainTypeToSensor());
        SpUtils.getInstance().putInt("record_recover_type_index", getDataTypeIndex());
        SpUtils.getInstance().putBoolean("RECORD_RECOVER_DATA_SINGLE", mTrainTypeEntity.isSingleTrain());
        // Stays null when there is no activity info, so the stored string is then null rather than
        // JSON.
        String camInfo = null;
        if (mTrainTypeEntity.getActivityTrainInfo() != null) {
            camInfo = new Gson().toJson(mTrainTypeEntity.getActivityTrainInfo());
        }

        SpUtils.getInstance().putString("RECORD_RECOVER_DATA_ACTIVITY_INFO", camInfo);
        SpUtils.getInstance().putString("RECORD_RECOVER_TRAIN_INFO", new Gson().toJson(mTrainTypeEntity));

    }

    /**
     * Writing the end command does not read the result itself; the result comes when the device
     * reports state 0, which triggers sendGetFinishRecordData, the read and then precessData.
     */
    public void sendStopTrain(final boolean isOnClickEnd) {
        if (isTrainEnd) {
            LogUtil.e(TAG, "发送结束指令失败，已经结束");
            return;
        }
        LogUtil.d(TAG, "发送结束指令");
        writeEndCmd();
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //三秒内无数据则超时
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Returns quietly when the final record arrived within the three seconds;
                // otherwise a user-clicked stop gets onStopResult(false) and any other stop gets
                // onResponseResult(false, null).
                if (isTrainEnd) {
                    return;
                }

                if (mTrainHelperCallback != null) {
                    if (isOnClickEnd) {
                        mTrainHelperCallback.onStopResult(false);
                    } else {
                        mTrainHelperCallback.onResponseResult(false, null);
                    }
                }
            }
        });
    }

    protected void writeStartCmd() {
        byte[] cmd = getCommand();
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    protected void writeEndCmd() {
        // The same bytes as sendResetData: command 4 with the single payload byte -1.
        byte[] cmd = DataUtil.makeCommand((byte) 4, new byte[]{-1});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    /**
     * Builds a 9-byte payload: byte 0 is the mode from getTrainTypeToSensor, bytes 1 and 2 hold
     * the training time and the start time is copied from index 3. makeCommand then wraps it as
     * command 4; for STEPS, byte 0 is 0x01.
     */
    private byte[] getCommand() {
        byte[] data = new byte[9];
        //模式+时间+开始时间
        data[0] = (byte) getTrainTypeToSensor();
        // The cast keeps only the low 16 bits of the time, so the time has to fit in a short.
        byte[] trainTime = DataUtil.shortToByte((short) getTrainTime());
        data = DataUtil.copyBytesToBytes(trainTime, data, 1);
        // the start time the ball keeps with the session: the one stored for recovering it
        byte[] timeBytes = DataUtil.timeMills2Bytes(mStartTimeMillis);
        data = DataUtil.copyBytesToBytes(timeBytes, data, 3);

        byte[] cmd = DataUtil.makeCommand((byte) 4, data);
        Log.e(TAG, "getCommand: cmd = " + Arrays.toString(cmd));
        return cmd;
    }

    /**
     * Starts from the seconds of the selected time type. Difficulty 6 or above forces FREE, and at
     * difficulty 5 SHOOT_TIMES forces FREE and SHOOT_MINUTE forces MINUTE, while other
     * difficulty-5 types keep the selection.
     */
    private int getTrainTime() {
        int time = mTrainTypeEntity.getSelectTrainTimeType().second;
        if (mTrainEntity.getTrainType().difficulty >= 6) {
            time = ETrainTimeType.FREE.second;
        } else if (mTrainEntity.getTrainType().difficulty == 5) {
            switch (mTrainEntity.getTrainType()) {
                case SHOOT_TIMES:
                    time = ETrainTimeType.FREE.second;
                    break;
                case SHOOT_MINUTE:
                    time = ETrainTimeType.MINUTE.second;
                    break;
            }
        }
        return time;
    }

    /**
     * Same choice as getTrainTime but yields the time type's code, and only difficulty exactly 6
     * forces FREE.
     */
    protected int getDataTypeIndex() {
        int size = mTrainTypeEntity.getSelectTrainTimeType().code;
        if (mTrainEntity.getTrainType().difficulty == 6) {
            size = ETrainTimeType.FREE.code;
        } else if (mTrainEntity.getTrainType().difficulty == 5) {
            switch (mTrainEntity.getTrainType()) {
                case SHOOT_TIMES:
                    size = ETrainTimeType.FREE.code;
                    break;
                case SHOOT_MINUTE:
                    size = ETrainTimeType.MINUTE.code;
                    break;
            }
        }
        return size;
    }

    /**
     * Difficulty 6 returns 2 whatever the type. Otherwise several types share a code (SHOOT_TIMES,
     * SHOOT_MINUTE and PUSH_PULL all give 0x04), SIDE_STEPS gives 0x11, which is 17, and any type
     * not listed leaves 0. The result starts the command and filters every incoming record.
     */
    protected byte getTrainTypeToSensor() {
        int type = 0;
        if (mTrainEntity.getTrainType().difficulty == 6) {
            return 2;
        }
        switch (mTrainEntity.getTrainType()) {
            case STEPS:
            case CROSS_OVER:
                type = 0x01;
                break;
            case SHOOT_TIMES:
            case SHOOT_MINUTE:
            case PUSH_PULL:
                type = 0x04;
                break;
            case SIDE_STEPS:
                type = 0x11;
                break;
            case TIP_TAP:
            case DRIBBLE_LEFT:
            case DRIBBLE_RIGHT:
                type = 0x02;
                break;
            case ROLL_TAP:
            case WRAP_CROTCH:
                type = 0x03;
                break;
            case INSTEP_PUSH_PULL:
                type = 0x12;
                break;
            case BOTH_FEET_PUSH_PULL:
                type = 0x09;
                break;
            case BOTH_FEET_INSTEP_PUSH_PULL:
                type = 0x13;
                break;
            case JUGGLE:
                type = 0x07;
                break;
            case V_PUSH_PULL:
                type = 0x0b;
                break;
            case V_INSTEP_PUSH_PULL:
                type = 0x14;
                break;
            case BACK_CHOP:
                type = 0x0d;
                break;
            case V_BACK_PUSH_PULL:
                type = 0x10;
                break;
            case WRAP_WAIST:
                type = 0x05;
                break;


        }
        return (byte) type;
    }

    /**
     * 发送写入丢包率统计
     */
    private void sendDiscardData() {
        // Command 1 with payload -1, written first in the start sequence.
        byte[] cmd = DataUtil.makeCommand((byte) 1, new byte[]{-1});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    /**
     * 发送写入重置数据指令
     */
    private void sendResetData() {
        byte[] cmd = DataUtil.makeCommand((byte) 4, new byte[]{-1});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    /**
     * 订阅训练数据与训练状态通知
     */
    public void sendNotifyCommand() {
        LogUtil.d(TAG, "发送训练数据通知指令");
        // Subscribes to the algorithm characteristic and then to the state-change characteristic,
        // the one whose events drive onDeviceStateChange.
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_ALGORITHM);
        LogUtil.d(TAG, "发送训练状态指令");
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    /**
     * 发送读取结束结果指令
     */
    public void sendGetFinishRecordData() {
        LogUtil.d(TAG, "发送训练结束指令");
        // The flag is set before the read is queued, so precessData already sees it when the
        // result comes back.
        isRequestEndData = true;
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    /**
     * 发送读取训练数据指令
     */
    public void sendGetRecordData() {
        LogUtil.d(TAG, "发送获取训练结果指令");
        // Reads the same characteristic as the final-record request but leaves the flag alone, so
        // until a final request has been made the result is passed on as progress through
        // onResponseTrainData.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    /**
     * 发送读取训练状态指令
     */
    public void sendGetSensorState() {
        LogUtil.d(TAG, "发送获取设备指令");
        // A read of the state characteristic; the listener forwards only training-data reads, so
        // this result is not decoded by this class.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    public void setTrainHelperCallback(TrainHelperCallback trainHelperCallback) {
        mTrainHelperCallback = trainHelperCallback;
    }

    /**
     * Every call comes from one of the helper's executor threads, never from the thread that
     * started the session.
     */
    public interface TrainHelperCallback {

        void onStartResult(boolean isSuccess, int trainSize);

        void onResponseData(byte[] data);

        void onResponseTrainData(TrainEntity trainEntity);

        void onResponseResult(boolean isSuccess, TrainEntity trainEntity);

        /**
         * This class only ever calls it with false, when a user-clicked stop times out.
         */
        void onStopResult(boolean success);
    }

    /**
     * Little-endian: {0x10, 0x27, 0x00, 0x00} gives 0x2710 = 10000. A top byte of 0x80 or more
     * makes the result negative.
     */
    protected static int getIntBy4Byte(byte[] data, int startIndex) {
        int temp = 0;
        temp = data[startIndex] & 0xff;
        temp |= (data[startIndex + 1] << 8) & 0xff00;
        temp |= (data[startIndex + 2] << 16) & 0xff0000;
        temp |= (data[startIndex + 3] << 24) & 0xff000000;
        return temp;
    }

    /**
     * An unsigned byte in tenths: 35 gives 3.5 and 0xFF gives 25.5.
     */
    protected static float getFloat1Byte(byte[] data, int startIndex) {
        int temp = data[startIndex] & 0xff;
        float result = (float) temp / 10;
        return result;
    }

    /**
     * Little-endian, then cast to short, so {0x2C, 0x01} gives 300 and {0xFF, 0xFF} gives -1.
     */
    protected static int getShortBy2Byte(byte[] data, int startIndex) {
        int temp = 0;
        temp = data[startIndex] & 0xff;
        temp |= (data[startIndex + 1] << 8) & 0xff00;
        return (short) temp;
    }

    /**
     * An unsigned byte, 0 to 255; the short cast never changes it.
     */
    protected static int getShortBy1Byte(byte[] data, int startIndex) {
        int temp = 0;
        temp = data[startIndex] & 0xff;
        return (short) temp;
    }

    /**
     * Little-endian, unsigned, in tenths: {0xE8, 0x03} gives 100.0 and {0xFF, 0xFF} gives 6553.5.
     */
    protected static float getFloatBy2Byte(byte[] data, int startIndex) {
        int temp = 0;
        temp = data[startIndex] & 0xff;
        temp |= (data[startIndex + 1] << 8) & 0xff00;
        float result = (float) temp / 10;
        return result;
    }


    /**
     * Writes into the given entity and returns that same object. For the rookie, advanced and
     * expert types the layout from startIndex is a 6-byte time, 2-byte count, 4-byte duration,
     * 1-byte fluency and 1-byte frequency. The length limits are absolute and fit startIndex 1,
     * which every caller here passes. Skill, shoot and rhythm entities read the whole array
     * themselves, and any other type returns null.
     */
    public static TrainEntity saveToEntity(byte[] data, int startIndex, TrainEntity srcEntity) {
        if (srcEntity instanceof RookieEntity) {
            // With startIndex 1 the fields span indices 1 to 14, so at least 15 bytes are needed.
            if (data.length > 14) {
                RookieEntity rookieEntity = (RookieEntity) srcEntity;
                rookieEntity.setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, startIndex));
                int currentIndex = startIndex + 6;
                rookieEntity.setCounts(getShortBy2Byte(data, currentIndex));
                currentIndex += 2;
                rookieEntity.setDurationTime(getIntBy4Byte(data, currentIndex));
                currentIndex += 4;
                rookieEntity.setFluency(getShortBy1Byte(data, currentIndex));
                currentIndex += 1;
                rookieEntity.setFrequency(getFloat1Byte(data, currentIndex));
                return rookieEntity;

            } else {
                Logger.e(TAG, "data 长度小于14 =>" + data.length);
                // Too-short data leaves the entity unchanged and returns it.
                return srcEntity;
            }

        } else if (srcEntity instanceof AdvancedEntity) {
            // 14 bytes reach the fluency at index 13; the frequency at index 14 is read only if
            // present.
            if (data.length > 13) {
                AdvancedEntity advancedEntity = (AdvancedEntity) srcEntity;
                advancedEntity.setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, startIndex));
                int currentIndex = startIndex + 6;
                advancedEntity.setCounts(getShortBy2Byte(data, currentIndex));
                currentIndex += 2;
                advancedEntity.setDurationTime(getIntBy4Byte(data, currentIndex));
                currentIndex += 4;
                if (advancedEntity.getTrainType() == ETrainType.JUGGLE) {
                    // Juggle records add a 2-byte bounce count, fluency, spin speed and frequency
                    // at indices 13 to 17, so 18 bytes are needed. When shorter, the time, count
                    // and duration written above stay updated.
                    if (data.length > 17) {
                        advancedEntity.setBounceCounts(getShortBy2Byte(data, currentIndex));
                        currentIndex += 2;
                        advancedEntity.setFluency(getShortBy1Byte(data, currentIndex));
                        currentIndex += 1;
                        advancedEntity.setSpinSpeed(getFloat1Byte(data, currentIndex));
                        currentIndex += 1;
                        advancedEntity.setFrequency(getFloat1Byte(data, currentIndex));
                    } else {
                        Logger.e(TAG, "data 长度小于18 =>" + data.length);
                    }

                } else {
                    advancedEntity.setFluency(getShortBy1Byte(data, currentIndex));
                    currentIndex += 1;
                    if (currentIndex < data.length) {
                        advancedEntity.setFrequency(getFloat1Byte(data, currentIndex));
                    }
                }
                return advancedEntity;

            } else {
                Logger.e(TAG, "data 长度小于14 =>" + data.length);
                return srcEntity;
            }
        } else if (srcEntity instanceof ExpertEntity) {
            if (data.length > 14) {
                ExpertEntity expertEntity = (ExpertEntity) srcEntity;
                expertEntity.setCreateTime(DataUtil.resolveTimeMillsBy6Byte(data, startIndex));
                int currentIndex = startIndex + 6;
                expertEntity.setCounts(getShortBy2Byte(data, currentIndex));
                currentIndex += 2;
                expertEntity.setDurationTime(getIntBy4Byte(data, currentIndex));
                currentIndex += 4;
                expertEntity.setFluency(getShortBy1Byte(data, currentIndex));
                currentIndex += 1;
                expertEntity.setFrequency(getFloat1Byte(data, currentIndex));
                return expertEntity;

            } else {
                Logger.e(TAG, "data 长度小于14 =>" + data.length);
                return srcEntity;
            }
        } else if (srcEntity instanceof SkillTrainEntity) {
            ((SkillTrainEntity) srcEntity).resolveData(data);
            return srcEntity;
        } else if (srcEntity instanceof ShootTrainEntity) {
            ((ShootTrainEntity) srcEntity).resolveData(data);
            return srcEntity;
        } else if (srcEntity instanceof RhythmTrainEntity) {
            ((RhythmTrainEntity) srcEntity).resolveData(data);
            return srcEntity;
        }
        return null;
    }

    /**
     * Drops failed reads, missing or under-13-byte data and records whose first byte is not this
     * session's mode. Data of 13 or 14 bytes passes here but is left undecoded by saveToEntity for
     * the rookie and expert types.
     */
    protected void precessData(byte[] data, boolean isSuccess) {
        if (!isSuccess) {
            return;
        }
        if (data == null || data.length < 13) {
            LogUtil.e(TAG, "数据格式错误data=" + data);
            return;
        }
        if (data[0] != getTrainTypeToSensor()) {
            LogUtil.e(TAG, "当前设备训练项目" + getTrainTypeToSensor());
            return;
        }
        if (isRequestEndData) {
            LogUtil.d(TAG, "手动结束获取到数据");
            // Reads can finish on several pool threads; the lock and end check make sure only the
            // first final record is stored and delivered. isTrainEnd is set before the callback so
            // the stop timeout sees it.
            synchronized (mEndLock) {
                if (isTrainEnd) {
                    return;
                }
                isTrainEnd = true;
                mTrainEntity = saveToEntity(data, 1, mTrainEntity);

                SpUtils.clearTrainRecoveryTag();

                if (mTrainHelperCallback != null) {
                    mTrainHelperCallback.onResponseResult(true, mTrainEntity);
                }
            }


        } else {
            LogUtil.d(TAG, "传感器自己结束");
            // Without the end flag the result is only progress, and it neither sets isTrainEnd nor
            // clears recovery data.
            mTrainEntity = saveToEntity(data, 1, mTrainEntity);
            if (mTrainHelperCallback != null) {
                mTrainHelperCallback.onResponseTrainData(mTrainEntity);
            }
        }


    }

    /**
     * Null frames are dropped. Each frame gets its own task on the single-thread executor, so
     * progress updates are decoded in arrival order, separately from the result reads on the
     * cached pool.
     */
    protected void update(byte[] frame) {
        if (frame != null) {
            DataUpdateRunnable runnable = new DataUpdateRunnable();
            runnable.setProcessData(frame);
            mFrameExecutor.execute(runnable);
        }
    }

    /**
     * Holds one frame. Setting it and running it both lock on the task itself, so run sees the
     * frame that was set.
     */
    protected class DataUpdateRunnable implements Runnable {
        protected byte[] processData;

        public void setProcessData(byte[] data) {
            synchronized (this) {
                processData = data;
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                if (processData != null) {
                    // A frame in this session's mode updates the entity; any other frame is passed
                    // on raw through onResponseData.
                    if (processData[0] == getTrainTypeToSensor()) {
                        mTrainEntity = saveToEntity(processData, 1, mTrainEntity);
                        if (mTrainHelperCallback != null) {
                            mTrainHelperCallback.onResponseTrainData(mTrainEntity);
                        }
                    } else {
                        if (mTrainHelperCallback != null) {
                            mTrainHelperCallback.onResponseData(processData);
                        }

                    }
                }
            }
        }
    }
}
