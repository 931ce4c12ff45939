/*
 * Uploads a local image file to the configured S3 bucket with public-read access and reports the
 * outcome through a single callback. uploadFile builds the object key from the user id and the
 * current second, then starts the transfer. It attaches an UploadListener that remembers the key.
 * On COMPLETED the listener passes Constant.IMAGE_FILE_PRE plus the key to onSaveResult. On an
 * error, or when the file is null, it passes null instead. The callback must be set before
 * uploading, or results are dropped.
 */
package com.bravalin.insait.modules.user.helper;

import android.content.Context;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.bravalin.insait.common.Constant;
import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.AwsUtil;
import com.bravalin.insaitjoyball.utils.Logger;

import java.io.File;
import java.util.List;

public class AwsS3UploadHelper {
    private final static String TAG = "AwsS3UploadHelper";

    private TransferUtility transferUtility;
    private Context mContext;
    private List<TransferObserver> observers;

    private AwsS3UploadHelperCallback mAwsS3UploadHelperCallback;

    public AwsS3UploadHelper(Context context) {
        this.mContext = context;

        transferUtility = AwsUtil.getTransferUtility(context);
    }

    public boolean uploadFile(File file) {
        // A null file reports null at once and returns false. A true result only means the
        // transfer started, not that it finished.
        if (file == null) {
            if (this.mAwsS3UploadHelperCallback != null) {
                this.mAwsS3UploadHelperCallback.onSaveResult(null);
            }

            return false;
        }

        String key = getFileName();
        // The PublicRead canned ACL lets the uploaded object be fetched without credentials, which
        // the returned URL relies on.
        TransferObserver observer = transferUtility.upload(ApiBaseUrl.getAWSBucketName(), key, file, CannedAccessControlList.PublicRead);
        observer.setTransferListener(new UploadListener(key));

        return true;
    }

    public String getFileName() {
        // Whole seconds are used, so a millisecond clock of 1234567 gives 1234 and a key of the
        // user id followed by "1234.jpg". Two uploads by the same user within one second share a
        // key.
        long currentTime = System.currentTimeMillis() / 1000L;
        String fileName = BaseApp.getInstance().getUserId_2() + currentTime + ".jpg";

        return fileName;
    }

    public void setAwsS3UploadHelperCallback(AwsS3UploadHelperCallback awsS3UploadHelperCallback) {
        this.mAwsS3UploadHelperCallback = awsS3UploadHelperCallback;
    }

    public static interface AwsS3UploadHelperCallback {
        void onSaveResult(String url);
    }

    /**
     * Each listener keeps the key of its own upload. This lets the completion callback build the
     * URL without shared state.
     */
    private class UploadListener implements TransferListener {
        private String imgUrl;

        public UploadListener(String url) {
            this.imgUrl = url;
        }

        @Override
        public void onError(int id, Exception e) {
            // Upload failures log the transfer id and report null, the same signal as a null file.
            Logger.e(TAG, "Error during upload: " + id, e);
            if (mAwsS3UploadHelperCallback != null) {
                mAwsS3UploadHelperCallback.onSaveResult(null);
            }
        }

        @Override
        public void onProgressChanged(int id, long current, long total) {
            Logger.d(TAG, String.format("onProgressChanged: %d, total: %d, current: %d",
                    id, total, current));
        }

        @Override
        public void onStateChanged(int id, TransferState newState) {
            Logger.d(TAG, "onStateChanged: " + id + ", " + newState);

            // Only COMPLETED reports success. Other states, such as cancel or pause, are only
            // logged and trigger no callback.
            if (newState == TransferState.COMPLETED) {
                if (mAwsS3UploadHelperCallback != null) {
                    mAwsS3UploadHelperCallback.onSaveResult(Constant.IMAGE_FILE_PRE + this.imgUrl);
                }
            }
        }
    }
}
