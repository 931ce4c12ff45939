/*
 * Drives one training session on a connected ball sensor over BLE and turns its replies into
 * JBTrainEntity results for a JBTrainListener. sendStartTrain registers mSensorDataListener,
 * creates both executors and queues three writes to the mode characteristic in a fixed order:
 * discard, reset, then the start command built from the train type and time. Device-state
 * notifications and train-data reads arrive on the listener and are handed to the cached pool,
 * while live frames from onDataUpdated go through the single-thread frame executor. The flags
 * isTraining, isTrainEnd and isRequestEndData are shared across these threads and decide whether a
 * parsed result is reported as a live update or as the final phone-ended result.
 * unregisterListener needs a prior sendStartTrain, because the executors it shuts down are only
 * created there.
 */
package com.bravalin.sdk.ball.helper;

import android.content.Context;
import android.util.Log;

import com.bravalin.sdk.ball.enums.JBTrainTimeType;
import com.bravalin.sdk.ball.enums.JBTrainType;
import com.bravalin.sdk.ball.listener.JBTrainListener;
import com.bravalin.sdk.ball.model.JBTrainEntity;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.SensorDataListener;
import com.bravalin.sdk.ble.util.BleConst;
import com.bravalin.sdk.ble.util.ByteUtil;
import com.bravalin.sdk.ble.util.DataUtil;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//训练帮助类
public class JBTrainingHelper {

    protected static final String TAG = "TrainingHelper";

    /**
     * Singleton taken in the constructor; every read, write and notify request below is queued
     * through it against the sensor-data service.
     */
    protected SensorManager mSensorManager;
    private Context mContext;

    /**
     * Last parsed result, overwritten by every accepted train-data read and every matching live
     * frame, so it holds whichever arrived most recently.
     */
    protected JBTrainEntity mTrainEntity;
    protected JBTrainListener mTrainHelperCallback;
    protected long mStartTimeMillis;

    /**
     * 是否训练已经结束
     */
    protected boolean isTrainEnd;
    /**
     * 是否训练中
     */
    protected boolean isTraining;
    /**
     * 是否手机端结束
     */
    protected boolean isRequestEndData;

    /**
     * Zero-length array used only as a monitor, so the check-and-set of isTrainEnd in the
     * phone-ended branch of precessData completes at most once per session.
     */
    protected final byte[] mEndLock = new byte[0];
    private JBTrainType mTrainType;
    /**
     * Defaults to HALF so getTrainTime has a value before the first start; sendStartTrain replaces
     * it.
     */
    private JBTrainTimeType mTrainTimeType = JBTrainTimeType.HALF;

    /**
     * Cached pool created on each start; it runs the stop timeout, device-state handling and
     * train-data parsing, so these tasks may run at the same time.
     */
    protected ExecutorService mExecutorService;

    /** Data frames are handled one at a time, in arrival order. */
    protected ExecutorService mFrameExecutor;

    /**
     * Only stores the context; no listener is registered and no executor exists until
     * sendStartTrain.
     */
    public JBTrainingHelper(Context context) {
        mContext = context;
        mSensorManager = SensorManager.getInstance();
    }

    /**
     * Undoes sendStartTrain: removes the BLE listener and shuts both executors down, so tasks
     * already queued still finish but no new frame or read can be scheduled.
     */
    public void unregisterListener() {
        BleReceiverHelper.unregisterListener(mSensorDataListener);
        mExecutorService.shutdown();
        mFrameExecutor.shutdown();
    }

    public void setTrainHelperCallback(JBTrainListener trainHelperCallback) {
        mTrainHelperCallback = trainHelperCallback;
    }

