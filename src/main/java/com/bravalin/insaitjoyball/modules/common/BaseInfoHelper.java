/*
 * Loads region lists (countries with their provinces and cities) and training introduction videos,
 * stores their raw JSON in SpUtils under "select_nation" and "SELECT_INTRODUCE_VIDEO_LIST", and
 * answers name lookups from that stored data. cacheInitData picks one of two region loaders by
 * login area and queues the video download. Each region loader reads the stored list on a worker
 * thread, then on the main thread either hands that list to the callback or requests the server
 * and stores the reply. getCityName and getProvinceName parse the stored country JSON into the
 * shared static mCountryModels under mCreateLock, then search it in memory.
 */
package com.bravalin.insaitjoyball.modules.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.user.entity.CityModel;
import com.bravalin.insait.modules.user.entity.CountryModel;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.ProvinceModel;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * 获取基础信息帮助类
 */
public class BaseInfoHelper {

    protected static final String TAG = "BaseInfoHelper";
    /**
     * Parsed country tree shared by getCityName and getProvinceName. It is loaded from
     * "select_nation" only while null, so once it is set, a later write of that key by the loaders
     * is not seen by these lookups.
     */
    protected static List<CountryModel> mCountryModels;
    private Context mContext;
    protected IBaseInfoHelperCallback mIBaseInfoHelperCallback;
    /**
     * Guards the null check and load of mCountryModels so two threads cannot both parse the JSON;
     * the search loops run outside the lock.
     */
    protected static Object mCreateLock = new Object();

