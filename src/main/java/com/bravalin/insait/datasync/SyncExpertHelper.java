/*
 * Pulls changed training records from joy-football/trains into the ExpertTrainDbHelper store, then
 * pushes local records back in batches. syncAllType sends the types from
 * getTrainTypesByDifficulty(3) as a quoted list into a paged GET of 20 records per page, filtered
 * by the last stored update time. Each page is inserted on the thread pool, and reaching the final
 * page starts pushDataSync for the same types. Pushing repeats POST, flag and re-query until
 * nothing is returned or a request fails. A separate single-record upload reports its result
 * through SyncExpertHelperCallback.
 */
package com.bravalin.insait.datasync;

import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.datasync.model.ExpertModel;
import com.bravalin.insait.datasync.model.UpdateModel;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncExpertHelper {
    public static final String TAG = SyncExpertHelper.class.getSimpleName();

    /**
     * Holds the local records for both directions of the sync: inserts and last-time reads for the
     * pull, queries and sync flags for the push.
     */
    protected ExpertTrainDbHelper mExpertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
    /**
     * Requests are started from the main looper via this handler, never directly from the caller's
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached pool for the database work of this instance; each helper creates its own.
     */
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * Fetches the next batch, with 30 passed as the limit, for the quoted type string. An empty or
     * null list ends the push loop without a request.
     */
    public void pushDataSync(String type){
        List<ExpertModel> advancedModels = mExpertTrainDbHelper.queryUnLoadList(30,type);
        if(advancedModels == null || advancedModels.size() == 0) {
            Logger.d(TAG, "批量上传ExpertModel数据结束！");
            return;
        }
        runPushData(advancedModels,true,type);
    }
    /**
     * Single-record upload: the model is sent as a one-element JSON array and the optional
     * callback gets the outcome.
     */
    public void runPushData(final ExpertModel advancedModel, final SyncExpertHelperCallback callback){
        final List<ExpertModel> advancedModels = new ArrayList<>();
        advancedModels.add(advancedModel);
        final String json = new Gson().toJson(advancedModels);
        Logger.d(TAG,"开始上传ExpertModel球数据！="+json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpApiClient.postByAccessToken(BaseApp.getInstance(),"joy-football/trains", json, new ApiResponseHandler(){
                    @Override
                    public void onResponse(boolean success, JsonObject result, ErrorCode errorCode) {
                        super.onResponse(success, result, errorCode);
                        UpdateModel updateModel = null;
                        if(success) {
                            mExecutorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag is written asynchronously, so the callback can run
                                    // before this record is marked.
                                    mExpertTrainDbHelper.updateSyncFlag(advancedModels,true);
                                }
                            });
                            // If the response lacks "data", the callback still gets success true
                            // but a null UpdateModel.
                            JsonObject jsonDataObject = result.getAsJsonObject("data");
                            if(jsonDataObject != null){
                                updateModel = new Gson().fromJson(jsonDataObject,new TypeToken<UpdateModel>(){}.getType());
                            }
                            Logger.d(TAG,"上传ExpertModel数据成功！");
                        }else{
                            Logger.e(TAG,"上传ExpertModel数据失败！");
                        }
                        // The callback is called whether or not the upload succeeded, with a null
                        // model on failure.
                        if(callback != null){
                            callback.onResponseResult(success,updateModel);
                        }
                    }
                });
            }
        });
    }
    /**
     * Batch POST used by pushDataSync; when isContinue is true, each successful batch leads to the
     * next query.
     */
    private void runPushData(final List<ExpertModel> advancedModels,final boolean isContinue,final String types){
        final String json = new Gson().toJson(advancedModels);
        Logger.d(TAG,"开始批量上传ExpertModel球数据！="+json);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpApiClient.postByAccessToken(BaseApp.getInstance(),"joy-football/trains", json, new ApiResponseHandler(){
                    @Override
                    public void onResponse(boolean success, JsonObject result, ErrorCode errorCode) {
                        super.onResponse(success, result, errorCode);
                        if(success) {
                            mExecutorService.execute(new Runnable() {
                                @Override
                                public void run() {
                                    mExpertTrainDbHelper.updateSyncFlag(advancedModels,true);
                                    // The next batch is queried only after this batch is flagged.
                                    if(isContinue) {
                                        pushDataSync(types);
                                    }
                                }
                            });
                            UpdateModel updateModel = null;
                            JsonObject jsonDataObject = result.getAsJsonObject("data");
                            if(jsonDataObject != null){
                                updateModel = new Gson().fromJson(jsonDataObject,new TypeToken<UpdateModel>(){}.getType());
                            }
                        }else{
                            // A failed batch stays unflagged and the loop ends here, with no
                            // retry.
                            Logger.e(TAG,"批量上传ExpertModel数据失败！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins the types from getTrainTypesByDifficulty(3) as quoted, comma-separated names and
     * begins pulling at page 1.
     */
    public void syncAllType(){
        StringBuffer sb = new StringBuffer();
        List<ETrainType> types = ETrainType.getTrainTypesByDifficulty(3);
        Iterator<ETrainType> it = types.iterator();
        while (it.hasNext()){
            ETrainType type = it.next();
            // Each type adds a leading comma, for example ",'X','Y'" for two types.
            sb.append(",'" + type.toString() + "'");
        }
        // substring(1) drops that first comma, leaving "'X','Y'" for the database helper and the
        // request.
        pullDataSync(1, sb.toString().substring(1));
    }
    /**
     * The last update time comes from the database, so it is read on the pool thread before the
     * page request is built.
     */
    public void pullDataSync(int pageIndex, final String types){
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                long lastTime = mExpertTrainDbHelper.queryLastUpdateTime(types);

                pullDataSync(pageIndex, lastTime,types);
            }
        });
    }

    /**
     * Fetches one page of up to 20 records newer than lastTime and either chains to the next page
     * or starts the push.
     */
    public void pullDataSync(final int pageIndex, final long lastTime, final String types){
        final RequestParams params = new RequestParams();

        // syncTime is left out when lastTime is not positive, so the server returns records
        // without a time filter.
        if(lastTime > 0) {
            params.put("syncTime", lastTime);
        }

        params.put("page", pageIndex);
        params.put("size", 20);
        // Quotes are stripped for the request, so "'X','Y'" is sent as X,Y.
        params.put("type",types.replaceAll("'",""));

        Logger.d(TAG,"开始获取expertModel数据params=》"+params.toString());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/trains",params, new ApiResponseHandler() {
                    @Override
                    public void onResponse(boolean success, JsonObject result, ErrorCode errorCode) {
                        super.onResponse(success, result, errorCode);
                        if (success) {
                            JsonObject dataObject = result.getAsJsonObject("data");
                            JsonElement jsonElement = dataObject.get("content");
                            int total = dataObject.getAsJsonPrimitive("total").getAsInt();
                            int page = pageIndex;

                            // The page count is rounded up: a total of 41 gives 2 from the
                            // division and 1 for the remainder, so 3.
                            int pageCount = total/20;
                            if(total % 20 > 0){
                                pageCount += 1;
                            }

                            if (jsonElement != null) {
                                final List<ExpertModel> advancedModels = new Gson().fromJson(jsonElement, new TypeToken<List<ExpertModel>>() {
                                }.getType());

                                // Pages are stored asynchronously. Neither the next request nor
                                // the push waits for this insert.
                                mExecutorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(advancedModels != null && advancedModels.size() > 0) {
                                            mExpertTrainDbHelper.insertByModels(advancedModels);
                                        }
                                    }
                                });
                            }

                            // The pull ends when the current page reaches the page count, for
                            // example page 3 of 3, or at once when the total is 0.
                            if(pageCount <= 0 || pageIndex >= pageCount){
                                Logger.d(TAG,"获取expertModel数据结束！");
                                //sync data
                                pushDataSync(types);
                            }else{
                                // lastTime is carried forward unchanged, so later pages use the
                                // filter of the first request.
                                pullDataSync(page+1,lastTime,types);
                            }

                        } else {
                            Logger.e(TAG,"获取expertModel数据失败！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives the single-record upload result: success, plus the parsed "data" object or null.
     */
    public interface SyncExpertHelperCallback{
        public void onResponseResult(boolean success,final UpdateModel result);
    }
}
