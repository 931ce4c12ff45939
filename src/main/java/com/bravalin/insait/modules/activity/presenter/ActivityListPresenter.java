/*
 * Loads the current player's activities from the server one page at a time and collects them in
 * mActivities. headerRefresh empties the list and starts again at the first page, while loadMore
 * asks for the next page. Both go through fetchActivities, whose callback advances mPageIndex,
 * appends the parsed rows and then tells the most recently supplied listener whether the request
 * succeeded.
 */
package com.bravalin.insait.modules.activity.presenter;

import android.app.Activity;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ActivityListPresenter {
    public List<ActivityModel> mActivities;
    private Activity mActivity;
    private PresenterLinsenter mLinsenter;
    /**
     * Number of pages already counted as loaded; the next request asks for page mPageIndex + 1, so
     * the server's page numbers start at 1.
     */
    private int mPageIndex;
    /**
     * Static and not final, so changing it alters the page size and the paging arithmetic for
     * every presenter.
     */
    static int PAGE_SIZE = 20;

    public interface PresenterLinsenter {
        void completionBlock(boolean success);
    }

    public ActivityListPresenter(Activity activity) {
        mActivity = activity;
        mActivities = new ArrayList<>();
    }

    public void headerRefresh(PresenterLinsenter linsenter) {
        mLinsenter = linsenter;
        mPageIndex = 0;
        // Removing the list from itself empties it in place, so anything holding the same list
        // object also sees it cleared.
        if (mActivities.size() > 0) {
            mActivities.removeAll(mActivities);
        }
        fetchActivities();
    }

    /**
     * Requests the page after mPageIndex; the listener given here replaces any earlier one, so
     * only the latest caller is notified.
     */
    public void loadMore(PresenterLinsenter linsenter) {
        mLinsenter = linsenter;
        fetchActivities();
    }

    private void fetchActivities() {
        // The path embeds the user id from BaseApp, and activityType filters by the device
        // currently selected in DeviceModuleHelper.
        String url = String.format("joy-club/players/%s/activities", BaseApp.getInstance().getUserId_2());
        RequestParams params = new RequestParams();
        params.put("pageSize", PAGE_SIZE);
        // Example: right after headerRefresh mPageIndex is 0, so page 1 is requested.
        params.put("page", mPageIndex + 1);
        params.put("activityType", DeviceModuleHelper.getCurrentDeviceType().toString());

        HttpApiClient.getByAccessToken(mActivity, url, params, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject json, ErrorCode errorCode) {
                super.onResponse(success, json, errorCode);
                Logger.d("", "jsonObject = " + json);

                if (success) {
                    JsonObject obj = json.getAsJsonObject("data");
                    if (obj != null) {
                        int count = obj.get("totalCount").getAsInt();
                        // Integer division caps the index at the number of full pages. Example
                        // with totalCount 45: the responses for pages 1 and 2 raise mPageIndex to
                        // 1 and then 2; 45 / 20 is 2, so it stops there and later loads keep
                        // requesting page 3.
                        if (count / PAGE_SIZE > mPageIndex) {
                            mPageIndex += 1;
                        }
                        // Rows are appended only while fewer than totalCount are held, so once all
                        // 45 rows are in, another page-3 response adds nothing.
                        if (count > mActivities.size()) {
                            List<ActivityModel> datas = new ArrayList<>();
                            JsonArray list = obj.getAsJsonArray("activityList");
                            if (list != null) {
                                Gson gson = new Gson();
                                datas = gson.fromJson(list, new TypeToken<List<ActivityModel>>(){}.getType());
                            }
                            mActivities.addAll(datas);
                        }
                    }
                }
                // Also called on failure and on a response without data, with the request's
                // success flag, so callers can stop their refresh or load-more indicator in every
                // outcome.
                if (mLinsenter != null) {
                    mLinsenter.completionBlock(success);
                }
            }
        });
    }
}
