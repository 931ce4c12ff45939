/*
 * Fetches one stored training result from the server and turns it into a BResultEntity for a
 * caller. fetchTraining builds the URL from the train type's difficulty and the training id, then
 * sends a GET request with the access token. The response handler parses the "data" object with
 * Gson; for difficulty 5 it parses the shootingDetails array a second time as ShootTrainEntity
 * items. When a request is sent and a callback is given, the callback gets an entity tagged with
 * the train and time type that were passed in, and the entity is empty if the request failed.
 */
package com.bravalin.insaitbasketball.httpclient;

import android.content.Context;
import android.util.Log;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BResultHelper {

    public static void fetchTraining(Context context, final ETrainType trainType, final ETrainTimeType trainTimeType, String trainID, final BResultHelperCallback helperCallback) {
        String url = BApiUrl.getTrainingUrl(trainType.difficulty, trainID);
        // An empty URL means no request is sent and no callback is ever made, so a caller waiting
        // on the callback gets nothing.
        if (url.isEmpty()) return;
        HttpApiClient.getByAccessToken(context, url, new ApiResponseHandler(){
            @Override
            public void onResponse(boolean success, JsonObject jsonObject, ErrorCode errorCode) {
                super.onResponse(success, jsonObject, errorCode);
                Log.d("", "onResponse: "+jsonObject);
                // Starting from an empty entity means a failed request or a missing "data" object
                // still hands the callback a non-null result.
                BResultEntity entity = new BResultEntity();
                if (success && jsonObject != null) {
                    JsonObject data = null;
                    try {
                        data = jsonObject.getAsJsonObject("data");
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (data != null) {
                        entity = new Gson().fromJson(data, new TypeToken<BResultEntity>() {}.getType());
                        // Difficulty 5 results carry a shootingDetails array, which is parsed
                        // explicitly into ShootTrainEntity items so the list holds that element
                        // type.
                        if (trainType.difficulty == 5 && data.get("shootingDetails").isJsonArray()) {
                            JsonArray shooting = data.getAsJsonArray("shootingDetails");
                            entity.shootingDetails = new Gson().fromJson(shooting, new TypeToken<List<ShootTrainEntity>>() {}.getType());
                        }
                    }
                }
                if (helperCallback != null) {
                    // The types come from the caller, not from the reply, so they are set even on
                    // the empty entity used after a failure.
                    entity.trainType = trainType;
                    entity.timeType = trainTimeType;
                    helperCallback.onResponseResult(entity);
                }
            }
        });
    }
    public interface BResultHelperCallback {
        void onResponseResult(BResultEntity entity);
    }

}
