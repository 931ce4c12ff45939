/*
 * Uploads a recorded video in two stages: first a signature is fetched from the server for a train
 * id, then the signature and file path go to the publisher, whose listener (set in the
 * constructor) reports progress and the result. The signature is cached in mSignature and cleared
 * on completion, cancel or a failed start, so each finished attempt fetches a new one.
 * mProgressDialog doubles as the in-progress flag: publishVideo returns early while it is
 * non-null. The outcome reaches the optional VideoUploadHelperCallback, but no callback fires on
 * cancel, with no network, or when the signature request fails or lacks a data object.
 */
package com.bravalin.insaitjoyball.modules.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.otherlibs.videoupload.TXUGCPublish;
import com.bravalin.insaitjoyball.otherlibs.videoupload.TXUGCPublishTypeDef;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

/**
 * 录制视频上传
 */
public class VideoUploadHelper {

    public static final String TAG = "VideoUploadHelper";

    protected Activity mActivity;
    protected String mSignature;
    protected TXUGCPublish mVideoPublish;
    protected ProgressDialog mProgressDialog;

    public VideoUploadHelper(Activity activity) {
        mActivity = activity;

        // One publisher per helper; its listener is how asynchronous progress and completion get
        // back into this class.
        mVideoPublish = new TXUGCPublish(activity.getApplicationContext(), "carol_android");


        mVideoPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener(){
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                if (mProgressDialog != null) {
                    // Multiplying before dividing keeps integer precision, and doing it in long
                    // avoids overflow before the cast: 3,000,000 of 12,000,000 bytes gives
                    // 300,000,000 / 12,000,000 = 25.
                    int current = (int)(uploadBytes * 100 / totalBytes);
                    mProgressDialog.setProgress(current);
                }
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                Logger.d(TAG, "视频上传结束" + result.retCode);
                // Only retCode 0 counts as success; any other code reports false.
                boolean isSuccess = result.retCode == 0 ? true : false;
                // Clearing the signature makes the next startUpload request a fresh one.
                mSignature = null;
                if (mVideoUploadHelperCallback != null) {
                    mVideoUploadHelperCallback.onUploadResult(isSuccess);
                }

                // Resetting the dialog to null is what lets a later publishVideo run again.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * 开始上传
     * @param videoPath 视频地址
     */
    public void startUpload(String trainId, final String videoPath) {
        // With no network only a warning is shown; the callback is not called.
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        // The signature is non-empty only while an upload is under way, so a second call here
        // reaches publishVideo, which returns at once because the dialog exists.
        if (!TextUtils.isEmpty(mSignature)) {
            publishVideo(videoPath);
            return;
        }

        // This loading dialog is dismissed on every response, success or not.
        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        RequestParams params = new RequestParams();
        params.put("trainId", trainId);
        ApiResponseHandler apiResponseHandler = new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject data, ErrorCode errorCode) {
                super.onResponse(success, data, errorCode);
                TipHelper.dismissProgressDialog();
                if (success) {
                    // The signature is read from the nested "data" object; if that object is
                    // absent, nothing is published and no result is reported.
                    JsonObject data2 = data.getAsJsonObject("data");
                    if (data2 != null) {
                        mSignature = data2.get("signature").getAsString();
                        publishVideo(videoPath);
                        Logger.d(TAG, "获取视频上传签名成功！" + errorCode);
                    }
                } else {
                    Logger.e(TAG, "获取视频上传签名失败！" + errorCode);
                }
            }
        };
        Logger.d(TAG, "获取视频上传签名！" + params.toString());
        HttpApiClient.getByAccessToken(BaseApp.getInstance(), "joy-football/vod/signature", params, apiResponseHandler);
    }


    /**
     * Requires mSignature to be set; shows a cancelable 0–100 progress dialog, then starts the
     * publish with the cached signature and the given path.
     */
    protected void publishVideo(String videoPath) {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setTitle("视频上传中");
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(mProgressDialog.STYLE_HORIZONTAL);
        // Cancel aborts the publish and clears the dialog and signature so the next startUpload
        // starts over; no result callback fires on this path.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mVideoPublish.canclePublish();
                mProgressDialog = null;
                mSignature = null;
                Logger.d(TAG, "取消视频上传");
            }
        });
        // The window attributes are read, the gravity is set to centre vertically, and the
        // attributes are written back before showing.
        WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
        int gravity = Gravity.CENTER_VERTICAL;
        mProgressDialog.getWindow().setGravity(gravity);
        mProgressDialog.getWindow().setAttributes(params);
        mProgressDialog.show();

        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        // 刚才的签名计算和赋值
        param.signature = mSignature;
        // 视频文件路径
        param.videoPath = videoPath;

        // A nonzero return means the publish did not start, so cleanup and the false result are
        // handled right here.
        int result = mVideoPublish.publishVideo(param);
        if (result != 0) {
            mSignature = null;
            mProgressDialog.dismiss();
            mProgressDialog = null;
            if (mVideoUploadHelperCallback != null) {
                mVideoUploadHelperCallback.onUploadResult(false);
            }
            Logger.e(TAG, "发布失败，错误码：" + result);
        } else {
            Logger.d(TAG, "开始视频上传");
        }
    }

    /**
     * Optional; when null, results are only logged.
     */
    protected VideoUploadHelperCallback mVideoUploadHelperCallback;

    public void setVideoUploadHelperCallback(VideoUploadHelperCallback videoUploadHelperCallback) {
        this.mVideoUploadHelperCallback = videoUploadHelperCallback;
    }

    public interface VideoUploadHelperCallback {
        void onUploadResult(boolean isSuccess);
    }
}
