/*
 * Keeps rookie training records in step with the server over the "joy-football/trains" endpoint,
 * pulling first and then pushing. syncAllType starts at page 1. The two-argument pullDataSync
 * reads the last local update time on the thread pool. The three-argument one requests a page,
 * stores its records on the pool, then either asks for the next page or, after the last one, calls
 * pushDataSync. pushDataSync sends the records it queries as one batch and, on success, flags them
 * and calls itself again until nothing is returned. Each HTTP call is posted to the main looper
 * through mHandler, database work runs on mExecutorService, and a failed request ends its chain.
 */
package com.bravalin.insait.datasync;

import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.datasync.model.RookieModel;
import com.bravalin.insait.datasync.model.UpdateModel;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncRookieHelper {
    public static final String TAG = SyncRookieHelper.class.getSimpleName();
    //训练数据表
    protected RookieTrainDbHelper mRookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
    //异步任务
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    //异步任务
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public interface SyncRookieHelperCallback {
        /**
         * Receives the request outcome and the UpdateModel parsed from the reply's "data" object;
         * the model is null when the request failed or "data" was absent.
         */
        void onResponseResult(boolean isSuccess, UpdateModel model);
    }

    /**
     * 将全部符合要求的数据同步
     *
     * @param typeStr
     */
    public void pushDataSync(String typeStr) {
        // Runs on whatever thread calls it, including a pool thread when reached from the batch
        // upload's success path; a null or empty result is what stops that repeating chain.
        List<RookieModel> rookieModels = mRookieTrainDbHelper.queryUnLoadList(30, typeStr);
        if (rookieModels == null || rookieModels.size() == 0) {
            Logger.d(TAG, "批量上传RookieModel数据结束！");
            return;
        }
        // isContinue is true, so a successful upload of this batch leads straight to the query for
        // the next one.
        runPushData(rookieModels, true, typeStr);
    }

    /**
     * 上传数据至服务器
     * 异步操作
     */
    public void runPushData(final RookieModel rookieModel, final SyncRookieHelperCallback callback) {
        // Wraps the single record in a list so the body is a JSON array, the same shape the batch
        // upload sends.
        List<RookieModel> rookieModels = new ArrayList<>();
        rookieModels.add(rookieModel);
        final String json = new Gson().toJson(rookieModels);//json解析
        Logger.d(TAG, "开始上传RookieModel球数据！=" + json);
        // The request is started from the main looper, so this method returns before any network
        // work and the result arrives only through the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //网络请求
                HttpApiClient.postByAccessToken(BaseApp.getInstance(), "joy-football/trains",
                        json, new ApiResponseHandler() {

                            /**
                             * 网络异步请求返回
                             * @param success 是否请求成功
                             * @param response 返回的数据
                             */
                            @Override
                            public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                                super.onResponse(success, response, errorCode);
                                UpdateModel updateModel = null;
                                if (success) {
                                    //更新数据状态
                                    mExecutorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The sync flag is written on a pool thread, so the
                                            // callback below can fire before this update has
                                            // finished.
                                            mRookieTrainDbHelper.updateSyncFlag(rookieModels, true);
                                        }
                                    });
                                    //获取上传返回的json数据
                                    JsonObject jsonObject = response.getAsJsonObject("data");
                                    //解析json
                                    if (jsonObject != null) {
                                        updateModel = new Gson().fromJson(jsonObject, new TypeToken<UpdateModel>() {
                                        }.getType());
                                    }
                                    Logger.d(TAG, "上传" + rookieModel.type + "数据成功！");
                                } else {
                                    Logger.e(TAG, "上传" + rookieModel.type + "数据失败！");
                                }
                                // Callers may pass null to upload without being told the result.
                                if(callback != null){
                                    callback.onResponseResult(success, updateModel);
                                }
                            }
                        });
            }
        });
    }
    /**
     * 上传数据至服务器
     * 异步操作
     */
    private void runPushData(final List<RookieModel> rookieModels, final boolean isContinue, final String typeStr){
        // Serializes the whole batch into one JSON array, so a single request carries every record
        // in it.
        final String json = new Gson().toJson(rookieModels);//json解析
        Logger.d(TAG, "开始批量上传RookieModel球数据！="+json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //网络请求
                HttpApiClient.postByAccessToken(BaseApp.getInstance(), "joy-football/trains",
                        json,new ApiResponseHandler() {
                    //网络异步请求返回
                    @Override
                    public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                        super.onResponse(success, response, errorCode);
                        UpdateModel updateModel = null;
                        if(success){
                            //更新数据状态
                            mExecutorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is written before pushDataSync runs on this same
                                    // pool thread, so the next query starts only after this update
                                    // completes.
                                    mRookieTrainDbHelper.updateSyncFlag(rookieModels,true);
                                    // Only the batch path continues the chain with the next batch,
                                    // once this batch is flagged; a failed request ends it.
                                    if(isContinue){
                                        //回调自己
                                        pushDataSync(typeStr);
                                    }
                                }
                            });
                            //获取json数据
                            JsonObject jsonObject = response.getAsJsonObject("data");
                            //解析json
                            if (jsonObject != null) {
                                updateModel = new Gson().fromJson(jsonObject, new TypeToken<UpdateModel>() {
                                }.getType());
                            }
                        }else{
                            // On failure nothing is flagged and pushDataSync is not called again,
                            // so the chain stops until another sync is started.
                            Logger.e(TAG, "批量上传RookieModel数据失败！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the quoted type list for difficulty 1: for types A and B the loop yields ",'A','B'",
     * and substring(1) drops the leading comma to give "'A','B'"; the pull then starts at page 1.
     */
    public void syncAllType(){
        StringBuffer buffer = new StringBuffer();
        for (ETrainType trainType : ETrainType.getTrainTypesByDifficulty(1)) {
            buffer.append(",'" + trainType.toString() + "'");
        }
        pullDataSync(1, buffer.toString().substring(1));
    }

    /**
     * 获取服务器同步数据
     *
     * @param pageIndex
     * @param typeStr
     */
    public void pullDataSync(final int pageIndex, final String typeStr) {
        // The last update time is read from the database on a pool thread rather than the caller's
        // thread, and the paged pull starts from it.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                long lastUpdateTime = mRookieTrainDbHelper.queryLastUpdateTime(typeStr);
                //开始获取服务器数据
                pullDataSync(pageIndex, lastUpdateTime, typeStr);
            }
        });
    }

    /**
     * 分页获取服务器同步数据
     *
     * @param pageIndex
     */
    public void pullDataSync(final int pageIndex, final long lastTime, final String typeStr) {
        final RequestParams params = new RequestParams();
        // Without a positive last update time no syncTime parameter is sent at all.
        if (lastTime > 0) {
            params.put("syncTime", lastTime);
        }
        params.put("page", pageIndex);
        // This page size of 20 must match the 20 used to compute maxPage in the callback below.
        params.put("size", 20);
        // Quotes are stripped only for the request, so "'A','B'" is sent as "A,B"; the quoted form
        // is still passed on to the database calls.
        params.put("type", typeStr.replaceAll("'", ""));
        Logger.d(TAG, "开始获取RookieModel数据params=》" + params.toString());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //网络请求
                HttpApiClient.getByAccessToken(BaseApp.getInstance(),
                        "joy-football/trains", params, new ApiResponseHandler() {
                            @Override
                            public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                                super.onResponse(success, response, errorCode);
                                if (success) {
                                    //分页
                                    int nextPage = pageIndex;
                                    int maxPage = 0;
                                    //获取数据
                                    JsonObject jsonObject = response.getAsJsonObject("data");
                                    JsonElement content = jsonObject.get("content");
                                    int total = jsonObject.getAsJsonPrimitive("total").getAsInt();
                                    maxPage = total / 20;
                                    // Rounds the page count up: a total of 45 gives 45 / 20 = 2
                                    // with remainder 5, so maxPage is 3; a total of 40 gives
                                    // exactly 2, and a total of 0 gives 0.
                                    maxPage = (total % 20) > 0 ? (maxPage + 1) : maxPage;
                                    //解析json
                                    List<RookieModel> rookieModels = null;
                                    if (content != null) {
                                        rookieModels = new Gson().fromJson(content,
                                                new TypeToken<List<RookieModel>>() {
                                                }.getType());
                                        //将数据保存至本地
                                        final List<RookieModel> finalRookieModels = rookieModels;
                                        // Records are inserted on a pool thread, so the next page
                                        // request below can go out before this insert completes.
                                        mExecutorService.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (finalRookieModels != null && finalRookieModels.size() > 0) {
                                                    mRookieTrainDbHelper.insertByModels(finalRookieModels);
                                                }
                                            }
                                        });
                                    }
                                    //进行连续请求
                                    if (maxPage > 0 && pageIndex < maxPage) {
                                        pullDataSync(++nextPage, lastTime, typeStr);
                                    } else {
                                        Logger.d(TAG, "获取RookieModel数据结束！");
                                        // Upload of local records starts only after the last page
                                        // has been handled, using the same quoted type string.
                                        pushDataSync(typeStr);
                                    }
                                } else {
                                    // A failed page ends the pull without ever calling
                                    // pushDataSync.
                                    Logger.e(TAG, "获取RookieModel数据失败！");
                                }
                            }
                        });
            }
        });

    }


}
