/*
 * Fetches leaderboard data for one training mode and reports it through a callback registered on
 * the instance. fetchRank issues the player's own rank request and then the shared rank-list
 * request. Each result is parsed with Gson into BRankModel objects and passed to the callback with
 * the difficulty, where null means no data or an unsupported mode. setRankHelperCallback should be
 * called before fetchRank, because mCallback is read when each result is delivered.
 */
package com.bravalin.insaitbasketball.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitbasketball.modules.rank.BRankModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BRankHelper {
    protected Context mContext;
    /**
     * Serialises URL building and request issue between threads; the response handlers do not take
     * this lock.
     */
    protected Object mRequestLock = new Object();
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected RankHelperCallback mCallback;

    public BRankHelper(Context context) {
        mContext = context;
    }

    /**
     * Makes two separate requests that report through different callback methods. The difficulty
     * argument lets one callback serve several modes.
     */
    public void fetchRank(final byte difficulty) {
        getPlayerRank(difficulty);

        getRankList(difficulty);
    }

    private void getRankList(final byte difficulty) {
        synchronized (mRequestLock) {
            String url = BApiUrl.getRankListUrl(difficulty);
            // With no endpoint, the callback is answered synchronously with null while the lock is
            // still held.
            if (url.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onResponseRankList(null, difficulty);
                }
                return;
            }

            HttpApiClient.getByAccessToken(mContext, url, null, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                    super.onResponse(success, response, code);

                    List<BRankModel> models = null;
                    // models stays null on failure, on a null data value or when the list is
                    // missing, so receivers must handle null rather than expect an empty list.
                    if (success && response != null && !response.get("data").isJsonNull()) {
                        JsonObject data = response.getAsJsonObject("data");
                        Log.e("Brankhelper", "onResponse: "+response.get("data"));
                        if (data != null) {
                            JsonArray items = data.getAsJsonArray("list");
                            if (items != null) {
                                Gson gson = new Gson();
                                // The TypeToken subclass keeps the generic element type, so Gson
                                // builds BRankModel items instead of maps.
                                Type listType = new TypeToken<List<BRankModel>>(){}.getType();
                                models = gson.fromJson(items, listType);
                            }
                        }
                    }
                    if (mCallback != null) {
                        mCallback.onResponseRankList(models, difficulty);
                    }
                }
            });
        }
    }

    private void getPlayerRank(final byte difficulty) {
        synchronized (mRequestLock) {
            String url = BApiUrl.getPlayerRankUrl(difficulty);
            if (url.isEmpty()) {
                if (mCallback != null) {
                    mCallback.onResponsePlayerRank(null, difficulty);
                }
                return;
            }

            HttpApiClient.getByAccessToken(mContext, url, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                    super.onResponse(success, response, code);

                    BRankModel model = null;
                    if (success && response != null && !response.get("data").isJsonNull()) {
                        JsonObject data = response.getAsJsonObject("data");
                        if (data != null) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<BRankModel>(){}.getType();
                            // The whole data object is mapped onto a single BRankModel.
                            model = gson.fromJson(data, listType);
                        }
                    }
                    if (mCallback != null) {
                        mCallback.onResponsePlayerRank(model, difficulty);
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier callback. Requests already in flight deliver to whichever callback is
     * set when they complete.
     */
    public void setRankHelperCallback(RankHelperCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Both methods may receive null, and each receives the difficulty that was requested.
     */
    public interface RankHelperCallback {
        void onResponseRankList(List<BRankModel> models, byte difficulty);
        void onResponsePlayerRank(BRankModel model, byte difficulty);
    }
}
