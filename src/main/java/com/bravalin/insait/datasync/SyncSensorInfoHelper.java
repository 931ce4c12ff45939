/*
 * Uploads locally stored ball sensor records to the "joy-football/ball" endpoint in repeated
 * batches. pushDataSync reads unsynced records from SensorInfoDbHelper and hands them to
 * runPushData, which serializes them to one JSON array and posts the request through the
 * main-looper Handler. On success the batch is flagged on the thread pool and pushDataSync is
 * called again on that pool thread, so the loop runs until the query returns nothing. A failed
 * request only logs and ends the loop.
 */
package com.bravalin.insait.datasync;

import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.datasync.model.SensorInfoModel;
import com.bravalin.insait.db.SensorInfoDbHelper;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.sdk.ble.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 球设备同步助手
 */
public class SyncSensorInfoHelper{
    public static final String TAG = SyncSensorInfoHelper.class.getSimpleName();
    //球设备表
    protected SensorInfoDbHelper mSensorInfoDbHelper = new SensorInfoDbHelper(BaseApp.getInstance());
    //异步任务
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    //异步任务
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();//开启异步线程池，执行多个任务


    /**
     * 上传数据至服务器
     */
    public void pushDataSync() {
        // Reached on a pool thread when called from the success path; a null or empty result ends
        // the chain.
        List<SensorInfoModel> sensorInfoModels = mSensorInfoDbHelper.queryUnLoadList(30);
        if (sensorInfoModels == null || sensorInfoModels.size() == 0) {
            LogUtil.d(TAG, "上传球信息结束！");
            return;
        }
        runPushData(sensorInfoModels,true);
    }

    /**
     * 上传数据至服务器
     * 异步操作
     */
    private void runPushData(final List<SensorInfoModel> sensorInfoModels, final boolean isContinue) {
        final String json = new Gson().toJson(sensorInfoModels);//json解析
        LogUtil.d(TAG, "开始上传球信息！json=>"+json);
        // The request is started from the main looper, so the result arrives only in the callback
        // below.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //网络请求
                HttpApiClient.postByAccessToken(BaseApp.getInstance(), "joy-football/ball",
                        json,new ApiResponseHandler() {
                    //网络异步请求返回
                    @Override
                    public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                        super.onResponse(success, response, errorCode);
                        if(success){
                            //更新数据状态
                            mExecutorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Flagging happens before the next pushDataSync on the same
                                    // thread, so the next query runs after this update completes.
                                    mSensorInfoDbHelper.updateSyncFlag(sensorInfoModels,true);
                                    if(isContinue){
                                        //回调自己
                                        pushDataSync();
                                    }
                                }
                            });
                        }else{
                            LogUtil.e(TAG, "上传球信息失败！");
                        }
                    }
                });
            }
        });
    }
}
