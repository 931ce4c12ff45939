/*
 * Uploads local images to Qiniu cloud storage and reports the resulting image URL. getQiniuToken
 * fetches an upload token and a domain from the server and stores both in SpUtils; uploadImg2QiNiu
 * reads them back later, so a token fetch must have succeeded before any upload can start. The
 * result of each upload, success or failure, goes to the IQiuniuHelper listener as a URL or as
 * null.
 */
package com.bravalin.insaitjoyball.modules.home.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.google.gson.JsonObject;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.util.UUID;

import org.json.JSONObject;

public class QiniuHelper {

    protected static final String TAG = "QiniuHelper";

    private Context mContext;

    protected IQiuniuHelper mIQiuniuHelper;

    public QiniuHelper(Context context){
        mContext = context;
    }

    /**
     * Nothing is returned and no callback is made; a failure is only logged, and any token and
     * domain stored earlier stay in place.
     */
    public static void getQiniuToken(Context context) {

        HttpApiClient.getByAccessToken(context, String.format("joy-football/qiniu/token"), null, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject result, ErrorCode errorCode) {
                super.onResponse(success, result, errorCode);
                if (success) {
                    JsonObject jsonObject = result.getAsJsonObject("data");
                    String qiniuToken = jsonObject.get("token").getAsString();
                    String qiniuDomain = jsonObject.get("domain").getAsString();
                    SpUtils.getInstance().putString("qiniu_token", qiniuToken);
                    SpUtils.getInstance().putString("qiniu_domain", qiniuDomain);
                    Logger.e(TAG, "获取七牛token成功！qiniuDomain=" + qiniuDomain);
                } else {
                    Logger.e(TAG, "获取七牛token失败！" + errorCode.getDescription());
                }
            }
        });
    }

    public void uploadImg2QiNiu(String picPath) {
        // Uploads go to the upload host of the configured server (ApiBaseUrl).
        UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(ApiBaseUrl.getBaseUrl()).getAuthority()})).build());
        // A random UUID with its hyphens removed gives a 32-character hex object key, so each
        // upload gets a new name.
        String key = UUID.randomUUID().toString().replace("-", "");
        String token = SpUtils.getInstance().getString("qiniu_token", null);
        // With no stored token the listener gets null straight away and no upload is attempted.
        if (TextUtils.isEmpty(token)) {
            Logger.e(TAG, "上传七牛失败！token is empty");
            if (mIQiuniuHelper != null) {
                mIQiuniuHelper.onResponseSaveImg(null);
            }
            return;
        }

        Logger.e(TAG, "上传七牛" + "picPath=>" + picPath);
        // The completion handler receives the key the file was stored under; the final null
        // argument means no extra upload options.
        uploadManager.put(picPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    // The key is appended to the stored domain with no separator added, so the
                    // domain value must already end where the key should begin; a missing domain
                    // puts the text null before the key.
                    String img = String.format("%s%s", SpUtils.getInstance().getString("qiniu_domain", null), key);
                    Logger.d(TAG, "保存图片到七牛成功: " + img);
                    if (mIQiuniuHelper != null) {
                        mIQiuniuHelper.onResponseSaveImg(img);
                    }
                } else {
                    Logger.e(TAG, "上传保存头像失败=>" + info.error);
                    if (mIQiuniuHelper != null) {
                        mIQiuniuHelper.onResponseSaveImg(null);
                    }
                }
            }
        }, null);
    }

    public interface IQiuniuHelper {
        void onResponseSaveImg(String imgUrl);
    }

    /**
     * Set this before calling uploadImg2QiNiu; without a listener the outcome is only logged.
     */
    public void setIQiuniuHelper(IQiuniuHelper iQiuniuHelper) {
        this.mIQiuniuHelper = iQiuniuHelper;
    }
}
