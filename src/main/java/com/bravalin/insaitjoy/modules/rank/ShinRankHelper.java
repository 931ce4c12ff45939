/*
 * Fetches shin guard ranking lists and a single player's training record from the HTTP API, parses
 * the data object with Gson and reports results through RankHelperCallback. A successful composite
 * request with no city or birthday filter is saved in SpUtils under rank_last_composite, and
 * getNormalList replays that saved copy. Both request methods call HttpApiClient.cancelRequest
 * with the context before issuing a new request, inside a shared lock. Each handled response ends
 * in a callback call whose model is null when the request fails or the data field is missing.
 */
package com.bravalin.insaitjoy.modules.rank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoy.modules.rank.entity.PlayerTrainModel;
import com.bravalin.insaitjoy.modules.rank.entity.RankModel;
import com.bravalin.insaitjoy.modules.rank.entity.RankScoreType;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 排行榜 逻辑处理
 */
public class ShinRankHelper {

    private static final String TAG = "ShinRankHelper";

    protected Context mContext;
    /**
     * Serializes building and sending requests between the two request methods; response handling
     * runs outside the lock.
     */
    protected final Object mRequestLock = new Object();
    protected RankHelperCallback mRankHelperCallback;
    /**
     * Used only to show the failure tip on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public ShinRankHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 获取排行榜数据
     */
    public void getRankList(final String city, final String age, final RankScoreType type) {
        synchronized (mRequestLock) {
            // 取消任务
            HttpApiClient.cancelRequest(mContext);
            RequestParams param = new RequestParams();
            // Empty or null filters are left out of the parameters. type must not be null: it is
            // sent as its toString() value and also passed back in the callback.
            if (!TextUtils.isEmpty(city)) {
                param.put("cityId", city);
            }
            if (!TextUtils.isEmpty(age)) {
                param.put("birthday", age);
            }
            param.put("type", type.toString());
            Logger.d(TAG, "获取排行榜参数" + param.toString());
            HttpApiClient.getByAccessToken(mContext, "joy-shinguard/rank", param, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean success, JsonObject jsonResponse, ErrorCode errorCode) {
                    super.onResponse(success, jsonResponse, errorCode);
                    RankModel rankModel = null;
                    if (success && jsonResponse != null) {
                        Logger.d(TAG, "获取排行榜数据成功！");
                        JsonObject data = null;
                        // 获取数据对象
                        try {
                            data = jsonResponse.getAsJsonObject("data");
                        } catch (Exception de) {
                            data = null;
                        }
                        if (data != null) {
                            //解析对象
                            Gson gson = new Gson();
                            Type modelType = new TypeToken<RankModel>() {
                            }.getType();
                            rankModel = gson.fromJson(data, modelType);
                            if (rankModel != null) {
                                // Only the unfiltered composite list is saved, which matches what
                                // getNormalList reports as COMPOSITE. The saved text is the raw
                                // data JSON, so the filter flags set below are not part of it.
                                if (type == RankScoreType.COMPOSITE && TextUtils.isEmpty(city) && TextUtils.isEmpty(age)) {
                                    // 保存当前数据
                                    SpUtils.getInstance().putString("rank_last_composite", data.toString());
                                }
                                // Flags record which filters this response used; each is true when
                                // its argument was non-empty.
                                rankModel.setLikeBirthday(!TextUtils.isEmpty(age));
                                rankModel.setLikeCity(!TextUtils.isEmpty(city));
                            } else {
                                Logger.e(TAG, "排行榜数据解析错误，rankModels=null");
                            }
                        } else {
                            Logger.e(TAG, "排行榜数据items为null");
                        }
                    } else {
                        // The failure path relies on a non-null errorCode for both the log and the
                        // tip. The tip is posted to the main thread.
                        Logger.e(TAG, String.format("获取%s排行榜数据失败,%s", type.label, errorCode.getDescription()));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TipHelper.showWarnTip(mContext, errorCode.getDescription());
                            }
                        });
                    }
                    // Reached on every path through this handler, with rankModel null unless
                    // parsing produced a model.
                    if (mRankHelperCallback != null) {
                        mRankHelperCallback.onResponseRankList(rankModel, type);
                    }
                }
            });
        }
    }

    /**
     * 从缓存文件获取数据
     */
    public void getNormalList() {
        // Runs synchronously on the caller's thread. With no saved string the callback still fires
        // with null, which the fragment shows as the empty view.
        RankModel rankModel = null;
        String str = SpUtils.getInstance().getString("rank_last_composite", null);
        if (!TextUtils.isEmpty(str)) {
            Gson gson = new Gson();
            Type type = new TypeToken<RankModel>() {
            }.getType();
            rankModel = gson.fromJson(str, type);
        }
        if (mRankHelperCallback != null) {
            mRankHelperCallback.onResponseRankList(rankModel, RankScoreType.COMPOSITE);
        }
    }

    /**
     * 用户表现数据
     *
     * @param trainId 训练ID
     */
    public void getPlayerTrainRecord(final String trainId) {
        synchronized (mRequestLock) {
            // 取消任务
            HttpApiClient.cancelRequest(mContext);
            RequestParams param = new RequestParams();
            // trainId is sent both in the request path and as a query parameter.
            param.put("trainId", trainId);
            Logger.d(TAG, "获取球员表现记录参数" + param.toString());

            HttpApiClient.getByAccessToken(mContext, "joy-shinguard/trains/" + trainId, param, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean success, JsonObject jsonResponse, ErrorCode errorCode) {
                    super.onResponse(success, jsonResponse, errorCode);
                    PlayerTrainModel playerTrainModel = null;
                    if (success && jsonResponse != null) {
                        JsonObject data = null;
                        try {
                            data = jsonResponse.getAsJsonObject("data");
                        } catch (Exception de) {
                            data = null;
                        }
                        if (data != null) {
                            // 解析数据
                            Gson gson = new Gson();
                            Type type = new TypeToken<PlayerTrainModel>() {
                            }.getType();
                            playerTrainModel = gson.fromJson(data, type);
                            Logger.e(TAG, "获取球员表现记录成功");
                        } else {
                            Logger.e(TAG, "获取球员表现记录失败 data = null");
                        }
                    } else {
                        Logger.e(TAG, "获取球员表现记录失败 data = null");
                    }
                    // Called with null when the request fails or the data field is missing.
                    if (mRankHelperCallback != null) {
                        mRankHelperCallback.onResponsePlayerTrain(playerTrainModel);
                    }
                }
            });
        }
    }

    /**
     * Only one callback is held: a later call replaces it, and null stops results from being
     * reported.
     */
    public void setRankHelperCallback(RankHelperCallback callback) {
        this.mRankHelperCallback = callback;
    }

    public interface RankHelperCallback {

        /**
         * 获取排名列表
         */
        void onResponseRankList(RankModel rankModel, RankScoreType type);

        /**
         * 获取球员表现
         */
        void onResponsePlayerTrain(PlayerTrainModel playerTrainModel);
    }
}
