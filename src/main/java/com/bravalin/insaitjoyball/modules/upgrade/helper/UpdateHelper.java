package com.bravalin.insaitjoyball.modules.upgrade.helper;

import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoy.httpclient.ShinApiUrl;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.upgrade.db.VersionDbHelper;
import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Keeps the local version table in step with the server and answers the firmware checks from it.
 * The server answers {data: {max: VersionModel, min: VersionModel}} per device type; both rows of
 * the type are replaced on every successful answer.
 */
public class UpdateHelper {
    private static final String TAG = "UpdateHelper";
    private static final String VERSION_MAX = "max";
    private static final String VERSION_MIN = "min";

    protected VersionDbHelper mVersionDbHelper = new VersionDbHelper(BaseApp.getInstance());

    /** Ball firmware versions. */
    public void getServerVersion() {
        fetchVersions("joy-football/versions/newest", EDeviceType.FOOTBALL);
    }

    /** Shin-guard firmware versions. */
    public void getShinServerVersion() {
        fetchVersions(ShinApiUrl.UPGRADE_VERSION_SHIN, EDeviceType.SHINGUARD);
    }

    public VersionModel getMaxVersion(EDeviceType deviceType) {
        return mVersionDbHelper.queryModelByType(deviceType.toString(), VERSION_MAX);
    }

    public VersionModel getMinVersion(EDeviceType deviceType) {
        return mVersionDbHelper.queryModelByType(deviceType.toString(), VERSION_MIN);
    }

    /**
     * Makes a version string comparable as a number: each dotted group is a thousandth of the one
     * before, so "1.2.10" gives 1.00201 and sorts above "1.2.9". Characters other than digits and
     * dots are dropped ("V1.3" is 1.003); null or empty gives 0.
     */
    public static double resolveVersionStr(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        double value = 0;
        double scale = 1;
        for (String group : version.replaceAll("[^0-9.]", "").split("\\.")) {
            if (!group.isEmpty()) {
                value += Integer.parseInt(group) * scale;
                scale /= 1000;
            }
        }
        return value;
    }

    private void fetchVersions(String path, final EDeviceType deviceType) {
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), path, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                super.onResponse(success, response, errorCode);
                if (!success || response.get("data") == null || !response.get("data").isJsonObject()) {
                    Logger.e(TAG, "获取版本信息失败 " + deviceType + " " + errorCode);
                    return;
                }
                JsonObject data = response.getAsJsonObject("data");
                String type = deviceType.toString();
                mVersionDbHelper.deleteModel(type);
                saveVersion(data.get(VERSION_MAX), VERSION_MAX, type);
                saveVersion(data.get(VERSION_MIN), VERSION_MIN, type);
            }
        });
    }

    private void saveVersion(JsonElement element, String versionType, String deviceType) {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        VersionModel model = new Gson().fromJson(element, VersionModel.class);
        model.versionType = versionType;
        model.deviceType = deviceType;
        mVersionDbHelper.insert(model);
    }
}
