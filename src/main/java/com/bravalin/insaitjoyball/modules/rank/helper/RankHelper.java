/*
 * Fetches ranking lists and single training records from the server and reports each result to the
 * one RankHelperCallback set with setRankHelperCallback. Each network method calls
 * HttpApiClient.cancelRequest with mContext before it issues its own request. Rankings fetched
 * without a city or birthday filter are also saved as raw JSON through SpUtils, with one key for
 * each ranking kind. getNormalList and getActivityNormalList replay that saved JSON without a
 * network call. The callback gets null when a request fails or its body cannot be parsed, and a
 * failed ranking request also shows a warning tip on the main thread.
 */
package com.bravalin.insaitjoyball.modules.rank.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.rank.entity.PlayerTrainModel;
import com.bravalin.insaitjoyball.modules.rank.entity.RankModel;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

public class RankHelper {

    private static final String TAG = "ShinRankHelper";
    /**
     * Holding this lock keeps the cancel, build and send steps of one call from interleaving with
     * another thread's call; the response callbacks run outside it.
     */
    protected Object mRequestLock = new Object();
    protected Context mContext;
    /**
     * This handler is bound to the main looper so the warning tips are shown on the UI thread,
     * whichever thread runs the response callback.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one callback is held at a time; if it is null, results are simply dropped.
     */
    protected RankHelperCallback mRankHelperCallback;

    public RankHelper(Context context) {
        this.mContext = context;
    }

