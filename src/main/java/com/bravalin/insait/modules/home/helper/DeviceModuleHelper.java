/*
 * Fetches the user's home-screen modules from the server and caches them as a JSON string list in
 * shared preferences under SELECT_DEVICE_TYPE. It reads that list back with the current device
 * type moved to the front. getUserModule saves a non-empty server list through saveToLocal, then
 * hands getModules() to its callback, so the callback sees the cached list even when the request
 * failed or returned nothing. saveDeviceType writes CURRENT_DEVICE_TYPE, which getModules reads
 * for ordering and getCurrentDeviceType reads to pick the type. addDeviceModule posts one module
 * without touching the cache, and getDevices stores the shin-guard list on the application object.
 */
package com.bravalin.insait.modules.home.helper;

import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.sdk.shinguard.ShinSuiteModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取需要展示在首页上的模块信息
 */
public class DeviceModuleHelper {
    private static final String TAG = DeviceModuleHelper.class.getSimpleName();

    /**
     * Asynchronous, and the callback may be null. A successful response with a non-empty modules
     * array replaces the cache, while an empty or missing array leaves the earlier cache as it
     * was.
     */
    public static void getUserModule(DeviceModuleCallback deviceModuleCallback) {
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/modules", null, new ApiResponseHandler() {

            @Override
            public void onResponse(boolean isSuccess, JsonObject jResponse, ErrorCode readyState) {
                super.onResponse(isSuccess, jResponse, readyState);
                if (isSuccess) {
                    List<String> modules = null;
                    // Module names are read from the modules array inside the response's data
                    // object.
                    JsonArray jsonArray = jResponse.getAsJsonObject("data").getAsJsonArray("modules");
                    if (null != jsonArray) {
                        Gson gson = new Gson();
                        modules = gson.fromJson(jsonArray, new TypeToken<List<String>>() {
                        }.getType());
                        if (modules != null && !modules.isEmpty()) {
                            saveToLocal(modules);
                        }
                    }
                    Logger.d(TAG, "获取用户模块信息成功！ " + modules);
                } else {
                    Logger.e(TAG, "获取用户模块信息错误！");
                }
                // The callback gets the cached list, not the parsed one. So it is ordered with the
                // current type first, falls back to the earlier cache when the request fails, and
                // is never null.
                if (null != deviceModuleCallback)
                    deviceModuleCallback.onResponseModules(isSuccess, getModules());
            }
        });
    }

    /**
     * Posts with no body to joy-football/modules followed by deviceType.toString() as the last
     * path segment. The local module cache is not updated here.
     */
    public static void addDeviceModule(EDeviceType deviceType, DeviceModuleAddCallback deviceModuleCallback) {
        String url = String.format("%s/%s", "joy-football/modules", deviceType.toString());
        Logger.d(TAG, "添加用户模块URL=" + url);
        HttpApiClient.postByAccessToken(BaseApp.getInstance(), url, (JSONObject) null, new ApiResponseHandler() {

            @Override
            public void onResponse(boolean isSuccess, JsonObject jResponse, ErrorCode readyState) {
                super.onResponse(isSuccess, jResponse, readyState);
                // The callback fires on success and on failure; a failure is also logged.
                if (isSuccess) {
                    if (null != deviceModuleCallback)
                        deviceModuleCallback.onResponseAddModules(isSuccess);
                    Logger.d(TAG, "添加用户模块信息成功！ " + deviceType.toString());
                } else {
                    Logger.e(TAG, "添加用户模块信息错误！");
                    if (null != deviceModuleCallback)
                        deviceModuleCallback.onResponseAddModules(isSuccess);
                }
            }
        });
    }

    /**
     * Parses a new list from the cached JSON on each call, and returns an empty ArrayList instead
     * of null when nothing is cached. Example: a cache of ["A","B","C"] with current type "C"
     * gives ["C","A","B"].
     */
    public static List<String> getModules() {
        List<String> modules = null;
        String json = SpUtils.getInstance().getString("SELECT_DEVICE_TYPE", "");
        String deviceType = SpUtils.getInstance().getString("CURRENT_DEVICE_TYPE", "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            modules = gson.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
            // The list is reordered only when the current type is already in it; a current type
            // missing from the list is not inserted.
            if (!TextUtils.isEmpty(deviceType) && modules != null && !modules.isEmpty() && modules.contains(deviceType)) {
                modules.remove(deviceType);
                modules.add(0, deviceType);
            }
        } else {
            Logger.e(TAG, "获取设备模块失败，数据为空");
        }
        if (null == modules)
            return new ArrayList<>();
        return modules;
    }

    /**
     * Has no callback. The result is visible only through BaseApp's shin-suite model, which is
     * left unchanged on failure or when the devices array is missing.
     */
    public static void getDevices() {
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-shinguard/devices", null, new ApiResponseHandler() {

            @Override
            public void onResponse(boolean isSuccess, JsonObject jResponse, ErrorCode readyState) {
                super.onResponse(isSuccess, jResponse, readyState);
                if (isSuccess) {
                    JsonArray jsonArray = jResponse.getAsJsonObject("data").getAsJsonArray("devices");
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        ShinSuiteModel model = gson.fromJson(jsonArray, new TypeToken<ShinSuiteModel>() {
                        }.getType());
                        BaseApp.getInstance().setShinSuitModel(model);
                    }
                    Logger.d(TAG, "获取用户护腿板列表成功！");
                } else {
                    Logger.e(TAG, "获取用户护腿板列表失败！");
                }
            }
        });
    }

    /**
     * 保存设备模块信息，用于过滤界面上显示的东西
     */
    private static void saveToLocal(List<String> modules) {
        // An empty string written here is what getModules treats as having no cache.
        if (null == modules) {
            SpUtils.getInstance().putString("SELECT_DEVICE_TYPE", "");
            Logger.e(TAG, "保存设备模块失败 modules = null");
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(modules);
        SpUtils.getInstance().putString("SELECT_DEVICE_TYPE", json);
        Logger.e(TAG, "保存设备模块成功 modules = " + json);
    }

    /**
     * 保存当前设备类型
     */
    public static void saveDeviceType(EDeviceType deviceType) {
        // The stored value is deviceType.toString(). getModules compares it against the cached
        // module names, and getCurrentDeviceType turns it back into an enum with typeForString.
        SpUtils.getInstance().putString("CURRENT_DEVICE_TYPE", deviceType.toString());
        Logger.e(TAG, "保存设备模块 " + deviceType.toString());
    }

    public static EDeviceType getCurrentDeviceType() {
        // In the basketball build this always returns BASKETBALL and ignores the stored type.
        if (BaseApp.isJoyBasketball()) {
            return EDeviceType.BASKETBALL;
        }
        // Falls back to football when no type has been saved.
        String deviceType = SpUtils.getInstance().getString("CURRENT_DEVICE_TYPE", EDeviceType.FOOTBALL.toString());
        return EDeviceType.typeForString(deviceType);
    }

    /**
     * modules comes from getModules(), so it is never null.
     */
    public interface DeviceModuleCallback {
        void onResponseModules(boolean isSuccess, List<String> modules);
    }

    public interface DeviceModuleAddCallback {
        void onResponseAddModules(boolean isSuccess);
    }
}
