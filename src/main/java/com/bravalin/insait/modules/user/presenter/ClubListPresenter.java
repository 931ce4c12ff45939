/*
 * Loads the signed-in player's club list and redeems club invitation codes through the
 * authenticated HTTP client. fetchClub sends a GET for the current user id, parses the response's
 * data array into ClubModel objects with Gson, and stores them in the public mClubs list before it
 * notifies the listener. checkInviteCode posts the current user's profile to the invitation
 * endpoint. When the server answers with code 0, it refreshes mClubs by calling fetchClub with no
 * listener. Each fetch replaces mClubs rather than merging into it.
 */
package com.bravalin.insait.modules.user.presenter;

import android.app.Activity;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.user.entity.ClubModel;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubListPresenter {

    private String TAG = ClubListPresenter.class.getSimpleName();
    private Activity mActivity;

    /**
     * Every fetchClub response replaces this list. It becomes null when the request fails or data
     * is JSON null, so readers cannot assume it is at least an empty list.
     */
    public List<ClubModel> mClubs = new ArrayList<>();

    /**
     * Both requests use this single-method callback, and completionBlock receives the request's
     * success flag.
     */
    public interface ClubPresenterLinsenter {

        void completionBlock(boolean result);
    }

    public ClubListPresenter(Activity activity) {
        this.mActivity = activity;
    }


    public void fetchClub(final ClubPresenterLinsenter linsenter) {
        String url = String.format("joy-club/players/%s/organizations", BaseApp.getInstance().getUserId_2());

        HttpApiClient.getByAccessToken(mActivity, url, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject jsonObject, ErrorCode errorCode) {
                super.onResponse(success, jsonObject, errorCode);
                Logger.d(TAG, "jsonObject = " + jsonObject);


                // This stays null unless the request succeeded and data holds an array, so a
                // failed fetch clears any earlier list.
                List<ClubModel> models = null;
                if (success && !jsonObject.get("data").isJsonNull()) {
                    JsonArray clubsArray = jsonObject.getAsJsonArray("data");

                    if (clubsArray != null) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<ClubModel> type,
                        // which Gson needs in order to build ClubModel elements.
                        java.lang.reflect.Type type = new TypeToken<List<ClubModel>>() {
                        }.getType();

                        models = gson.fromJson(clubsArray, type);
                    }
                }


                mClubs = models;
                if (linsenter != null) {
                    // This passes the transport success flag, so true is reported even when data
                    // was null and mClubs ended up null.
                    linsenter.completionBlock(success);
                }

            }
        });
    }

    public void checkInviteCode(String code, final ClubPresenterLinsenter linsenter) {
        String url = String.format("joy-club/invitation/%s", code);

        JSONObject organObj = new JSONObject();

        UserInfo userInfo = BaseApp.getInstance().getUserInfo();
        try {
            // If any put throws, the stack trace is printed and the request is still sent with
            // only the fields added before it.
            organObj.put("playerId", userInfo.getUserId());
            organObj.put("name", userInfo.getName());
            organObj.put("gender", userInfo.getGender().getKey());
            organObj.put("phone", userInfo.getPhone());
            organObj.put("imgUrl", userInfo.getAvatar());

        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpApiClient.postByAccessToken(mActivity, url, organObj, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject jsonObject, ErrorCode errorCode) {
                super.onResponse(success, jsonObject, errorCode);

                boolean isSuccess = false;
                if (jsonObject != null) {
                    // Success needs both the transport flag and a numeric code of 0 in the body. A
                    // missing code or a null body counts as failure.
                    if (jsonObject.has("code")) {
                        int code = jsonObject.get("code").getAsInt();
                        if (success && code == 0) {
                            isSuccess = true;
                        }
                    }
                }

                if (isSuccess) {
                    // The refresh runs without a listener, so the caller's completionBlock below
                    // fires before the new list arrives.
                    fetchClub(null);
                }

                if (linsenter != null) {
                    linsenter.completionBlock(isSuccess);
                }


            }
        });

    }
}
