/*
 * Looks up personal best training results, fetches the user's attainment level data and the event
 * list, and maps raw attainment levels to medal images, level names and sub-levels. Best results
 * come from one of three local database helpers chosen by difficulty, or, for difficulties 4 to 7,
 * from a cached top-value table that falls back to a server fetch; either way the answer arrives
 * through BaseTrainHelperCallback, which has to be set first. The network methods are static and
 * report through their own callback interfaces. Level mapping folds raw levels into medal tier
 * indices 0 to 8, plus a sub-level within each tier.
 */
package com.bravalin.insaitjoyball.modules.home.helper;

import android.app.Activity;
import android.app.Dialog;

import com.bravalin.insait.db.BTopDbHelper;
import com.bravalin.insait.db.BTopEntity;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insaitbasketball.httpclient.BHttpHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.EventActivityModel;
import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseTrainHelper {

    protected static final String TAG = "BaseTrainHelper";


    /**
     * Full-size medal images indexed by the tier from getRealActiveLevel, 0 to 8; the mini and
     * gray arrays below use the same nine-entry indexing, so all three must keep the same length
     * and order.
     */
    protected static int[] ACTIVE_LEVELS = new int[]{R.mipmap.ic_medal_1, R.mipmap.ic_medal_2,
            R.mipmap.ic_medal_3, R.mipmap.ic_medal_4, R.mipmap.ic_medal_5, R.mipmap.ic_medal_6,R.mipmap.ic_medal_7,R.mipmap.ic_medal_8,R.mipmap.ic_medal_9};
    protected static int[] ACTIVE_LEVELS_M = new int[]{R.mipmap.ic_medal_mini1, R.mipmap.ic_medal_mini2,
            R.mipmap.ic_medal_mini3, R.mipmap.ic_medal_mini4, R.mipmap.ic_medal_mini5, R.mipmap.ic_medal_mini6
            ,R.mipmap.ic_medal_mini7,R.mipmap.ic_medal_mini8,R.mipmap.ic_medal_mini9};
    protected static int[] ACTIVE_LEVELS_GRAY = new int[]{R.mipmap.ic_medal_g1, R.mipmap.ic_medal_g2,
            R.mipmap.ic_medal_g3, R.mipmap.ic_medal_g4, R.mipmap.ic_medal_g5, R.mipmap.ic_medal_g6,  R.mipmap.ic_medal_g7, R.mipmap.ic_medal_g8,R.mipmap.ic_medal_g9};
    /**
     * Level display names, loaded once from resources in the static block; getActiveLevelName
     * indexes them by level minus one.
     */
    protected static String[] mAttainmentTypes;


    protected BTopDbHelper mTopDbHelper;
    /**
     * Created lazily on first use and then reused for the life of this helper.
     */
    private BTopDbHelper getTopHelper(){
        if (mTopDbHelper == null) {
            mTopDbHelper = new BTopDbHelper(BaseApp.getInstance());
        }
        return  mTopDbHelper;
    }



    /**
     * Receives a best-performance value together with the train type and time type that were asked
     * for.
     */
    public interface BaseTrainHelperCallback {
        void onResponseBestPerformance(int performance, ETrainType trainType, ETrainTimeType trainTimeType);
    }

    /**
     * With no callback set, results from getBestPerformance and from its server fallback are
     * dropped.
     */
    protected BaseTrainHelperCallback mBaseTrainHelperCallback;

    public void setBaseTrainHelperCallback(BaseTrainHelperCallback baseTrainHelperCallback) {
        this.mBaseTrainHelperCallback = baseTrainHelperCallback;
    }

    protected RookieTrainDbHelper mRookieTrainDbHelper;
    protected AdvancedTrainDbHelper mAdvancedTrainDbHelper;
    protected ExpertTrainDbHelper mExpertTrainDbHelper;
    protected ExecutorService mExecutorService;

    static {
        // Runs when the class is first loaded, so BaseApp must already have its instance and
        // resources by then.
        mAttainmentTypes = BaseApp.getInstance().getResources().getStringArray(R.array.attainments);
    }

    /**
     * Each helper instance opens its own three database helpers and its own cached thread pool.
     */
    public BaseTrainHelper() {
        mRookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
        mAdvancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
        mExpertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
        mExecutorService = Executors.newCachedThreadPool();
    }

    /**
     * trainType must not be null, because its difficulty selects the source. Difficulties 1 to 3
     * answer synchronously from the matching local helper's maximum-value row, and a null time
     * type is passed to that query as null rather than as a string. Any difficulty outside 1 to 7
     * reports 0.
     */
    public void getBestPerformance(ETrainType trainType, ETrainTimeType trainTimeType){
        int bestPerformance = 0;
        switch (trainType.difficulty) {
            case 1:
                bestPerformance = mRookieTrainDbHelper.queryMaxValue(trainType.toString(), trainTimeType != null ? trainTimeType.toString() : null).getCounts();
                break;
            case 2:
                bestPerformance = mAdvancedTrainDbHelper.queryMaxValue(trainType.toString(), trainTimeType != null ? trainTimeType.toString() : null).getCounts();
                break;
            case 3:
                bestPerformance = mExpertTrainDbHelper.queryMaxValue(trainType.toString(), trainTimeType != null ? trainTimeType.toString() : null).getCounts();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                // Cached best value, fetched from the server when missing or stale
                BTopEntity topEntity = getTopHelper().queryEntity(trainType, trainTimeType);
                // A cached entry is used only when it exists and is not flagged for refetch;
                // otherwise the request goes to the server and this method returns at once, so the
                // callback fires later from the network response.
                if (topEntity != null && !topEntity.needRefetch()) {
                    bestPerformance = topEntity.getTopValue();
                } else {
                    getBasketballTopValue(trainType, trainTimeType);
                    return;
                }
                break;
        }

        // Reached for difficulties 1 to 3, for a fresh cache hit, or for an unmatched difficulty,
        // in which case the value is still 0.
        if (mBaseTrainHelperCallback != null) {
            mBaseTrainHelperCallback.onResponseBestPerformance(bestPerformance, trainType, trainTimeType);
        }
    }

    /**
     * The callback reports the trainType and trainTimeType that were originally asked for, not the
     * ones the network callback passes back.
     */
    private void getBasketballTopValue(final ETrainType trainType,final ETrainTimeType trainTimeType){
        BHttpHelper.fetchBestValue(BaseApp.getInstance(), trainType, trainTimeType, new BHttpHelper.BasketballCallback() {
            @Override
            public void onResponseTop(ETrainType eTrainType, ETrainTimeType eTrainTimeType, int top) {
                if (mBaseTrainHelperCallback != null) {
                    mBaseTrainHelperCallback.onResponseBestPerformance(top, trainType, trainTimeType);
                }
            }
        });
    }

    /**
     * 获取用户成就活跃度
     */
    public static void getUserActive(final TrainActiveCallback trainActiveCallback) {
        // Runs when the GET to the user level endpoint completes; the callback learns only whether
        // the request succeeded, while the parsed model is placed on the shared user info.
        ApiResponseHandler responseHandler = new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject result, ErrorCode errorCode) {
                super.onResponse(success, result, errorCode);
                if (success) {
                    JsonObject jsonObject = result.getAsJsonObject("data");
                    UserActiveModel userActiveModel = null;
                    // When the response has no data object the model stays null, and that null is
                    // still stored on the user info, replacing any earlier value.
                    if (jsonObject != null) {
                        Gson gson = new Gson();
                        userActiveModel = gson.fromJson(jsonObject, new TypeToken<UserActiveModel>() {
                        }.getType());
                    }
                    Logger.d(TAG, "获取用户成就活跃度成功！" + userActiveModel);
                    // getUserInfo must return a non-null object here; it is updated in place and
                    // then saved locally, so later reads see the new level data.
                    UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                    userInfo.setUserActiveModel(userActiveModel);
                    UserInfoHelper.updateBaseInfoSaveToLocal(userInfo);
                } else {
                    Logger.e(TAG, "获取用户成就活跃度失败！" + errorCode);
                }

                // Runs on both success and failure, so the caller hears back for every request.
                if (trainActiveCallback != null) {
                    trainActiveCallback.onResponseResult(success);
                }
            }
        };
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), String.format("joy-football/user/level"), responseHandler);
    }

    public interface TrainActiveCallback {
        void onResponseResult(boolean success);
    }


    /**
     * 获取活动列表
     */
    public static void getActivityList(final TrainActivityListCallback trainActivityListCallback) {
        ApiResponseHandler responseHandler = new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject result, ErrorCode errorCode) {
                super.onResponse(success, result, errorCode);
                // Stays null on failure, on a missing data object or on a missing activities
                // array, so in all those cases callers get null rather than an empty list.
                List<EventActivityModel> eventActivityModels = null;
                if (success) {
                    JsonObject jsonObject = result.getAsJsonObject("data");
                    JsonArray jsonArray = jsonObject != null ? jsonObject.getAsJsonArray("activities") : null;

                    if (jsonArray != null) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // EventActivityModel objects instead of generic maps.
                        eventActivityModels = gson.fromJson(jsonArray, new TypeToken<List<EventActivityModel>>() {
                        }.getType());
                    }
                    Logger.d(TAG, "获取活动列表成功！" + eventActivityModels);
                } else {
                    Logger.e(TAG, "获取活动列表失败！" + errorCode);
                }

                // Always called, with either the parsed list or null.
                if (trainActivityListCallback != null) {
                    trainActivityListCallback.onResponseResult(eventActivityModels);
                }
            }
        };
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), String.format("joy-football/activities"), responseHandler);
    }

    public interface TrainActivityListCallback {
        void onResponseResult(List<EventActivityModel> eventActivityModels);
    }


    /**
     * Uses index level minus one and falls back to the first name when that index is outside the
     * array: level 3 gives index 2, while level 0 or a level past the array's length gives index
     * 0.
     */
    public static String getActiveLevelName(int level) {
        level = level - 1 >= 0 && level - 1 < mAttainmentTypes.length ? level - 1 : 0;
        return mAttainmentTypes[level];
    }

    /**
     * Does the same lookup and fallback as getActiveLevelName, then strips the Roman numerals Ⅰ to
     * Ⅴ and all spaces, which leaves only the tier's base name.
     */
    public static String getActiveLevelName2(int level) {
        level = level - 1 >= 0 && level - 1 < mAttainmentTypes.length ? level - 1 : 0;
        return mAttainmentTypes[level]
                .replace("Ⅰ", "")
                .replace("Ⅱ", "")
                .replace("Ⅲ", "")
                .replace("Ⅳ", "")
                .replace("Ⅴ", "")
                .replaceAll(" ", "");
    }

    /**
     * Passes the raw level through getRealActiveLevel first, so any int becomes an index from 0 to
     * 8 that fits the nine-entry array; level 12, for example, becomes tier 3.
     */
    public static int getUserActiveLevelResId(int level) {
        level = getRealActiveLevel(level);
        return ACTIVE_LEVELS[level];
    }

    /**
     * Indexes ACTIVE_LEVELS directly, so level must already be a tier index from 0 to 8.
     */
    public static int getUserActiveLevel(int level) {
        return ACTIVE_LEVELS[level];
    }

    /**
     * Uses the same tier mapping as getUserActiveLevelResId but picks the mini image.
     */
    public static int getUserActiveLevelMiniResId(int level) {
        level = getRealActiveLevel(level);
        return ACTIVE_LEVELS_M[level];
    }

    /**
     * Uses the same tier mapping as getUserActiveLevelResId but picks the gray image.
     */
    public static int getUserActiveLevelGrayResId(int level) {
        level = getRealActiveLevel(level);
        return ACTIVE_LEVELS_GRAY[level];
    }

    /**
     * Indexes directly, like getUserActiveLevel, so level must be from 0 to 8.
     */
    public static int getUserActiveLevelGray(int level) {
        return ACTIVE_LEVELS_GRAY[level];
    }

    /**
     * Posts its work to the activity's UI thread, so it can be called from a background thread;
     * the dialog cannot be closed by touching outside it.
     */
    public static void showRecordBreakingView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, R.style.MyDialog);
                // 设置它的ContentView
                dialog.setContentView(R.layout.view_record_pop);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }


    /**
     * Returns the sub-level within a tier, counting from 1: level 12 falls in 10 to 13 and gives
     * 12 - 9 = 3. Levels 37 and above give 5, and levels below 4 come back unchanged.
     */
    public static int getActiveChildLevel(int level) {
        switch (level) {
            case 4:
            case 5:
            case 6:
                //  Ⅰ Ⅱ Ⅲ
                return level - 3;
            case 7:
            case 8:
            case 9:
                //   Ⅰ Ⅱ Ⅲ
                return level - 6;
            case 10:
            case 11:
            case 12:
            case 13:
                //   Ⅰ Ⅱ Ⅲ Ⅳ
                return level - 9;
            case 14:
            case 15:
            case 16:
            case 17:
                //   Ⅰ Ⅱ Ⅲ Ⅳ
                return level - 13;
            case 18:
            case 19:
            case 20:
            case 21:
                //   Ⅰ Ⅱ Ⅲ Ⅳ
                return level - 17;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                //   Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return level - 21;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                //   Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return level - 26;
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                //   Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return level - 31;
            default:
                if (level > 35) {
                    //   Ⅴ
                    return 5;
                }
        }

        // Reached only for levels below 4, which are not split into sub-levels here.
        return level;
    }

    /**
     * Returns how many sub-levels the level's tier has, which is the upper bound for
     * getActiveChildLevel: 3 for levels 4 to 9, 4 for 10 to 21, and 5 for 22 and above.
     */
    public static int getActiveChildTotalLevel(int level) {
        switch (level) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                //  Ⅰ Ⅱ Ⅲ
                return 3;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                //  Ⅰ Ⅱ Ⅲ Ⅳ
                return 4;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                //   Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return 5;
            default:
                if (level > 35) {
                    return 5;
                }
        }

        // Levels below 4, including 0 and negative values, also get 3.
        return 3;
    }

    /**
     * Converts a raw level to a medal tier index: levels 4 to 6 give 1, rising to 8 for levels 32
     * and above. Levels below 4, including 0 and negative values, give 0, so the result is always
     * a valid index into the nine-entry medal arrays.
     */
    public static int getRealActiveLevel(int level) {
        switch (level) {
            case 4:
            case 5:
            case 6:
                //  Ⅰ Ⅱ Ⅲ
                return 1;
            case 7:
            case 8:
            case 9:
                //  Ⅰ Ⅱ Ⅲ
                return 2;
            case 10:
            case 11:
            case 12:
            case 13:
                //  Ⅰ Ⅱ Ⅲ Ⅳ
                return 3;
            case 14:
            case 15:
            case 16:
            case 17:
                //  Ⅰ Ⅱ Ⅲ Ⅳ
                return 4;
            case 18:
            case 19:
            case 20:
            case 21:
                //  Ⅰ Ⅱ Ⅲ Ⅳ
                return 5;
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                //  Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return 6;
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                //  Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return 7;
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                //  Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ
                return 8;
            default:
                if (level > 35) {
                    //   Ⅴ
                    return 8;
                }
        }

        return 0;
    }


}
