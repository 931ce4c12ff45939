/*
 * Sends images and links from an activity to other apps. Images go out as ACTION_SEND intents
 * aimed at a given package. Links and bitmaps go through the Facebook ShareDialog, and image URIs
 * go through the Twitter TweetComposer. The app-specific methods first check that the target
 * package is installed; on failure they close the progress dialog and report through the
 * ShareHelperCallback if one is set, or show a warning tip if not. Gallery saving and intent
 * starting run on new background threads, and mHandler posts failure reports back to the main
 * thread. The Facebook dialog and its result callback exist only when a CallbackManager is passed
 * to the constructor.
 */
package com.bravalin.insaitjoyball.modules.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalin.insait.datasync.SyncHelper;
import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.CheckApkExist;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;

public class ShareHelper {
    public static final String TAG = "ShareHelper";

    /**
     * Request code used when the ShareDialog is registered, so the CallbackManager can route this
     * share's result to mFacebookCallback; 0x0111 is 273 in decimal.
     */
    public static final int SHARE_REQUEST_CODE = 0x0111;

    /**
     * onSuccess(true, 0) comes only after a Facebook share succeeds; onSuccess(false, id) carries
     * a string resource that explains the failure; onCancel comes only from a cancelled Facebook
     * dialog.
     */
    public interface ShareHelperCallback {
        void onSuccess(boolean success, int messageId);
        void onCancel();
    }

    /**
     * While null, every failure path except the Facebook callbacks falls back to a warning tip
     * shown on mActivity.
     */
    protected ShareHelperCallback mShareHelperCallback;

    /**
     * Bound to the main looper so that background share threads can post UI work, such as
     * reportShareFailed, back to the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Stays null unless a CallbackManager is given to the constructor.
     */
    private ShareDialog shareDialog = null;
    private Activity mActivity = null;

