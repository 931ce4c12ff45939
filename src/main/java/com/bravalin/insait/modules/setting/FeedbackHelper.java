/*
 * Sends feedback text and a reply email as JSON to the feedback endpoint through HttpApiClient's
 * access-token post, then reports one success flag to an optional callback. The flag is true only
 * when the request succeeded and the response's "code" field reads as false.
 */
package com.bravalin.insait.modules.setting;

import android.content.Context;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈请求
 */
public class FeedbackHelper {
    protected Context mContext;

    public FeedbackHelper(Context context) {
        this.mContext = context;
    }

    /**
     * 提交反馈信息
     *
     * @param description      反馈内容
     * @param email            邮箱
     * @param feedbackCallback 回调
     */
    public void submitDescription(final String description, final String email, final FeedbackHelperCallback feedbackCallback) {
        // The request body keys are "email" and "feedback".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("feedback", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpApiClient.postByAccessToken(mContext, "joy-football/user/feedback", jsonObject, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject jsonObject, ErrorCode error) {
                super.onResponse(success, jsonObject, error);
                // This jsonObject is the response and hides the request object of the same name.
                // Success needs both transport success and a false "code"; every other outcome
                // reports false.
                boolean feedSuccess = false;
                if (success) {
                    boolean isError = jsonObject.get("code").getAsBoolean();
                    if (!isError) {
                        feedSuccess = true;
                    }
                }

                // A null callback is allowed, in which case the result is dropped.
                if (feedbackCallback != null) {
                    feedbackCallback.onFeedbackSubmit(feedSuccess);
                }
            }
        });

    }

    public interface FeedbackHelperCallback {
        /**
         * 反馈回调
         *
         * @param isSuccess 是否提交成功
         */
        void onFeedbackSubmit(boolean isSuccess);
    }
}
