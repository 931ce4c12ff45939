package com.bravalin.insaitjoyball.otherlibs.videoupload;

import android.content.Context;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * STAND-IN for the Tencent VOD upload client (TXUGCPublish), whose service cannot be reached from
 * this build. It keeps the client's calls and callbacks but uploads the video file to the app's
 * own server instead: a multipart POST to "joy-football/vod/upload" (fields "signature",
 * "customKey", "video") through HttpApiClient (loopj), reporting the bytes sent and the outcome.
 */
public class TXUGCPublish {
    public static final int PUBLISH_OK = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_FILE = 2;
    public static final int ERR_BUSY = 3;

    private static final String UPLOAD_PATH = "joy-football/vod/upload";

    private final Context mContext;
    private final String mCustomKey;
    private TXUGCPublishTypeDef.ITXVideoPublishListener mListener;
    private boolean mPublishing;
    private boolean mCanceled;
    private int mPublishId;

    public TXUGCPublish(Context context, String customKey) {
        mContext = context.getApplicationContext();
        mCustomKey = customKey;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        mListener = listener;
    }

    /**
     * Starts the upload and returns at once.
     *
     * @return PUBLISH_OK when started; ERR_PARAM without signature or path, ERR_FILE when the
     * file cannot be read, ERR_BUSY while another upload runs
     */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)) {
            return ERR_PARAM;
        }
        if (mPublishing) {
            return ERR_BUSY;
        }
        RequestParams params = new RequestParams();
        params.put("signature", param.signature);
        params.put("customKey", mCustomKey);
        try {
            params.put("video", new File(param.videoPath));
        } catch (FileNotFoundException e) {
            return ERR_FILE;
        }
        mPublishing = true;
        mCanceled = false;
        final int publishId = ++mPublishId;
        HttpApiClient.postByAccessToken(mContext, UPLOAD_PATH, params, new ApiResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (publishId == mPublishId && !mCanceled && mListener != null && totalSize > 0) {
                    mListener.onPublishProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                super.onResponse(success, response, errorCode);
                if (publishId != mPublishId) {
                    return;
                }
                mPublishing = false;
                if (mCanceled || mListener == null) {
                    return;
                }
                TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
                result.retCode = success ? PUBLISH_OK : -1;
                mListener.onPublishComplete(result);
            }
        });
        return PUBLISH_OK;
    }

    /**
     * The request itself runs to its end, but nothing more is reported for it.
     */
    public void canclePublish() {
        mCanceled = true;
        mPublishing = false;
    }
}