    /**
     * 发送开始指令
     */
    public boolean sendStartTrain(JBTrainType type, JBTrainTimeType trainTimeType, boolean isContinue) {
        // A repeat start is refused only while the device reports training; with isContinue set
        // the check passes and a new session is configured on top.
        if (!isContinue && isTraining) {
            LogUtil.e(TAG, "发送开始拉球指令失败，已经训练中");
            return false;
        }
        // Registered before any command is queued, so the device's replies to the writes below
        // already reach the listener.
        BleReceiverHelper.registerSensorDataListener(mContext, mSensorDataListener, mSensorManager.getSelectedDevice());
        mExecutorService = Executors.newCachedThreadPool();
        mFrameExecutor = Executors.newSingleThreadExecutor();
        mTrainType = type;
        mTrainTimeType = trainTimeType;
        LogUtil.d(TAG, "发送开始拉球指令");
        // Clears the end flag so a stop and a phone-ended result are accepted again; isTraining is
        // not set here but only when the device reports state 1 or 4.
        isTrainEnd = false;
        mStartTimeMillis = System.currentTimeMillis();

        //清除设备内部的训练数据
        sendDiscardData();
        //重置数据
        sendResetData();
        //配置训练参数
        writeStartCmd();

        // true only means the commands were queued; actual start is reported later through
        // onStartResult once the device changes state.
        return true;
    }