    public BaseInfoHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Both branches write the same "select_nation" key and pass no callback, so this only fills
     * the stored list. For China the full regions tree is requested, and otherwise the countries
     * endpoint.
     */
    public static void cacheInitData() {
        if (ELoginArea.getCurrent() == ELoginArea.China) {
            getLocalSaveCountries(null);
        } else {
            getCounties(null);
        }
        // Posting to the main looper means the video request starts after the current main-thread
        // work, not inside the caller's stack.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getIntroduceVideoList();
            }
        });
    }

    /**
     * 获取城市列表
     */
    public static void getLocalSaveCountries(final IBaseInfoHelperCallback iBaseInfoHelperCallback) {
        // Reads preferences on a worker thread, then switches to the main thread so the callback
        // and any HTTP request start there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CountryModel> countryModels = getLocalSaveCountries();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty stored list skips the request, so once "select_nation" holds
                        // data this method never refreshes it from the server.
                        if (countryModels != null && countryModels.size() > 0) {
                            if (iBaseInfoHelperCallback != null) {
                                iBaseInfoHelperCallback.onResponseCities(countryModels);
                            }
                            Logger.d(TAG, "获取城市列表成功");
                        } else {
                            // The stored list is empty or missing: request the regions tree and
                            // expect data.countries in the reply.
                            HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/regions", null, new ApiResponseHandler() {
                                @Override
                                public void onResponse(boolean success, JsonObject response, ErrorCode error) {
                                    super.onResponse(success, response, error);
                                    List<CountryModel> countryModels = null;
                                    if (success) {
                                        JsonObject data = response.getAsJsonObject("data");
                                        JsonArray jsonArray = data.getAsJsonArray("countries");
                                        if (jsonArray != null) {
                                            Gson gson = new Gson();
                                            countryModels = gson.fromJson(jsonArray, new TypeToken<List<CountryModel>>() {
                                            }.getType());
                                            // Stores the raw JSON array rather than the parsed
                                            // list, so getLocalSaveCountries and the name lookups
                                            // can parse it again later.
                                            SpUtils.getInstance().putString("select_nation", jsonArray.toString());
                                            Logger.d(TAG, "更新城市列表成功");
                                        }
                                    } else {
                                        Logger.e(TAG, "更新城市列表失败");
                                    }
                                    // Runs on every reply, with null when the request failed or
                                    // data.countries was absent, so callers must handle a null
                                    // list.
                                    if (iBaseInfoHelperCallback != null) {
                                        iBaseInfoHelperCallback.onResponseCities(countryModels);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获取国家列表
     */
    public static void getCounties(final IBaseInfoHelperCallback iBaseInfoHelperCallback) {
        // Same flow as getLocalSaveCountries(callback), but it requests the countries endpoint.
        // Both write "select_nation", so whichever fills it first serves the other from storage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CountryModel> countryModels = getLocalSaveCountries();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (countryModels != null && countryModels.size() > 0) {
                            if (iBaseInfoHelperCallback != null) {
                                iBaseInfoHelperCallback.onResponseCities(countryModels);
                            }
                            Logger.d(TAG, "获取国家列表成功");
                        } else {
                            // Whatever this endpoint returns under data.countries becomes the
                            // stored tree; getCityName descends into provinces and cities only
                            // where they are non-null.
                            HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/regions/countries", null, new ApiResponseHandler() {
                                @Override
                                public void onResponse(boolean success, JsonObject response, ErrorCode error) {
                                    super.onResponse(success, response, error);
                                    List<CountryModel> countryModels = null;
                                    if (success) {
                                        JsonObject data = response.getAsJsonObject("data");
                                        JsonArray jsonArray = data.getAsJsonArray("countries");
                                        if (jsonArray != null) {
                                            Gson gson = new Gson();
                                            countryModels = gson.fromJson(jsonArray, new TypeToken<List<CountryModel>>() {
                                            }.getType());
                                            SpUtils.getInstance().putString("select_nation", jsonArray.toString());
                                            Logger.d(TAG, "更新国家列表成功");
                                        }
                                    } else {
                                        Logger.e(TAG, "更新国家列表失败");
                                    }
                                    if (iBaseInfoHelperCallback != null) {
                                        iBaseInfoHelperCallback.onResponseCities(countryModels);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 获取训练项目介绍视频列表
     */
    public static void getIntroduceVideoList() {
        // Results go only to "SELECT_INTRODUCE_VIDEO_LIST" for getLocalSaveTrainVideos; a failed
        // request writes nothing, so the previously stored list stays.
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/teaching/videos", null, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode error) {
                super.onResponse(success, response, error);
                if (success) {
                    JsonArray jsonArray = response.getAsJsonArray("data");
                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        List<TrainVideo> videoList = gson.fromJson(jsonArray, new TypeToken<List<TrainVideo>>() {
                        }.getType());
                        SpUtils.getInstance().putString("SELECT_INTRODUCE_VIDEO_LIST", jsonArray.toString());
                        Logger.d(TAG, "更新训练项目介绍视频列表成功=>" + videoList.size());
                    }
                } else {
                    Logger.e(TAG, "更新训练项目介绍视频列表失败");
                }
            }
        });
    }


    /**
     * Parses a new list from "select_nation" on every call. It returns null when the key is absent
     * or empty, and it never sets mCountryModels.
     */
    public static List<CountryModel> getLocalSaveCountries() {
        String cityResult = SpUtils.getInstance().getString("select_nation", null);
        if (!TextUtils.isEmpty(cityResult)) {
            Gson gson = new Gson();
            List<CountryModel> countryModels = gson.fromJson(cityResult, new TypeToken<List<CountryModel>>() {
            }.getType());
            return countryModels;
        }
        return null;
    }

    /**
     * Same as getLocalSaveCountries(), but for the stored introduction video list.
     */
    public static List<TrainVideo> getLocalSaveTrainVideos() {
        String cityResult = SpUtils.getInstance().getString("SELECT_INTRODUCE_VIDEO_LIST", null);
        if (!TextUtils.isEmpty(cityResult)) {
            Gson gson = new Gson();
            List<TrainVideo> countryModels = gson.fromJson(cityResult, new TypeToken<List<TrainVideo>>() {
            }.getType());
            return countryModels;
        }
        return null;
    }

    /**
     * 根据国家、省份或城市code获取名称
     *
     * @param cityCode 城市code
     */
    public static String getCityName(String cityCode, boolean isUserEn) {
        // isFinish carries a match out of the nested loops. result stays "" when nothing matches
        // or no region data is stored.
        boolean isFinish = false;
        String result = "";
        synchronized (mCreateLock) {
            if (mCountryModels == null) {
                String cityResult = SpUtils.getInstance().getString("select_nation", null);
                if (!TextUtils.isEmpty(cityResult)) {
                    Gson gson = new Gson();
                    mCountryModels = gson.fromJson(cityResult, new TypeToken<List<CountryModel>>() {
                    }.getType());
                }
            }
        }
        if (mCountryModels != null) {
            for (CountryModel countryModel : mCountryModels) {
                // The search order is country, then that country's provinces, then each province's
                // cities, and the first equal id wins. Only a country match uses isUserEn: a code
                // equal to a province id returns provinceModel.name even when isUserEn is true.
                if (countryModel.id.equals(cityCode)) {
                    result = isUserEn ? countryModel.enName : countryModel.name;
                    isFinish = true;
                }
                if (isFinish) {
                    break;
                }
                if (countryModel.provinces != null) {
                    for (ProvinceModel provinceModel : countryModel.provinces) {
                        if (provinceModel.id.equals(cityCode)) {
                            result = provinceModel.name;
                            isFinish = true;
                        }
                        if (isFinish) {
                            break;
                        } else {
                            if (provinceModel.cities != null) {
                                // Example: if country A holds province P1 with cities C1 and C2,
                                // cityCode "C2" checks A, P1, C1 and then C2, and returns C2's
                                // name.
                                for (CityModel cityModel : provinceModel.cities) {
                                    if (cityModel.id.equals(cityCode)) {
                                        result = cityModel.name;
                                        isFinish = true;
                                    }
                                    if (isFinish) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (isFinish) {
                    break;
                }
            }
        } else {
            Logger.e(TAG, "城市列表为空！");
        }
        return result;
    }

    /**
     * 根据省份ID获取省份名称
     *
     * @param provinceCode 省份code
     */
    public static String getProvinceName(String provinceCode) {
        // Unlike getCityName, this returns null rather than "" when no province matches or nothing
        // is stored.
        boolean isFinish = false;
        String result = null;
        synchronized (mCreateLock) {
            if (mCountryModels == null) {
                String cityResult = SpUtils.getInstance().getString("select_nation", null);
                if (!TextUtils.isEmpty(cityResult)) {
                    Gson gson = new Gson();
                    mCountryModels = gson.fromJson(cityResult, new TypeToken<List<CountryModel>>() {
                    }.getType());
                }
            }
        }
        if (mCountryModels != null) {
            for (CountryModel countryModel : mCountryModels) {
                if (isFinish) {
                    break;
                }
                // Only province ids are compared here, so a country or city code never matches.
                if (countryModel.provinces != null) {
                    for (ProvinceModel provinceModel : countryModel.provinces) {
                        if (provinceModel.id.equals(provinceCode)) {
                            result = provinceModel.name;
                            isFinish = true;
                            break;
                        }
                    }
                }
            }
        } else {
            Logger.e(TAG, "城市列表为空！");
        }
        return result;
    }

    /**
     * Sets the instance callback field. The static loaders above take their callback as a
     * parameter and do not read this field.
     */
    public void setIBaseInfoHelperCallback(IBaseInfoHelperCallback iBaseInfoHelperCallback) {
        this.mIBaseInfoHelperCallback = iBaseInfoHelperCallback;
    }
}
