package com.bravalin.insaitjoy.modules.train.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.picker.CommonBottomSheet;
import com.bravalin.insaitjoyball.utils.CameraTool;
import com.bravalin.insaitjoyball.utils.TipHelper;

import java.io.File;

public class PictureCaptureHelper {
    private Activity mContext;
    private Handler mHandler;
    private CommonBottomSheet mBottomSheet;
    private boolean mChangedTopBgImg;
    private File mUserBgFile;
    private PictureCaptureCallback mCaptureCallback;
    private CameraTool mCameraTool;
    /**
     * Only afterCrop acts; the camera and album callbacks just log.
     */
    private CameraTool.CameraToolCallback mCameraToolCallback = new CameraTool.CameraToolCallback() {
        @Override
        public void afterCamera(File imgFile) {
            Log.e("", "after camera");
        }

        @Override
        public void afterAlbum(File imgFile) {
            Log.e("", "after album");
        }

        @Override
        public void afterCrop(final File imgFile) {
            // Posting to the main-looper handler makes the broadcast, the tip and the callback run
            // on the main thread, whichever thread calls afterCrop.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Asks the media scanner to index the cropped file.
                    Intent updateIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(imgFile));
                    mContext.sendBroadcast(updateIntent);
                    // images larger than 2 MB are rejected
                    if (CameraTool.getFileSize(imgFile) > 2097152L) {
                        // A rejected crop leaves mUserBgFile and the changed flag untouched and
                        // does not call the callback.
                        TipHelper.showWarnTip(mContext, R.string.error_avatar_too_big);
                    } else {
                        mUserBgFile = imgFile;
                        String imgPath = String.format("file://%s",
                                imgFile.getAbsolutePath());
                        // The flag needs an existing, non-empty file, but the callback below still
                        // fires for an empty one.
                        if (imgFile.exists() && imgFile.length() > 0) {
                            mChangedTopBgImg = true;
                        }
                        if (mCaptureCallback != null) {
                            mCaptureCallback.afterCrop(imgPath);
                        }
                    }
                }
            });
        }
    };

    /**
     * The handler is bound to the main looper here, so afterCrop's posts always land on the UI
     * thread.
     */
    public PictureCaptureHelper(Activity context, PictureCaptureCallback callback) {
        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        this.mCaptureCallback = callback;
        mCameraTool = new CameraTool(context);
        mCameraTool.setCameraToolCallback(mCameraToolCallback);
    }

    /**
     * Must be called from the host activity's onActivityResult, or CameraTool never reaches its
     * callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCameraTool.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Once true it stays true, because nothing in this class resets it.
     */
    public boolean getTopBgChanged() {
        return mChangedTopBgImg;
    }

    public void startCamera() {
        if (mCameraTool != null) {
            mCameraTool.startCamera();
        }
    }

    public void startAlbum() {
        if (mCameraTool != null) {
            mCameraTool.startAlbum();
        }
    }

    public void showCapturePickerDialog() {
        final Activity activity = mContext;
        // The array needs at least two entries; the first two become the sheet's options.
        String[] items = activity.getResources().getStringArray(R.array.file_select_item);
        mBottomSheet = new CommonBottomSheet(activity, items[0], items[1]);
        mBottomSheet.setCommonBottomSheetListener(new CommonBottomSheet.CommonBottomSheetListener() {
            public void onClickItem(int which, String item) {
                // Only index 1 leads to the camera; any other index, including 0, opens the album.
                if (which == 1) {   // 拍照
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // On API 23 and later, a missing camera or read-storage permission
                        // triggers a request and returns without starting the camera.
                        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Request codes 10005 here and 10006 below separate the camera and
                            // album requests in the activity's permission result.
                            mContext.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    10005);
                        } else {
                            startCamera();
                        }
                    } else {
                        // Below API 23, permissions are granted at install time, so the camera
                        // starts directly.
                        startCamera();
                    }
                } else { // 相册
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            mContext.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                10006);
                        } else {
                            startAlbum();
                        }
                    } else {
                        startAlbum();
                    }
                }
            }
        });
        mBottomSheet.show();
    }

    public interface PictureCaptureCallback {
        void afterCrop(String filePath);
    }
}
