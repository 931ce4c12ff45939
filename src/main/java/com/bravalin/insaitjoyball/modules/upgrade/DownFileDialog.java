/*
 * Wraps one asynchronous HTTP GET in a horizontal progress dialog that cannot be cancelled.
 * startDown checks its arguments, creates the target's folder and shows the dialog, and the
 * response handler writes straight into the target file. Byte counts become a percentage for the
 * bar, and the dialog is dismissed before the listener hears of success or failure. The listener
 * must be set before startDown, because an empty url or path fails at once without showing
 * anything.
 */
package com.bravalin.insaitjoyball.modules.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.bravalin.insaitjoyball.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Downloads a file (the firmware package) to a given path while showing the progress; the dialog
 * closes itself at the end and reports the saved path or the failure.
 */
public class DownFileDialog extends ProgressDialog {
    private final AsyncHttpClient mClient = new AsyncHttpClient();
    private DownFileDialogListener mListener;

    public interface DownFileDialogListener {
        void onDownloadFinish(String path);

        void onDownloadFail();
    }

    public DownFileDialog(Activity activity) {
        super(activity);
        setTitle(R.string.loading_process);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is 100 because onProgress reports percent.
        setMax(100);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setDownFileDialogListener(DownFileDialogListener listener) {
        mListener = listener;
    }

    public void startDown(String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (mListener != null) {
                mListener.onDownloadFail();
            }
            return;
        }
        File target = new File(path);
        // Missing folders are created so the handler can open the file; a bare file name has no
        // parent and skips this step.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        show();
        mClient.get(getContext(), url, new FileAsyncHttpResponseHandler(target) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // An unknown length (zero or less) leaves the bar as it is. Multiplying in long
                // before dividing means 5,000,000 of 20,000,000 bytes gives 25.
                if (totalSize > 0) {
                    DownFileDialog.this.setProgress((int) (bytesWritten * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // The dialog closes before the listener runs on the saved file's absolute path.
                DownFileDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onDownloadFinish(file.getAbsolutePath());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // a partial file must not pass for a finished download later
                deleteTargetFile();
                DownFileDialog.this.dismiss();
                if (mListener != null) {
                    mListener.onDownloadFail();
                }
            }
        });
    }
}
