/*
 * Loads training history for calendar views: the days in a month that have training, and the
 * trainings recorded on one day. Each static call sends an authenticated GET with a single query
 * parameter and parses the response's data array with Gson. The result goes to the callback
 * together with the month or day that was asked for, so a caller with several requests outstanding
 * can match the replies.
 */
package com.bravalin.insaitbasketball.httpclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitbasketball.modules.history.BHistoryEntity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BRecordHelper {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = "BRecordHelper";

    public static void fetchTrainingDates(Context context, final String monthDate, final RecordHelperCallback callback) {
        String url = BApiUrl.getHistoryDates();
        RequestParams params = new RequestParams();
        Log.d(TAG, "fetchTrainingDates: month " + monthDate);
        // monthDate is sent unchanged as the month query parameter.
        params.put("month", monthDate);
        HttpApiClient.getByAccessToken(context, url, params, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                super.onResponse(success, response, code);

                // The list starts empty, so a failed request reports an empty list rather than
                // null.
                List<String> dates = new ArrayList<>();
                if (success && response != null) {
                    JsonArray array = null;
                    try {
                        // getAsJsonArray throws when data is present but is not an array, for
                        // example a JSON null or an object. The catch leaves array null, and the
                        // empty list stands.
                        array = response.getAsJsonArray("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (array != null) {
                        Gson gson= new Gson();
                        Type listType = new TypeToken<List<String>>(){}.getType();
                        dates = gson.fromJson(array, listType);
                    }
                }
                if (callback != null) {
                    callback.onResponseDates(monthDate, dates);
                    Log.d(TAG, "onResponse: dates = " + dates.toString());
                }
            }
        });
    }

    /**
     * Follows the same flow as fetchTrainingDates for a single day and yields BHistoryEntity
     * items.
     */
    public static void fetchDayTrainings(Context context, final String day, final RecordHelperCallback callback) {
        String url = BApiUrl.getHistoryDays();
        RequestParams params = new RequestParams();
        Log.d(TAG, "fetchDayTrainings: day " + day);
        params.put("day", day);
        HttpApiClient.getByAccessToken(context, url, params, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                super.onResponse(success, response, code);

                List<BHistoryEntity> trainings = new ArrayList<>();
                if (success && response != null) {
                    JsonArray array = null;
                    try {
                        array = response.getAsJsonArray("data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (array != null) {
                        Gson gson= new Gson();
                        Type listType = new TypeToken<List<BHistoryEntity>>(){}.getType();
                        trainings = gson.fromJson(array, listType);
                    }
                }
                // The requested day is echoed back, so a receiver can discard replies for a day it
                // no longer shows.
                if (callback != null) {
                    callback.onResponseTrainings(day, trainings);
                }
            }
        });
    }

    /**
     * datetime is the month or day string that the request was made with.
     */
    public interface RecordHelperCallback {
        void onResponseDates(String datetime, List<String> dates);
        void onResponseTrainings(String datetime, List<BHistoryEntity> trainings);
    }
}