    /**
     * cityId and birthday are optional filters, and an empty or null value leaves that parameter
     * out. type is always sent and is handed back to the callback as its key.
     */
    public void getRankList(final String cityId, final String birthday, final String type) {
        synchronized (mRequestLock) {
            HttpApiClient.cancelRequest(mContext);
            RequestParams request_params = new RequestParams();
            // The current player's id from BaseApp goes with every ranking request.
            request_params.put("playerId", BaseApp.getInstance().getUserId_2());
            if (!TextUtils.isEmpty(cityId)) {
                request_params.put("regionId", cityId);
            }
            if (!TextUtils.isEmpty(birthday)) {
                request_params.put("birthday", birthday);
            }
            request_params.put("type", type);
            Logger.d(TAG, "获取成就排行榜参数" + request_params.toString());
            HttpApiClient.getByAccessToken(mContext, "joy-football/ranking/attainment", request_params, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean isSuccess, JsonObject data, ErrorCode errCode) {
                    super.onResponse(isSuccess, data, errCode);
                    RankModel rankModels = null;
                    if (isSuccess && data != null) {
                        Logger.d(TAG, "获取排行榜数据成功！");
                        JsonObject items = null;
                        try {
                            // Gson's getAsJsonObject throws when "data" is present but is not an
                            // object, for example an array; the catch leaves items null so the
                            // null branch logs it.
                            items = data.getAsJsonObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (items != null) {
                            rankModels = new Gson().fromJson(items, new TypeToken<RankModel>() {
                            }.getType());
                            if (rankModels != null) {
                                // Only the unfiltered list is saved, so getNormalList replays the
                                // overall ranking and never a city or birthday one. The raw JSON
                                // is saved rather than the model, so a replayed model has both
                                // flags false.
                                if (TextUtils.isEmpty(cityId) && TextUtils.isEmpty(birthday)) {
                                    SpUtils.getInstance().putString("RANK_LAST_COMPOSITE", items.toString());
                                }
                                // The flags are set after saving, so they describe this response's
                                // filters only.
                                rankModels.setLikeBirthday(!TextUtils.isEmpty(birthday));
                                rankModels.setLikeCity(!TextUtils.isEmpty(cityId));
                            } else {
                                Logger.e(TAG, "排行榜数据解析错误，rankModels=null");
                            }
                        } else {
                            Logger.e(TAG, "排行榜数据items为null");
                        }
                    } else {
                        // This branch is also reached when the call reported success but data was
                        // null.
                        Logger.e(TAG, String.format("获取%s排行榜数据失败,%s", type, errCode.getDescription()));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TipHelper.showWarnTip(mContext, errCode.getDescription());
                            }
                        });
                    }
                    // This runs on every outcome, so the callback always gets the requested type,
                    // with a null model after a failure, a non-object body or a failed parse.
                    if (mRankHelperCallback != null) {
                        mRankHelperCallback.onResponseRankList(rankModels, type);
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as getRankList but uses the activity endpoint and its own cache key,
     * so the two saved lists never overwrite each other.
     */
    public void getActivityRankList(final String cityId, final String birthday, final String type) {
        synchronized (mRequestLock) {
            HttpApiClient.cancelRequest(mContext);
            RequestParams request_params = new RequestParams();
            request_params.put("playerId", BaseApp.getInstance().getUserId_2());
            if (!TextUtils.isEmpty(cityId)) {
                request_params.put("regionId", cityId);
            }
            if (!TextUtils.isEmpty(birthday)) {
                request_params.put("birthday", birthday);
            }
            request_params.put("type", type);
            Logger.d(TAG, "获取成就排行榜参数" + request_params.toString());
            HttpApiClient.getByAccessToken(mContext, "joy-football/ranking/activity", request_params, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean isSuccess, JsonObject data, ErrorCode errCode) {
                    super.onResponse(isSuccess, data, errCode);
                    RankModel rankModels = null;
                    if (isSuccess && data != null) {
                        Logger.d(TAG, "获取排行榜数据成功！");
                        JsonObject items = null;
                        try {
                            items = data.getAsJsonObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (items != null) {
                            rankModels = new Gson().fromJson(items, new TypeToken<RankModel>() {
                            }.getType());
                            if (rankModels != null) {
                                if (TextUtils.isEmpty(cityId) && TextUtils.isEmpty(birthday)) {
                                    // Uses a separate key from the attainment ranking, so a replay
                                    // of one kind never returns the other.
                                    SpUtils.getInstance().putString("RANK_ACTIVITY_LAST_COMPOSITE", items.toString());
                                }
                                rankModels.setLikeBirthday(!TextUtils.isEmpty(birthday));
                                rankModels.setLikeCity(!TextUtils.isEmpty(cityId));
                            } else {
                                Logger.e(TAG, "排行榜数据解析错误，rankModels=null");
                            }
                        } else {
                            Logger.e(TAG, "排行榜数据items为null");
                        }
                    } else {
                        Logger.e(TAG, String.format("获取%s排行榜数据失败,%s", type, errCode.getDescription()));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TipHelper.showWarnTip(mContext, errCode.getDescription());
                            }
                        });
                    }
                    if (mRankHelperCallback != null) {
                        mRankHelperCallback.onResponseRankList(rankModels, type);
                    }
                }
            });
        }
    }

    public void getNormalList() {
        // Reads the last saved unfiltered attainment ranking; missing or empty storage gives a
        // null model. The key passed to the callback is null, whereas network results carry the
        // requested type.
        String string = SpUtils.getInstance().getString("RANK_LAST_COMPOSITE", null);
        RankModel rankModels = null;
        if (!TextUtils.isEmpty(string)) {
            rankModels = new Gson().fromJson(string, new TypeToken<RankModel>() {
            }.getType());
        }
        if (mRankHelperCallback != null) {
            mRankHelperCallback.onResponseRankList(rankModels, null);
        }
    }

    public void getActivityNormalList() {
        // Works like getNormalList but reads the activity ranking's saved JSON.
        String string = SpUtils.getInstance().getString("RANK_ACTIVITY_LAST_COMPOSITE", null);
        RankModel rankModels = null;
        if (!TextUtils.isEmpty(string)) {
            rankModels = new Gson().fromJson(string, new TypeToken<RankModel>() {
            }.getType());
        }
        if (mRankHelperCallback != null) {
            mRankHelperCallback.onResponseRankList(rankModels, null);
        }
    }

    /**
     * trainId is both sent as a parameter and added to the path; for example, "42" requests
     * joy-football/trains/42 with trainId=42.
     */
    public void getPlayerTrainRecord(final String trainId) {
        synchronized (mRequestLock) {
            HttpApiClient.cancelRequest(mContext);
            RequestParams request_params = new RequestParams();
            request_params.put("trainId", trainId);
            Logger.d(TAG, "获取球员表现记录参数" + request_params.toString());
            HttpApiClient.getByAccessToken(mContext, "joy-football/trains/" + trainId, request_params, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean isSuccess, JsonObject data, ErrorCode errCode) {
                    super.onResponse(isSuccess, data, errCode);
                    PlayerTrainModel playerTrainModel = null;
                    if (isSuccess && data != null) {
                        JsonObject itemsObj = null;
                        try {
                            // A non-object "data" throws here; the exception is ignored and
                            // itemsObj stays null, which leads to the failure log below.
                            itemsObj = data.getAsJsonObject("data");
                        } catch (Exception ex) {
                        }
                        if (itemsObj != null) {
                            playerTrainModel = new Gson().fromJson(itemsObj, new TypeToken<PlayerTrainModel>() {
                            }.getType());
                            Logger.e(TAG, "获取球员表现记录成功");
                        } else {
                            Logger.e(TAG, "获取球员表现记录失败 data = null");
                        }
                    } else {
                        Logger.e(TAG, "获取球员表现记录失败 data = null");
                    }
                    // The callback receives null after any failure; unlike the ranking requests,
                    // this path shows no warning tip.
                    if (mRankHelperCallback != null) {
                        mRankHelperCallback.onResponsePlayerTrain(playerTrainModel);
                    }
                }
            });
        }
    }


    /**
     * Replaces any earlier callback, so only the last one set receives results, including results
     * of requests that are still in flight.
     */
    public void setRankHelperCallback(RankHelperCallback rankHelperCallback) {
        this.mRankHelperCallback = rankHelperCallback;
    }

    public interface RankHelperCallback {
        void onResponseRankList(RankModel rankModels, String key);

        void onResponsePlayerTrain(PlayerTrainModel playerTrainModel);
    }
}
