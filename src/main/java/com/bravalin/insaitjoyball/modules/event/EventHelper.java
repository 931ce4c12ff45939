/*
 * Serializes a training model to JSON with Gson and posts it to the given URL with the access
 * token, passing only the success flag to an optional callback. A null model or empty URL returns
 * at once without calling the callback.
 */
package com.bravalin.insaitjoyball.modules.event;

import android.text.TextUtils;

import com.bravalin.insait.datasync.model.ITrainModel;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class EventHelper {
    public static final String TAG = "EventHelper";

    public static void runPushData(ITrainModel trainModel, String eventUrl, final EventHelperCallback callback) {
        if (trainModel == null) {
            return;
        }

        if (TextUtils.isEmpty(eventUrl)) {
            return;
        }

        // Gson serializes the model's runtime class, so every non-transient field of the concrete
        // object goes into the body, with null fields left out by default.
        Gson gson = new Gson();
        String datasObj = gson.toJson(trainModel);
        Logger.d(TAG, "runPushData " + datasObj);
        Logger.d(TAG, "url " + eventUrl);

        // The response data and error code are dropped; the callback sees only whether the request
        // succeeded.
        HttpApiClient.postByAccessTokenComplete(BaseApp.getInstance(), eventUrl, datasObj, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject data, ErrorCode errorCode) {
                super.onResponse(success, data, errorCode);
                if (callback != null) {
                    callback.onResponseResult(success);
                }
            }
        });
    }


    public interface EventHelperCallback {
        void onResponseResult(boolean isSuccess);
    }
}
