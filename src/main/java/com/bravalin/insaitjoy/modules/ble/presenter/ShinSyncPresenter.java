/*
 * Requests stored training statistics from the shin guards and turns them into a saved training
 * record. sendStartSync marks a sync as in progress, and the SDK answers in
 * onShinGuardsStatSyncData. That method parses the stat into a ShinTrainModel with age-based
 * performance scores and inserts it into the local result database. It then reports the record to
 * the callback half a second later on the main thread and clears the device stats. The clean
 * reaches the base onShinGuardsStatsClean, which unbinds only during a reset.
 */
package com.bravalin.insaitjoy.modules.ble.presenter;

import android.app.Activity;
import android.util.Log;

import com.bravalin.insaitjoy.modules.ble.helper.ShinSyncDataUtil;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.shinguard.JoyShinGuardsStat;
import com.bravalin.sdk.shinguard.ShinGuardManager;

import java.util.UUID;

public class ShinSyncPresenter extends ShinBleConnectPresenter {
    protected static String TAG = "ShinSyncPresenter";
    protected ShinResultDbHelper mShinResultDbHelper;
    protected SensorManager mSensorManager;

    protected boolean isSyncingData;
    public static final int TIME_OUT = 30;
    protected BleSyncHelperCallback mBleSyncHelperCallback;

    public ShinSyncPresenter(Activity activity, IBleConnectListener iBleConnectListener) {
        super(activity, iBleConnectListener);
        mShinResultDbHelper = new ShinResultDbHelper(BaseApp.getInstance());
        mSensorManager = SensorManager.getInstance();
    }

    public void setBleSyncHelperCallback(BleSyncHelperCallback bleSyncHelperCallback) {
        mBleSyncHelperCallback = bleSyncHelperCallback;
    }

    public interface BleSyncHelperCallback {
        void onShinResponseSync(boolean isSuccess, ShinTrainModel shinTrainModel);
    }

    /***
     * @func 是否正在同步数据
     */
    public boolean isSyncing() {
        return isSyncingData;
    }

    /***
     * @func 发送开始同步.等待回调
     */
    public void sendStartSync() {
        // Cleared only when sync data arrives, so the flag stays true if no answer comes.
        isSyncingData = true;
        ShinGuardManager.getInstance().syncStatData();
    }


    //关机
    public void shutdownDevices() {
        ShinGuardManager.getInstance().turnoff();
    }

    /***************以下是回调函数处理与解析******************************************************************************/
    /***
     * @func 收到同步数据
     */
    @Override
    public void onShinGuardsStatSyncData(JoyShinGuardsStat stat) {
        isSyncingData = false;
        // May be null for missing or short data. The callback is still invoked with true and that
        // null model.
        ShinTrainModel shinTrainModel = analysisTrainData(stat);
        if (mBleSyncHelperCallback != null) {
            // Delivered on the main thread 500 ms later, after the record has already been stored.
            mHandler.postDelayed(() -> mBleSyncHelperCallback.onShinResponseSync(true, shinTrainModel), 500);
        }
        // Issued after the record is inserted, so the device stats are cleared only once they
        // exist locally.
        ShinGuardManager.getInstance().cleanStatData();
    }


    /***************以下是一些固定辅助方法******************************************************************************/

    /***
     * @func 解析Train数据
     */
    protected ShinTrainModel analysisTrainData(JoyShinGuardsStat stat) {
        // With no stat, or a total of 5 seconds or less, null is returned and nothing is stored.
        if (stat == null || stat.getTotalTime() <= 5) {
            return null;
        }
        // The age from the stored birthday feeds every performance score except balance.
        int age = TimeUtil.getBirthdayToAge(BaseApp.getInstance().getBirthday());

        Logger.d(TAG, "年龄：" + age);

        // The start time is the moment of parsing, and the end adds the reported total in seconds:
        // a total of 120 gives endTime = startTime + 120000 ms.
        long yyyyMMdd = System.currentTimeMillis();
        long startTime = yyyyMMdd;
        long endTime = startTime + stat.getTotalTime() * 1000L;

        endTime = Math.max(0, endTime);

        ShinTrainModel shinTrainModel = new ShinTrainModel();
        // A random UUID with its dashes removed, which leaves 32 hex characters.
        shinTrainModel.setId(UUID.randomUUID().toString().replace("-", ""));
        shinTrainModel.setCreateTime(yyyyMMdd);
        shinTrainModel.setPlayerId(BaseApp.getInstance().getUserId_2());
        shinTrainModel.setStartTime(startTime); //设备初始时间
        shinTrainModel.setEndTime(endTime);// 设备结束时间


        Performance performance = new Performance();
        performance.setStamina(ShinSyncDataUtil.assignStamina(stat, age));
        performance.setSpeed(ShinSyncDataUtil.assignSpeed(stat, age));
        performance.setStrength(ShinSyncDataUtil.assignStrength(stat, age));
        performance.setExplosiveness(ShinSyncDataUtil.assignExplosive(stat, age));
        performance.setBalance(ShinSyncDataUtil.assignBalance(stat));
        performance.setDexterity(ShinSyncDataUtil.assignDexterity(stat, age));

        // Read after all six performance values are set, so the score reflects each of them.
        shinTrainModel.setScore(performance.getScore());
        shinTrainModel.setPerformance(performance);

        // Stored before returning, so the record exists even when no sync callback is set.
        mShinResultDbHelper.insertByTrainModel(shinTrainModel, false);

        Log.e(TAG, "analysisTrainData: " + shinTrainModel.toString());
        return shinTrainModel;
    }
}
