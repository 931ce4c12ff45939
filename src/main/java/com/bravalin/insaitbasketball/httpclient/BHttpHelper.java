/*
 * Pulls per-mode statistics from the server and caches them locally. fetchCounts fires one count
 * request for each difficulty from 4 to 7 and stores each returned count through BSpHelper, which
 * overwrites any local increments. fetchBestValue reads a mode's best score, saves it in the
 * top-score database and hands it to the caller's callback. Both are static and use no instance
 * state.
 */
package com.bravalin.insaitbasketball.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.db.BTopDbHelper;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitbasketball.helper.BSpHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

public class BHttpHelper {
    protected Context mContext;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    public static void fetchCounts(Context context) {
        // Sends four independent requests, one each for difficulty 4, 5, 6 and 7; this loop does
        // not control the order in which they complete.
        for (int i = 4; i <= 7; i++) {
            fetchTrainingCount(context, (byte) i);
        }
    }

    /**
     * With no endpoint for the difficulty, nothing is requested and the callback is never called.
     * Otherwise, when the response arrives, the callback gets 0 on failure or a null top, and the
     * server's top value if there is one.
     */
    public static void fetchBestValue(Context context, final ETrainType trainType,
                                      final ETrainTimeType timeType, final BasketballCallback callback) {
        String url = BApiUrl.getBestUrl(trainType.difficulty);
        if (url.isEmpty()) {
            return;
        }
        RequestParams params = new RequestParams();
        String type = BHttpTypeUtil.typeWithETrainType(trainType);
        String mode = BHttpTypeUtil.modeWithETime(timeType);
        params.put("type", type);
        // mode is sent only for skill training, and only when the time type maps to HALF or
        // MINUTE.
        if (trainType.difficulty == 4
                && mode != null && !mode.isEmpty()) {
            params.put("mode", mode);
        }
        HttpApiClient.getByAccessToken(context, url, params, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                super.onResponse(success, response, code);

                int bestValue = 0;
                if (success && response != null) {
                    JsonObject data = null;
                    try {
                        data = response.getAsJsonObject("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing data object counts as no best score, so bestValue stays 0 and the
                    // database is not touched.
                    if (data == null || data.get("top").isJsonNull()) {
                        bestValue = 0;
                    } else {
                        bestValue = data.get("top").getAsInt();
                        BTopDbHelper dbHelper = new BTopDbHelper(BaseApp.getInstance());
                        // Skill-training bests are also keyed by time type, so HALF and MINUTE
                        // keep separate records. Other modes store one value per train type.
                        if (trainType.difficulty == 4) {
                            dbHelper.insertEntity(trainType, timeType, bestValue);
                        } else {
                            dbHelper.insertEntity(trainType, bestValue);
                        }
                    }
                }

                if (callback != null) {
                    callback.onResponseTop(trainType, timeType, bestValue);
                }
            }
        });
    }

    /**
     * An unknown difficulty yields an empty URL and no request is sent. On a failed response or
     * one without data, the stored count is left unchanged.
     */
    private static void fetchTrainingCount(Context context, final byte difficulty) {
        String url = BApiUrl.getCountUrl(difficulty);
        if (!url.isEmpty()) {
            HttpApiClient.getByAccessToken(context, url, new ApiResponseHandler() {
                @Override
                public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                    super.onResponse(success, response, code);

                    if (success && response != null) {
                        JsonObject data = null;
                        try {
                            data = response.getAsJsonObject("data");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (data != null) {
                            int count = data.get("count").getAsInt();
                            BSpHelper.setCount(difficulty, count);
                        }
                    }
                }
            });
        }
    }

    /**
     * top is the value from fetchBestValue, or 0 when none was found.
     */
    public interface BasketballCallback {
        void onResponseTop(ETrainType trainType, ETrainTimeType timeType, int top);
    }
}
