/*
 * Sends one shin-guard training record to the server's performance endpoint for a given activity
 * and reports whether the request succeeded. pushEventDataSync wraps the record in a one-element
 * list, and runPushData turns that list into JSON on the caller's thread. It then posts the HTTP
 * call to the main looper. The response goes to the callback registered through
 * setEventShinSyncHelperCallback, and it is dropped when no callback is set.
 */
package com.bravalin.insaitjoy.modules.event;

import android.os.Handler;
import android.os.Looper;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.BaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventShinSyncHelper {
    public static final String TAG = EventShinSyncHelper.class.getSimpleName();

    /**
     * Bound to the main looper, so the request always starts on the UI thread, whichever thread
     * calls pushEventDataSync.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected EventShinSyncHelperCallback mEventShinSyncHelperCallback;

    /**
     * The record is put in a list so the body is a JSON array even for one record.
     */
    public void pushEventDataSync(final int activityId, ShinTrainModel shinTrainModel) {
        List<ShinTrainModel> list = new ArrayList<>();
        list.add(shinTrainModel);
        runPushData(activityId, list);
    }

    private void runPushData(final int activityId, final List<ShinTrainModel> list) {
        // The JSON string is built before posting, so it holds the model's field values as they
        // were at call time.
        final String content = new Gson().toJson(list);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example, activityId 42 gives "joy-club/shinguard/activities/42/performance".
                String record_end_point = String.format("joy-club/shinguard/activities/%d/performance", activityId);
                HttpApiClient.postByAccessToken(BaseApp.getInstance(), record_end_point, content, new ApiResponseHandler() {
                    @Override
                    public void onResponse(boolean isSuccess, JsonObject response, ErrorCode error) {
                        super.onResponse(isSuccess, response, error);
                        // The field is read when the response arrives, so a callback set after the
                        // push but before the reply still receives it.
                        if (mEventShinSyncHelperCallback != null) {
                            mEventShinSyncHelperCallback.onSyncResponse(isSuccess);
                        }
                    }
                });
            }
        });
    }

    public void setEventShinSyncHelperCallback(EventShinSyncHelperCallback eventShinSyncHelperCallback) {
        mEventShinSyncHelperCallback = eventShinSyncHelperCallback;
    }

    public interface EventShinSyncHelperCallback {
        void onSyncResponse(boolean isSuccess);
    }


}
