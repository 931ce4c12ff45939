/*
 * Starts the app's data sync and server version checks from a single shared instance. syncData
 * runs the full record sync only when LoginTimePref reports the first login of the day, while
 * runSyncData always runs it. The record sync starts the helpers one after another on a new
 * background thread.
 */
package com.bravalin.insait.datasync;

import com.bravalin.insait.common.LoginTimePref;
import com.bravalin.insaitjoy.modules.train.helper.SyncTrainResultHelper;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.upgrade.helper.UpdateHelper;

import java.util.logging.Handler;

/**
 * 数据同步管理
 */

public class SyncHelper {
    private static final String TAG = "SyncHelper";

    /**
     * volatile lets getInstance's unsynchronised first check see a fully built instance.
     */
    protected static volatile SyncHelper mSyncHelper;

    protected Handler mHandler;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check stops two threads from each creating one.
     */
    public static SyncHelper getInstance(){
        if(mSyncHelper == null){
            synchronized(SyncHelper.class){
                if(mSyncHelper == null){
                    mSyncHelper = new SyncHelper();
                }
            }
        }

        return mSyncHelper;
    }

    public void syncData(){
        // The login time is saved only in this branch, after the first-login check.
        if(LoginTimePref.isTodayFirstLogin()) {
            BaseInfoHelper.cacheInitData();
            LoginTimePref.saveLoginTime();
            UpdateHelper updateHelper = new UpdateHelper();
            updateHelper.getServerVersion();//Insait
            UpdateHelper shinHelper = new UpdateHelper();
            shinHelper.getShinServerVersion();//Shin
            startSyncData();
        }else{
            UpdateHelper updateHelper = new UpdateHelper();
            updateHelper.getServerVersion();
            UpdateHelper shinHelper = new UpdateHelper();
            shinHelper.getShinServerVersion();
            BaseInfoHelper.cacheInitData();
        }
    }

    /**
     * Runs the full sync unconditionally and without saving the login time.
     */
    public void runSyncData(){
        startSyncData();
        UpdateHelper updateHelper = new UpdateHelper();
        updateHelper.getServerVersion();
        UpdateHelper shinHelper = new UpdateHelper();
        shinHelper.getShinServerVersion();
        BaseInfoHelper.cacheInitData();
    }

    /**
     * Calls run in this order on the new thread, but the advanced and expert helpers only queue
     * their work and return, so their pulls and pushes overlap rather than running one after
     * another.
     */
    protected void startSyncData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                syncRookieData();//菜鸟难度

                syncAdvancedData();//中级难度

                syncExpertData();//高级难度

                syncSensorInfo();

                SyncTrainResultHelper trainResultHelper = new SyncTrainResultHelper();
                trainResultHelper.pullDataSync(1);
            }
        }).start();
    }

    protected void syncRookieData(){
        SyncRookieHelper rookieHelper = new SyncRookieHelper();
        rookieHelper.syncAllType();
    }

    protected void syncAdvancedData(){
        SyncAdvancedHelper rookieHelper = new SyncAdvancedHelper();
        rookieHelper.syncAllType();
    }

    protected void syncExpertData(){
        SyncExpertHelper rookieHelper = new SyncExpertHelper();
        rookieHelper.syncAllType();
    }

    protected void syncSensorInfo(){
        SyncSensorInfoHelper sensorInfoHelper = new SyncSensorInfoHelper();
        sensorInfoHelper.pushDataSync();
    }
}