    /**
     * 发送结束指令
     */
    public boolean sendStopTrain(boolean active) {
        // isTrainEnd becomes true only after a phone-ended result has been delivered in
        // precessData, so stopping again after that is refused.
        if (isTrainEnd) {
            LogUtil.e(TAG, "发送结束指令失败，已经结束");
            return false;
        }
        LogUtil.d(TAG, "发送结束指令");
        // Queues the end command; the device is expected to answer with a state change to 0, which
        // queues sendGetFinishRecordData and so leads to the final result.
        writeEndCmd();
        //启动定时器  3s超时
        //回调失败
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Three-second timeout: if no phone-ended result has set isTrainEnd by then,
                    // failure is reported, with active choosing onStopResult(false) for a user
                    // stop or onResponseResult(false, null) otherwise.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; the isTrainEnd check below still
                    // runs.
                    e.printStackTrace();
                }
                if (isTrainEnd) {
                    return;
                }
                if (mTrainHelperCallback != null) {
                    if(active){
                        mTrainHelperCallback.onStopResult(false);
                    }else{
                        mTrainHelperCallback.onResponseResult(false, null);
                    }
                }
            }
        });

        return true;
    }

    /**
     * 发送通知指令
     */
    public void sendNotifyCommand() {
        LogUtil.d(TAG, "发送训练数据通知指令");
        // Enables notifications for the algorithm characteristic and then the device-state
        // characteristic; the state notifications are what drive onDeviceStateChange.
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_ALGORITHM);
        LogUtil.d(TAG, "发送训练状态指令");
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    /**
     * Same read as sendGetRecordData. The flag makes precessData treat the next train-data read
     * as the phone-ended result, delivered once.
     */
    public void sendGetFinishRecordData() {
        LogUtil.d(TAG, "发送训练结束指令");
        // Set before the read is queued so the flag is already in place when the reply is parsed.
        isRequestEndData = true;
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    /**
     * 发送获取训练记录的指令
     */
    public void sendGetRecordData() {
        LogUtil.d(TAG, "发送获取训练结果指令");
        // With isRequestEndData clear, the reply is parsed by precessData and reported as a
        // mid-session result through onResponseTrainData.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_TRAIN_DATA);
    }

    /**
     * 获取设备状态
     */
    public void sendGetSensorState() {
        LogUtil.d(TAG, "发送获取设备指令");
        // onReadCommandResult only logs replies from this characteristic; it parses train-data
        // reads alone.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE);
    }

    protected void writeStartCmd() {
        byte[] cmd = getCommand();
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    protected void writeEndCmd() {
        // Builds the same bytes as sendResetData: command byte 4 with a single 0xFF payload.
        byte[] cmd = DataUtil.makeCommand((byte) 4, new byte[]{(byte) -1});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    /**
     * The 9-byte payload is wrapped by makeCommand with command byte 4, the same byte the end and
     * reset commands use.
     */
    private byte[] getCommand() {
        //字节顺序（从0到8）：健身指令字（1个字节）+目标时间（2个字节）+时间戳(Timestamp)（6个字节）
        //下发开始命令，自动配置相关的底层参数
        byte[] cmdData = new byte[9];
        int index = 0;
        cmdData[index++] = getTrainTypeToSensor();
        // second is cast to short, so any value above 32767 would wrap before it is written at
        // offsets 1 and 2.
        cmdData = DataUtil.copyBytesToBytes(DataUtil.shortToByte((short) mTrainTimeType.second), cmdData, index);//时间
        // Offset 3 is a literal because index was advanced only once; it equals 1 plus the two
        // time bytes, leaving offsets 3 to 8 for the timestamp.
        cmdData = DataUtil.copyBytesToBytes(DataUtil.timeMills2Bytes(System.currentTimeMillis()), cmdData, 3);//3 时间戳 6个字节

        byte[] cmd = DataUtil.makeCommand((byte) 4, cmdData);

        Log.e(TAG, "getCommand: cmd = " + Arrays.toString(cmd));
        return cmd;
    }

    private int getTrainTime() {
        return mTrainTimeType.second;
    }

    /**
     * Maps mTrainType to the type byte the sensor uses; any type with difficulty 6 gives 2 before
     * the switch is reached, and unlisted types give 0. The same byte is compared with data[0] of
     * every train-data read and live frame and with the type in state-4 notifications, so changing
     * a mapping also changes which replies are accepted.
     */
    protected byte getTrainTypeToSensor() {
        if (mTrainType.difficulty == 6) {
            return 2;
        }
        switch (mTrainType) {
            case STEPS:
            case CROSS_OVER:
                return 1;
            case PUSH_PULL:
            case SHOOT_TIMES:
            case SHOOT_MINUTE:
                return 4;
            case WRAP_WAIST:
                return 5;
            case JUGGLE:
                return 7;
            case WRAP_CROTCH:
            case ROLL_TAP:
                return 3;
            case SIDE_STEPS:
                return 0x11;
            case INSTEP_PUSH_PULL:
                return 0x12;
            case V_PUSH_PULL:
                return 0x0B;
            case V_INSTEP_PUSH_PULL:
                return 0x14;
            case BACK_CHOP:
                return 0x0D;
            case V_BACK_PUSH_PULL:
                return 0x10;
            case BOTH_FEET_PUSH_PULL:
                return 0x09;
            case BOTH_FEET_INSTEP_PUSH_PULL:
                return 0x13;
            case TIP_TAP:
            case DRIBBLE_LEFT:
            case DRIBBLE_RIGHT:
                return 2;
        }
        return 0;
    }

    //丢弃数据
    private void sendDiscardData() {
        // Command byte 1 with an 0xFF payload; queued first of the three start-time writes.
        byte[] cmd = DataUtil.makeCommand((byte) 1, new byte[]{(byte) 0xFF});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    //重置数据
    private void sendResetData() {
        byte[] cmd = DataUtil.makeCommand((byte) 4, new byte[]{(byte) 0xFF});
        mSensorManager.joinWriteCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_W_CHANGE_MODEL, cmd);
    }

    /**
     * Registered in sendStartTrain and removed in unregisterListener; apart from logging, each
     * callback hands its work to an executor.
     */
    private final SensorDataListener mSensorDataListener = new SensorDataListener() {

        @Override
        public void onWriteCommandResult(UUID serviceUUid, byte[] data, boolean isSuccess) {
            if (!isSuccess) {
                LogUtil.e(TAG, "写入设备失败 uuid" + serviceUUid + " command=" + Arrays.toString(data));
            } else {
                LogUtil.d(TAG, "写入设备 uuid" + serviceUUid + " command=" + Arrays.toString(data));
            }
        }

        @Override
        public void onReadCommandResult(UUID serviceUUid, byte[] data, boolean isSuccess) {
            if (!isSuccess) {
                LogUtil.e(TAG, "读取设备数据失败 uuid" + serviceUUid + " data=" + Arrays.toString(data));
            } else {
                LogUtil.d(TAG, "读取设备数据 uuid" + serviceUUid + " data=" + Arrays.toString(data));
            }
            // 返回训练结果
            if (BleConst.UUID_CHARA_R_TRAIN_DATA.equals(serviceUUid)) {
                // Only train-data reads are parsed; failed reads are still passed on and then
                // dropped by precessData's isSuccess check.
                mExecutorService.execute(() -> {
                    Log.d(TAG, "run: data = " + Arrays.toString(data));

                    precessData(data, isSuccess);
                });
            }

        }

        @Override
        public void onNotifyCommandResult(UUID serviceUUid, byte[] data, boolean isSuccess) {
            if (!isSuccess) {
                LogUtil.e(TAG, "设置设备监听失败 uuid" + serviceUUid + " data=" + Arrays.toString(data));
            } else {
                LogUtil.d(TAG, "设置设备监听成功 uuid" + serviceUUid + " data=" + Arrays.toString(data));
            }
        }

        @Override
        public void onDeviceStateChange(UUID serviceUUid, int state, int type) {

            // Runs on the cached pool, so it can overlap with precessData running on another pool
            // thread.
            mExecutorService.execute(() -> {
                LogUtil.d(TAG, "设备状态变化 state" + state + " type=" + type);
                // 如果是 设备状态变化的UUID
                if (BleConst.UUID_CHARA_R_N_DEVICE_STATE_CHANGE.equals(serviceUUid)) {
                    // Only states 0, 4 and 1 are acted on; any other value reaches the log and
                    // nothing else.
                    if (state == 0) {
                        //空闲
                        if (isTraining) {
                            // Clearing isTraining first means the finish read is queued once, even
                            // if state 0 is reported again.
                            isTraining = false;
                            sendGetFinishRecordData();
                        }
                    } else if (state == 4) {
                        //开始
                        if (type == getTrainTypeToSensor()) {
                            // State 4 counts as started only if the reported type equals the
                            // current sensor type byte; state 1 below is accepted for any type.
                            isTraining = true;
                            if (mTrainHelperCallback != null) {
                                mTrainHelperCallback.onStartResult(true, getTrainTime());
                            }
                        }
                    } else if (state == 1) {
                        //新的训练项目开始
                        isTraining = true;
                        if (mTrainHelperCallback != null) {
                            mTrainHelperCallback.onStartResult(true, getTrainTime());
                        }
                    }
                }
            });
        }

        @Override
        public void onDataUpdated(byte[] data) {
            // Frames are queued by update rather than handled on the calling thread.
            update(data);
        }
    };

    /**
     * Needs at least 13 bytes and a leading type byte equal to getTrainTypeToSensor, else it only
     * logs. With isRequestEndData set the read is the final result: under mEndLock the flag is
     * cleared, isTrainEnd is set at most once and onResponseResult(true, entity) fires; otherwise
     * it goes to onResponseTrainData as a mid-session result.
     */
    protected void precessData(byte[] data, boolean isSuccess) {
        if (!isSuccess) {
            return;
        }
        int index = 0;
        if (data == null || data.length < 13) {
            LogUtil.e(TAG, "数据格式错误data=" + Arrays.toString(data));
            return;
        }
        // Skips the type byte; parsing starts at offset 1.
        index++;
        if (data[0] != getTrainTypeToSensor()) {
            LogUtil.e(TAG, "当前设备训练项目" + getTrainTypeToSensor());
            return;
        }
        if (isRequestEndData) {
            LogUtil.d(TAG, "手动结束获取到数据");
            synchronized (mEndLock) {
                isRequestEndData = false;
                // A further phone-ended read after the first is cleared and ignored, so
                // onResponseResult(true, ...) fires once per session; the set flag also makes the
                // pending stop timeout return silently.
                if (isTrainEnd) return;
                isTrainEnd = true;
                isTraining = false;
                // entity may be null here: a 13- or 14-byte array passes the length check above
                // but parseToEntity returns null for it.
                JBTrainEntity entity = parseToEntity(data, index);
                mTrainEntity = entity;
                if (mTrainHelperCallback != null) {
                    mTrainHelperCallback.onResponseResult(true, entity);
                }
            }
        } else {
            LogUtil.d(TAG, "传感器自己结束");
            JBTrainEntity entity = parseToEntity(data, index);
            mTrainEntity = entity;
            if (mTrainHelperCallback != null) {
                mTrainHelperCallback.onResponseTrainData(entity);
            }
        }

    }

    /**
     * From startIndex it reads 6 bytes of start time, 2 of count and 4 of duration, then tail
     * fields chosen by mTrainType.difficulty. Started at offset 1 the common part ends at offset
     * 13, so 15 bytes is the shortest array that parses; difficulties 1, 2 and 3 read fluency at
     * 13 and frequency at 14, and any other difficulty leaves both unset.
     */
    protected JBTrainEntity parseToEntity(byte[] data, int startIndex) {
        JBTrainEntity entity = new JBTrainEntity();
        // Each parse gets a new random 32-hex-character id, so the same frame parsed twice yields
        // two different ids.
        entity.id = UUID.randomUUID().toString().replace("-", "");
        entity.trainType = mTrainType;
        entity.trainTimeType = mTrainTimeType;
        // The check comes after id and types are set, but a short array returns null, not the
        // partly filled entity.
        if (data.length <= 14) return null;
        //开始时间-6个byte
        entity.createTime = DataUtil.resolveTimeMillsBy6Byte(data, startIndex);
        startIndex += 6;
        entity.counts = ByteUtil.getShortBy2Byte(data, startIndex);
        startIndex += 2;
        entity.durationTime = ByteUtil.getIntBy4Byte(data, startIndex);
        startIndex += 4;
        int difficulty = mTrainType.difficulty;
        switch (difficulty) {
            case 2:
                if (mTrainType == JBTrainType.JUGGLE) {
                    // JUGGLE reads bounce count at 13 to 14, then fluency, spin speed and
                    // frequency at 15, 16 and 17, so it needs 18 bytes; shorter data returns the
                    // entity with only the common fields set.
                    if (data.length <= 17) {
                        LogUtil.e(TAG, "data 长度小于18 =>" + data.length);
                        return entity;
                    }
                    entity.bounceCounts = ByteUtil.getShortBy2Byte(data, startIndex);

                    startIndex += 2;//uint16_t // 弹跳次数
                    entity.fluency = ByteUtil.getShortBy1Byte(data, startIndex);

                    startIndex += 1;//uint8_t // 流畅度
                    entity.spinSpeed = ByteUtil.getFloat1Byte(data, startIndex);

                    startIndex += 1;//uint8_t // 转速
                    entity.frequency = ByteUtil.getFloat1Byte(data, startIndex);
                } else {
                    entity.fluency = ByteUtil.getShortBy1Byte(data, startIndex);

                    startIndex += 1;
                    entity.frequency = ByteUtil.getFloat1Byte(data, startIndex);
                }
                break;
            case 1:
            case 3:
                entity.fluency = ByteUtil.getShortBy1Byte(data, startIndex);

                startIndex += 1;//uint8_t // 流畅度
                entity.frequency = ByteUtil.getFloat1Byte(data, startIndex);
                break;
        }
        return entity;
    }

    /**
     * 训练数据更新
     */
    protected void update(byte[] data) {
        // null updates are dropped. Each frame gets its own runnable, so none is overwritten.
        if (data != null) {
            DataUpdateRunnable runnable = new DataUpdateRunnable();
            runnable.setProcessData(data);
            // The executor was created in sendStartTrain; once unregisterListener has shut it
            // down, execute throws RejectedExecutionException.
            mFrameExecutor.execute(runnable);
        }
    }

    /**
     * A frame whose first byte equals the current sensor type is parsed from offset 1 into
     * mTrainEntity and sent to onResponseTrainData; any other frame goes raw to onResponseData.
     */
    protected class DataUpdateRunnable implements Runnable {
        protected byte[] processData;

        public void setProcessData(byte[] processData) {
            synchronized (this) {
                this.processData = processData;
            }
        }

        @Override
        public void run() {
            // set and run lock the same object, so a parse never sees the buffer change partway.
            synchronized (this) {
                if (processData != null) {
                    if (processData[0] == getTrainTypeToSensor()) {
                        // No length check precedes this parse, so a matching frame of 14 bytes or
                        // fewer yields null, and null is what onResponseTrainData then receives.
                        mTrainEntity = parseToEntity(processData, 1);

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
