/*
 * Runs one sync chain per call, with each step handing off to the next. The caller-facing
 * pullDataSync reads the last update time on the pool. The private pullDataSync then builds page
 * parameters and sends the request through the main-thread handler. Each answer is parsed and
 * inserted on the pool before the next page is requested. After the last page pushDataSync starts.
 * It loops through queryUnLoadList, runPushData and the flag and beat updates until nothing is
 * left. The db helper, handler, pool and callback are shared by every step. Nothing stops two
 * chains from running at once.
 */
package com.bravalin.insaitjoy.modules.train.helper;

import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoy.httpclient.ShinApiUrl;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Syncs shin-guard sessions (table train_info) with the server: pulls the pages changed since the
 * last local update, then pushes the local sessions not uploaded yet in batches of up to 30. The
 * server answers each push with the "beat" share (better than x% of players) of every session,
 * which is stored locally. Requests start on the main thread, database work runs on the pool.
 */
public class SyncTrainResultHelper {
    public static final String TAG = SyncTrainResultHelper.class.getSimpleName();
    /**
     * Used both as the request size and in the page count below, so the two stay consistent.
     */
    private static final int PAGE_SIZE = 20;
    private static final int PUSH_SIZE = 30;

    protected ShinResultDbHelper mShinResultDbHelper = new ShinResultDbHelper(BaseApp.getInstance());
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool, so each database step runs on an idle thread or a new one.
     */
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * Optional. Results are dropped when it is null.
     */
    protected SyncTrainResultHelperCallback mCallback;

    public interface SyncTrainResultHelperCallback {
        /**
         * Called once per chain: true when every batch went up, false when a request failed.
         */
        void onSyncResponse(boolean isSuccess);
    }

    /**
     * One item of the push answer.
     */
    public static class TrainResultModel {
        /**
         * Ties each beat value to the uploaded session with this id.
         */
        public String id;
        public float beat;
    }

    public void setSyncTrainResultHelperCallback(SyncTrainResultHelperCallback callback) {
        mCallback = callback;
    }

    /**
     * Pulls from the given page on, then pushes.
     */
    public void pullDataSync(final int pageIndex) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The last update time is read once per chain. Every later page reuses it, so all
                // pages query the same window.
                pullDataSync(pageIndex, mShinResultDbHelper.queryLastUpdateTime());
            }
        });
    }

    private void pullDataSync(final int pageIndex, final long lastTime) {
        final RequestParams params = new RequestParams();
        // A time of 0 or less sends no syncTime, which asks for everything.
        if (lastTime > 0) {
            params.put("syncTime", lastTime);
        }
        params.put("page", pageIndex);
        params.put("size", PAGE_SIZE);
        // The request is started on the main looper, while this method runs on a pool thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpApiClient.getByAccessToken(BaseApp.getInstance(), ShinApiUrl.SYNC_TRAINS, params, new ApiResponseHandler() {
                    @Override
                    public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                        super.onResponse(success, response, errorCode);
                        // A success without a data object also counts as a failure and ends the
                        // chain with false.
                        JsonElement dataElement = success ? response.get("data") : null;
                        if (dataElement == null || !dataElement.isJsonObject()) {
                            Logger.e(TAG, "获取护腿板训练数据失败！" + errorCode);
                            notifyResult(false);
                            return;
                        }
                        JsonObject data = dataElement.getAsJsonObject();
                        JsonElement content = data.get("content");
                        // A missing total counts as 0.
                        int total = data.has("total") ? data.get("total").getAsInt() : 0;
                        // Ceiling division: a total of 45 gives 3 pages. A total of 0 gives 0, so
                        // the first answer goes straight to the push.
                        int maxPage = (total + PAGE_SIZE - 1) / PAGE_SIZE;
                        // Missing content leaves models null, and that null is passed on to
                        // insertPullByModels.
                        final List<ShinTrainModel> models = content == null ? null
                                : new Gson().<List<ShinTrainModel>>fromJson(content, new TypeToken<List<ShinTrainModel>>() {
                        }.getType());
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // stored before the next page or the push is asked for
                                mShinResultDbHelper.insertPullByModels(models);
                                if (pageIndex < maxPage) {
                                    pullDataSync(pageIndex + 1, lastTime);
                                } else {
                                    pushDataSync();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Uploads the sessions not uploaded yet, batch after batch, until none is left.
     */
    public void pushDataSync() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                List<ShinTrainModel> models = mShinResultDbHelper.queryUnLoadList(PUSH_SIZE);
                // An empty batch ends the chain with true. This report runs on a pool thread.
                if (models.isEmpty()) {
                    Logger.d(TAG, "上传护腿板训练数据结束！");
                    notifyResult(true);
                    return;
                }
                runPushData(models);
            }
        });
    }

    private void runPushData(final List<ShinTrainModel> models) {
        // Serialized on the pool thread, before the hand-off to the main looper.
        final String json = new Gson().toJson(models);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpApiClient.postByAccessToken(BaseApp.getInstance(), ShinApiUrl.SYNC_TRAINS, json, new ApiResponseHandler() {
                    @Override
                    public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                        super.onResponse(success, response, errorCode);
                        if (!success) {
                            Logger.e(TAG, "上传护腿板训练数据失败！" + errorCode);
                            notifyResult(false);
                            return;
                        }
                        JsonElement data = response.get("data");
                        // If data is missing or not an array, results is null and is passed on to
                        // updateSyncBeat.
                        final List<TrainResultModel> results = data != null && data.isJsonArray()
                                ? new Gson().<List<TrainResultModel>>fromJson(data, new TypeToken<List<TrainResultModel>>() {
                        }.getType()) : null;
                        mExecutorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The batch is flagged before the next query, so queryUnLoadList
                                // does not return the same sessions again.
                                mShinResultDbHelper.updateSyncFlag(models, true);
                                mShinResultDbHelper.updateSyncBeat(results);
                                // Loops back through the pool. The chain ends only with an empty
                                // query or a failed request.
                                pushDataSync();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs on whichever thread reached the end: the pool for success, or the response callback for
     * a failure.
     */
    private void notifyResult(boolean isSuccess) {
        if (mCallback != null) {
            mCallback.onSyncResponse(isSuccess);
        }
    }
}
