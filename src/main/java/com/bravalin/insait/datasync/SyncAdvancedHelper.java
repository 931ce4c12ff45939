/*
 * Keeps one set of training records in step between the local AdvancedTrainDbHelper store and the
 * joy-football/trains endpoint, first pulling server changes and then pushing local records.
 * syncAllType builds a quoted list of train types and starts a paged pull. The pull reads the last
 * stored update time, fetches pages of 20 and inserts them, and after the last page hands the same
 * type list to pushDataSync. The push sends batches by POST and flags each batch as synced before
 * querying the next, until a query comes back empty or a request fails. HTTP calls are posted to
 * the main looper, while database writes run on the instance's cached thread pool.
 */
package com.bravalin.insait.datasync;

import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.datasync.model.AdvancedModel;
import com.bravalin.insait.datasync.model.UpdateModel;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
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

public class SyncAdvancedHelper {
    public static final String TAG = SyncAdvancedHelper.class.getSimpleName();

    /**
     * Database helper shared by the pull, which inserts and reads the last update time, and the
     * push, which queries and flags records.
     */
    protected AdvancedTrainDbHelper mAdvancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
    /**
     * Every HTTP request in this class is started from a runnable posted to this main-looper
     * handler.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs database work off the calling thread; each SyncAdvancedHelper instance creates its own
     * pool.
     */
    protected ExecutorService mExecutorService = Executors.newCachedThreadPool();

    /**
     * One step of the batch push loop: it asks for up to 30 records of the given types, passing 30
     * as the limit to queryUnLoadList. A null or empty result is how the loop normally ends.
     */
    public void pushDataSync(String type){
        List<AdvancedModel> advancedModels = mAdvancedTrainDbHelper.queryUnLoadList(30,type);
        if(advancedModels == null || advancedModels.size() == 0) {
            Logger.d(TAG, "批量上传AdvancedModel数据结束！");
            return;
        }
        runPushData(advancedModels,true,type);
    }
    /**
     * Uploads a single record outside the batch loop and reports the outcome to the optional
     * callback instead of continuing to another batch.
     */
    public void runPushData(final AdvancedModel advancedModel,final SyncAdvancedHelperCallback callback){
        final List<AdvancedModel> advancedModels = new ArrayList<>();
        advancedModels.add(advancedModel);
        final String json = new Gson().toJson(advancedModels);
        Logger.d(TAG,"开始上传AdvancedModel球数据！="+json);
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
                                    // Only the one record wrapped in the list is flagged, and this
                                    // runs asynchronously, so the callback may fire before the
                                    // flag is written.
                                    mAdvancedTrainDbHelper.updateSyncFlag(advancedModels,true);
                                }
                            });
                            // A response without a "data" object leaves updateModel null even
                            // though the upload succeeded.
                            JsonObject jsonDataObject = result.getAsJsonObject("data");
                            if(jsonDataObject != null){
                                updateModel = new Gson().fromJson(jsonDataObject,new TypeToken<UpdateModel>(){}.getType());
                            }
                            Logger.d(TAG,"上传"+advancedModel.type+"数据成功！");
                        }else{
                            Logger.e(TAG,"上传"+advancedModel.type+"数据失败！");
                        }
                        // The callback fires on both success and failure; on failure updateModel
                        // is always null.
                        if(callback != null){
                            callback.onResponseResult(success,updateModel);
                        }
                    }
                });
            }
        });
    }
    /**
     * Batch upload used only by pushDataSync; isContinue decides whether a successful batch
     * triggers the next query.
     */
    private void runPushData(final List<AdvancedModel> advancedModels,final boolean isContinue,final String types){
        final String json = new Gson().toJson(advancedModels);
        Logger.d(TAG,"开始批量上传AdvancedModel球数据！="+json);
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
                                    mAdvancedTrainDbHelper.updateSyncFlag(advancedModels,true);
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
                            // On failure nothing is flagged and pushDataSync is not called again,
                            // so the loop stops at this batch.
                            Logger.e(TAG,"批量上传"+types+"数据失败！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a comma-separated, single-quoted list of every type that
     * getAllTrainTypesByDifficulty(2) returns and starts the pull at page 1.
     */
    public void syncAllType(){
        StringBuffer sb = new StringBuffer();
        List<ETrainType> types = ETrainType.getAllTrainTypesByDifficulty(2);
        Iterator<ETrainType> it = types.iterator();
        while (it.hasNext()){
            ETrainType type = it.next();
            // For types A and B the buffer becomes ",'A','B'".
            sb.append(",'" + type.toString() + "'");
        }
        // Dropping the leading comma gives "'A','B'", and this quoted form is passed on unchanged
        // to the database helper queries.
        pullDataSync(1, sb.toString().substring(1));
    }
    /**
     * Reads the last stored update time on the pool thread, because that is a database query, then
     * continues with the three-argument overload.
     */
    protected void pullDataSync(int pageIndex, final String types){
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                long lastTime = mAdvancedTrainDbHelper.queryLastUpdateTime(types);

                pullDataSync(pageIndex, lastTime,types);
            }
        });

    }

    /**
     * Requests one page of records changed since lastTime. On success it either requests the next
     * page or, after the last page, starts the push with the same type string.
     */
    public void pullDataSync(final int pageIndex, final long lastTime, final String types){
        final RequestParams params = new RequestParams();

        // A lastTime of 0 or below sends no syncTime, so the server applies no time filter.
        if(lastTime > 0) {
            params.put("syncTime", lastTime);
        }

        params.put("page", pageIndex);
        params.put("size", 20);
        // The server gets the list without quotes, so "'A','B'" is sent as "A,B".
        params.put("type",types.replaceAll("'",""));

        Logger.d(TAG,"开始获AdvancedModel取数据params=》"+params.toString());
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
                            // The total count decides the paging, so the response must carry
                            // "data.total".
                            int total = dataObject.getAsJsonPrimitive("total").getAsInt();
                            int page = pageIndex;

                            // Integer ceiling division: a total of 45 gives 45/20 = 2 plus 1 for
                            // the remainder 5, so 3 pages.
                            int pageCount = total/20;
                            if(total % 20 > 0){
                                pageCount += 1;
                            }

                            if (jsonElement != null) {
                                final List<AdvancedModel> advancedModels = new Gson().fromJson(jsonElement, new TypeToken<List<AdvancedModel>>() {
                                }.getType());

                                // The insert is queued but not awaited, so the next page request
                                // or the push can start before this page is stored.
                                mExecutorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(advancedModels != null && advancedModels.size() > 0) {
                                            mAdvancedTrainDbHelper.insertByModels(advancedModels);
                                        }
                                    }
                                });
                            }

                            // With a total of 45, page 3 reaches pageCount 3 and ends the pull. A
                            // total of 0 gives pageCount 0 and goes straight to the push.
                            if(pageCount <= 0 || pageIndex >= pageCount){
                                Logger.d(TAG,"获取AdvancedModel数据结束！");
                                pushDataSync(types);
                            }else{
                                // Every page reuses the same lastTime, so all pages share one time
                                // filter even as the inserts move the stored update time.
                                pullDataSync(page+1,lastTime,types);
                            }

                        } else {
                            Logger.e(TAG,"获取AdvancedModel数据失败！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives the result of the single-record runPushData: the success flag and the parsed "data"
     * object, or null.
     */
    public interface SyncAdvancedHelperCallback{
        public void onResponseResult(boolean success,final UpdateModel result);
    }
}