    /**
     * Registering the dialog here ties Facebook share results to mFacebookCallback through the
     * given CallbackManager; the Twitter SDK is set up on every construction.
     */
    public ShareHelper(Activity activity, CallbackManager callbackManager) {
        this.mActivity = activity;
        if (callbackManager != null) {
            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, mFacebookCallback, SHARE_REQUEST_CODE);
        }
        configTwitter();
    }

    private void configTwitter() {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(BaseApp.getInstance().getString(R.string.twitter_key), BaseApp.getInstance().getString(R.string.twitter_secret));
        // Initializes the Twitter SDK with debug logging and credentials read from string
        // resources.
        Twitter.initialize(new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build());
    }

    //=============================================== ShareToWhatsApp

    /**
     * 分享图片到whatsApp
     * @param context
     * @param path
     */
    public void shareImgToWhatsApp(final Context context, final String path) {
        // When the app is missing, the already saved image file is deleted because no share will
        // use it.
        if (!CheckApkExist.checkApkExist(context, "com.whatsapp")) {
            TipHelper.dismissProgressDialog();
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(false, R.string.whats_app_install_error);
            } else {
                TipHelper.showWarnTip(mActivity, R.string.whats_app_install_error);
            }
            if (path != null) {
                FileUtils.deleteFile(path);
            }
            return;
        }

        // A null path means the image could not be saved to the gallery.
        if (path == null) {
            reportShareFailed();
            return;
        }
        // path is passed to Uri.parse as it is, so it must already be a URI string rather than a
        // bare file path; the intent is started off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri bmpUri = Uri.parse(path);
                shareImage(context, bmpUri, "com.whatsapp");
            }
        }).start();
    }

    //=============================================== ShareToInstagram

    /**
     * 分享图片到instagram
     * @param path
     */
    public void shareImgToInstagram(final String path) {
        // Follows the same install-check and cleanup rules as the WhatsApp path.
        boolean isInstagramShare = CheckApkExist.checkApkExist(mActivity, "com.instagram.android");
        if (!isInstagramShare) {
            TipHelper.dismissProgressDialog();
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(false, R.string.instagram_install_error);
            } else {
                TipHelper.showWarnTip(mActivity, R.string.instagram_install_error);
            }
            if (path != null) {
                FileUtils.deleteFile(path);
            }
            return;
        }
        // This check comes after the install test, so the install error wins when both apply.
        if (path == null) {
            reportShareFailed();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri bmpUri = Uri.parse(path);
                shareToInstagram(bmpUri);
            }
        }).start();
    }

    /**
     * Closes the progress dialog and reports that the image could not be shared.
     */
    private void reportShareFailed() {
        TipHelper.dismissProgressDialog();
        // The callback takes precedence over the tip, the same rule the install checks use.
        if (mShareHelperCallback != null) {
            mShareHelperCallback.onSuccess(false, R.string.share_failed);
        } else {
            TipHelper.showWarnTip(mActivity, R.string.share_failed);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Targets Instagram's share handler activity by explicit component first; if starting it
     * throws, the catch block sends an implicit ACTION_SEND that any image handler can take.
     */
    protected void shareToInstagram(Uri bmpUri) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            ComponentName comp = new ComponentName("com.instagram.android", "com.instagram.share.ShareHandlerActivity");
            share.setComponent(comp);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "Share to");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback intent: same extras and type, but no component, so the system picks the
            // receiving app.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_SUBJECT, "Share to");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(share);
        }
    }

    /**
     * 通过view分享到instagram
     * @param view
     */
    public synchronized void shareToInstagramByView(final View view) {
        // No file exists yet on this path, so the error branches have nothing to delete.
        boolean isInstagramShare = CheckApkExist.checkApkExist(mActivity, "com.instagram.android");
        if (!isInstagramShare) {
            TipHelper.dismissProgressDialog();
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(false, R.string.instagram_install_error);
            } else {
                TipHelper.showWarnTip(mActivity, R.string.instagram_install_error);
            }
            return;
        }

        if (!TelephoneUtils.isNetworkAvailable()) {
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(false, R.string.error_no_network);
            } else {
                TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            }
            return;
        }

        // The capture bitmap is the full screen width and 85% of the screen height; for example, a
        // 1080x2340 screen gives 1080x1989, truncated by the int cast.
        int shareW = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance());
        int shareH = (int) (ScreenUtil.getCurrentScreenHeight(BaseApp.getInstance()) * 0.85);
        final Bitmap tempBitmap = Bitmap.createBitmap(shareW, shareH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // The white fill means transparent parts of the view come out white in the saved image.
        canvas.drawRect(0,0, shareW, shareH, paint);
        canvas.drawBitmap(tempBitmap, 0, 0, null);
        // The view draws from the canvas origin; anything beyond the bitmap bounds is clipped.
        view.draw(canvas);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // insertImage saves the bitmap to the shared image store and returns its content
                // URI string, or null on failure; a failure is reported on the main thread through
                // mHandler.
                String pathUrl = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), tempBitmap, null, null);
                if (pathUrl == null) {
                    mHandler.post(() -> reportShareFailed());
                    return;
                }
                Uri bmpUri = Uri.parse(pathUrl);
                shareToInstagram(bmpUri);
            }
        }).start();
    }

    /**
     * 分享图片到指定应用
     * @param context
     * @param bmpUri
     * @param packageName
     */
    public void shareImage(final Context context, Uri bmpUri, String packageName) {
        // setPackage limits the chooser to packageName; if startActivity throws, the error is only
        // logged, so callers get no callback.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        try {
            context.startActivity(Intent.createChooser(intent,""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShareHelperCallback(ShareHelperCallback callback) {
        mShareHelperCallback = callback;
    }

    /**
     * Builds a hash-route link under the share base URL; for example, id 42 gives base +
     * "#/train/42". The id is appended unescaped.
     */
    protected String createShareUrl(String id) {
        String shareBaseUrl = ApiBaseUrl.getShareBaseUrl();
        String url = shareBaseUrl + "#/train/" + id;
        return url;
    }

    /**
     * share to facebook
     * @param shareType
     * @param id
     */
    public void shareToFb(int shareType, String id) {
        // Turns the training id into its share link and hands it to the Facebook link dialog.
        String shareUrl = createShareUrl(id);
        shareImageUrl(shareUrl);
    }


    /**
     * 参数为要分享的链接
     * @param url
     */
    public void shareImageUrl(String url){
        String uri = url;
        // A data sync starts and the link opens in web mode only when the SDK says a link dialog
        // can show; otherwise a plain tip appears and the callback is not called.
        if(ShareDialog.canShow(ShareLinkContent.class)){
            SyncHelper.getInstance().runSyncData();
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(uri))
                    .build();
            shareDialog.show(linkContent, ShareDialog.Mode.WEB);
        } else {
            TipHelper.showTip(mActivity, R.string.share_failed);
        }
    }

    /**
     * share img to facebook
     * @param bmp
     */
    public void shareImgToFacebook(Bitmap bmp) {
        // Builds single-photo content from the bitmap and lets the dialog choose its mode; the
        // outcome arrives through mFacebookCallback.
        boolean isFacebookInstalled = CheckApkExist.checkApkExist(mActivity, "com.facebook.katana");
        if (!isFacebookInstalled) {
            TipHelper.dismissProgressDialog();
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(false, R.string.fb_install_error);
            } else {
                TipHelper.showWarnTip(mActivity, R.string.fb_install_error);
            }
            return;
        }

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bmp)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * share img to twitter
     * @param path
     */
    public void shareImgToTwitter(String path) {
        // Here, errors always show a warning tip and never reach mShareHelperCallback, unlike the
        // other share methods.
        boolean isTwitterInstalled = CheckApkExist.checkApkExist(mActivity, "com.twitter.android");
        if (!isTwitterInstalled) {
            TipHelper.dismissProgressDialog();
            TipHelper.showWarnTip(mActivity, R.string.twitter_install_error);
            if (path != null) {
                FileUtils.deleteFile(path);
            }
            return;
        }
        if (path == null) {
            TipHelper.dismissProgressDialog();
            TipHelper.showWarnTip(mActivity, R.string.share_failed);
            return;
        }
        Uri bmpUri = Uri.parse(path);
        // The composer opens with the image attached; its outcome is not reported back.
        TweetComposer.Builder builder = new TweetComposer.Builder(mActivity)
                .image(bmpUri);
        builder.show();

    }

    /**
     * Translates Facebook results into callback calls: success becomes onSuccess(true, 0), cancel
     * becomes onCancel, and an error becomes share_failed. With no callback set, they are only
     * logged.
     */
    private FacebookCallback<Sharer.Result> mFacebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Logger.d(TAG, "share facebook onSuccess");
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(true, 0);
            }
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "share facebook onCancel");
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onCancel();
            }
        }

        @Override
        public void onError(FacebookException e) {
            Logger.d(TAG, "share facebook onError=>" + e.getMessage());
            if (mShareHelperCallback != null) {
                mShareHelperCallback.onSuccess(false, R.string.share_failed);
            }
        }
    };

    //compress
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // PNG is lossless, so the quality value 100 has no effect on the output.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compression, so the bytes are already captured; when needRecycle
        // is true, the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    protected static String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type; for example, "img" at 1000 ms gives
        // "img1000", and a null type yields only "1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
