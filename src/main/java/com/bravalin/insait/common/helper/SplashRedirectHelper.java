/*
 * Chooses the first screen at startup from stored preferences: the login path when no token is
 * saved, otherwise the profile setup screen or the home screen depending on the saved user record.
 * When a token exists, it also sets up the HTTP client, starts a data sync and resets the app
 * language before deciding. Reaching the home screen also starts a background pass that reconciles
 * the local video table with the files in the video folder.
 */
package com.bravalin.insait.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bravalin.insait.datasync.SyncHelper;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.user.LanguageSelectActivity;
import com.bravalin.insait.modules.user.LoginActivity;
import com.bravalin.insait.modules.user.ModifyUserInfoActivity;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.TrainVideoModel;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class SplashRedirectHelper {

    public static void loginCheck(Context context){
        String accessToken = SpUtils.getInstance().getString("accessToken", "");
        String tokenType = SpUtils.getInstance().getString("tokenType", "");
        // Both token parts must be non-empty; if either is missing the user is sent to login and
        // the HTTP client is left untouched.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(tokenType)) {
            toLogin(context);
        } else {
            HttpApiClient.setToken(accessToken);
            HttpApiClient.setTokenType(tokenType);

            SyncHelper.getInstance().syncData();
            DeviceUtil.resetAppLanguage(context);

            // A missing or empty record, JSON that parses to null, or a user without height or
            // weight all lead to profile creation; only a complete user reaches the home screen.
            String userInfoData = SpUtils.getInstance().getString("select_user_info", null);
            if(!TextUtils.isEmpty(userInfoData)){
                Logger.d("SplashRedirectHelper", "用户信息=>" + userInfoData);
                Gson gson = new Gson();
                UserInfo storeUser = gson.fromJson(userInfoData, new TypeToken<UserInfo>() {}.getType());
                if(storeUser != null){
                    // The parsed user is stored on the app instance even when the profile still
                    // needs completing.
                    BaseApp.getInstance().setUserInfo(storeUser);
                    if(storeUser.getHeight() == null || storeUser.getWeight() == null){
                        ModifyUserInfoActivity.redirectToCreate(context);
                    }else {
                        HomeActivity.redirectTo(context);
                        // The cleanup runs only on the home path, on its own thread, after the
                        // redirect has been started.
                        clearVideoData();
                    }
                }else {
                    ModifyUserInfoActivity.redirectToCreate(context);
                }
            }else {
                ModifyUserInfoActivity.redirectToCreate(context);
            }
        }
    }

    public static void toLogin(Context context){
        // An empty LOGIN_LANGUAGE routes through LanguageSelectActivity.redirectToLogin instead of
        // going straight to LoginActivity.
        String language = SpUtils.getInstance().getString("LOGIN_LANGUAGE", "");
        if (TextUtils.isEmpty(language)) {
            LanguageSelectActivity.redirectToLogin(context);
        } else {
            LoginActivity.redirectTo(context);
        }
    }

    /**
     * Runs on a new thread so that database and file work stay off the caller's thread. It deletes
     * rows whose id is empty or whose file is missing, then deletes the plain files in the folder
     * that no remaining row names, and leaves subdirectories alone.
     */
    protected static void clearVideoData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //删除本地Video
                VideoInfoDbHelper helper = new VideoInfoDbHelper(BaseApp.getInstance());

                String videoRootDir = FileUtils.getDirByType(3);
                File videoDirFile = new File(videoRootDir);
                // A missing folder is created and the pass ends, since there are no files to
                // match.
                if (!videoDirFile.exists()) {
                    videoDirFile.mkdirs();
                    return;
                }
                List<TrainVideoModel> videoList = helper.queryModelAll();
                // An empty table ends the pass early, so any files already in the folder are left
                // in place.
                if (videoList.size() == 0) {
                    videoDirFile.mkdirs();
                    return;
                }
                HashSet<String> set = new HashSet<>();
                for (TrainVideoModel videoItem : videoList) {
                    if (!TextUtils.isEmpty(videoItem.id)) {
                        // The path is the root string with videoId appended directly, so the root
                        // needs a trailing separator, e.g. /a/v/ and x.mp4 give /a/v/x.mp4.
                        File fileItem = new File(videoRootDir + videoItem.videoId);
                        if (!fileItem.exists()) {
                            helper.deleteAllByModel(videoItem);
                        } else {
                            set.add(videoItem.videoId);
                        }
                    } else {
                        helper.deleteAllByModel(videoItem);
                    }
                }
                // listFiles returns null on an I/O error, and in that case nothing is deleted.
                File[] files = videoDirFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // A plain file is kept only if its name equals the videoId of a row kept
                        // above, e.g. with one row kept for a.mp4, b.mp4 is deleted and a.mp4
                        // stays.
                        if (!file.isDirectory() && !set.contains(file.getName())) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }
}
