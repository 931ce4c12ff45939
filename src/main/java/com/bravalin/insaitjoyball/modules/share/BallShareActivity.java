/*
 * Shows a training result in a fragment and lets the user save that area as an image or share it
 * to Facebook, Instagram, Twitter or WhatsApp. onCreate picks the fragment from the training's
 * difficulty and places it in the screenshot container. The save and share buttons both show a
 * progress dialog, wait 500 ms and then capture the container into the shared saveBitmap field
 * through getScreenShotBitmap. Sharing goes through a ShareHelper created on first use, and
 * onActivityResult forwards results to it, to its Facebook callback manager and to the picture
 * capture helper.
 */
package com.bravalin.insaitjoyball.modules.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.bravalin.insait.modules.home.entity.ShareType;
import com.bravalin.insait.modules.home.views.ShareDialog;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insaitbasketball.modules.share.ShootShareDataFragment;
import com.bravalin.insaitjoy.modules.train.helper.PictureCaptureHelper;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.ShareHelper;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.ImageTools;
import com.bravalin.insaitjoyball.utils.ShotUtil;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BallShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_TRAIN_DATA = "train_data";

    /**
     * This container holds the data fragment and is the region captured as the saved or shared
     * image.
     */
    @ViewInject(R.id.layout_share_data_contain)
    protected FrameLayout mScreenShotArea;

    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;

    private FootShareDataFragment mDataFragment;
    private PictureCaptureHelper mCaptureHelper;

    /**
     * Path of the last gallery file written for an Instagram, Twitter or WhatsApp share; onResume
     * deletes it.
     */
    protected String mShareImgPath;
    protected ShareHelper mShareHelper;
    /**
     * Both are created together on the first share and then kept, which is why onActivityResult
     * null-checks them.
     */
    protected CallbackManager mFbCallBackManager;

    protected TrainEntity mTrainEntity;
    protected ShareDialog mShareDialog;

    /**
     * Callers pass the training to show as a Parcelable extra; without it, no data fragment is
     * created.
     */
    public static void redirectTo(Context context, TrainEntity trainData) {
        Intent intent = new Intent(context, BallShareActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainData);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ball_activity_share);
        x.view().inject(this);

        mTitleTv.setText(R.string.title_share);
        // Cropped images arrive through afterCrop and are posted through mHandler before they
        // reach the fragment; a null path is ignored.
        mCaptureHelper = new PictureCaptureHelper(this, new PictureCaptureHelper.PictureCaptureCallback() {
            @Override
            public void afterCrop(final String filePath) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath != null) {
                            mDataFragment.setImageURI(Uri.parse(filePath));
                        }
                    }
                });
            }
        });

        mTrainEntity = getIntent().getParcelableExtra(EXTRA_TRAIN_DATA);
        if (mTrainEntity != null) {
            // Difficulty 5 selects ShootShareDataFragment and any other value selects
            // FootShareDataFragment. When the extra is missing, mDataFragment stays null and the
            // container stays empty.
            if (mTrainEntity.getTrainType().difficulty == 5){
                mDataFragment = ShootShareDataFragment.newInstance(mTrainEntity);
            }else {
                mDataFragment = FootShareDataFragment.newInstance(mTrainEntity);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_share_data_contain, mDataFragment).commitAllowingStateLoss();
        }

        findViewById(R.id.foot_share_save).setOnClickListener(this);
        findViewById(R.id.foot_share_share).setOnClickListener(this);
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Removes the gallery copy made for the last share when the user returns. The path is not
        // cleared afterwards, so later resumes run the delete again on the same path.
        if (mShareImgPath != null) {
            FileUtils.deleteFile(mShareImgPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the Facebook callback manager and to ShareHelper only once the first
        // share has created them.
        if (mFbCallBackManager != null) {
            mFbCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mShareHelper != null) {
            mShareHelper.onActivityResult(requestCode, resultCode, data);
        }
        // picture capture request codes
        switch (requestCode) {
            case 10001:
            case 10002:
            case 10003:
                mCaptureHelper.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /*6.0以上的权限申请回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10005 is handled here. A missing grant result counts as -1, which
        // equals PackageManager.PERMISSION_DENIED, so a short results array never starts the
        // camera. The loop stops after starting the camera once.
        if (requestCode == 10005) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                int grantFlag = -1;
                if (grantResults.length > i) {
                    grantFlag = grantResults[i];
                }
                if (permission.equals(Manifest.permission.CAMERA)) { //相机
                    if (grantFlag == PackageManager.PERMISSION_GRANTED) { //允许该权限
                        mCaptureHelper.startCamera();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_titlebar_back:
                finish();
                break;

            case R.id.foot_share_save:
                screenshot();
                break;

            case R.id.foot_share_share:
                onClickShareBtn();
                break;

            case R.id.btn_share_camera:
                onCameraClick();
                break;

            default:
                break;
        }
    }


    //获取图片
    private void onCameraClick() {
        mCaptureHelper.showCapturePickerDialog();
    }

   /****************************保存图片***************************/

    private void screenshot() {
        // On Android 6.0 and later, a missing storage write permission sends a request with code
        // 1, and that tap saves nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        TipHelper.showProgressDialog(this, R.string.tip_shotting, false);
        // Click handlers run on the main thread, so this Handler runs the capture, compression and
        // gallery save there 500 ms later, after the progress dialog is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取分享的bitmap
                getScreenShotBitmap();
                // A null capture only closes the dialog. Any exception while compressing or saving
                // closes the dialog and shows the failure tip.
                if (null != saveBitmap) {
                    try {
                        //压缩，后保存
                        Bitmap bitmap = ImageTools.compressImage(saveBitmap);
                        ImageTools.saveImageToGallery(BallShareActivity.this, bitmap);
                        TipHelper.dismissProgressDialog();
                        TipHelper.showTip(BallShareActivity.this, R.string.tip_save_success);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipHelper.dismissProgressDialog();
                        TipHelper.showTip(BallShareActivity.this, R.string.tip_save_failure);
                    }
                } else {
                    TipHelper.dismissProgressDialog();
                }
            }
        }, 500);
    }

    /**
     * Holds the last captured image, which both save and share use; each capture recycles the
     * previous image before replacing it.
     */
    private Bitmap saveBitmap;
  private void getScreenShotBitmap(){
       // The null and isRecycled checks make sure the same bitmap is never recycled twice.
       if (null != saveBitmap && !saveBitmap.isRecycled()) {
           saveBitmap.recycle();
           saveBitmap = null;
       }
       // startScreenshot and endScreenshot bracket the capture of the container, so the fragment
       // sees each capture begin and end in that order.
       mDataFragment.startScreenshot();
       saveBitmap = ShotUtil.getViewBp(mScreenShotArea);
       mDataFragment.endScreenshot();
   }



    /****************************分享图片***************************/
    private void onClickShareBtn() {
        // The language-area flag is passed to ShareDialog. Each tap builds a new dialog and stores
        // it in mShareDialog so that cancel and startShare can dismiss it.
        mShareDialog = new ShareDialog(this, ELoginArea.isChinese());

        mShareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onClickShareType(ShareType shareType) {
                // On 6.0 and later, if storage write permission is missing, a request with code
                // 10006 is sent and the chosen share type is not started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (BallShareActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10006);
                        return;
                    }
                }
                startShare(shareType);
            }

            @Override
            public void onClickCancel() {
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                    mShareDialog = null;
                }
            }
        });
    }
    
    
    /**
     * errorMsg is a string resource id, with 0 meaning no message. A failure shows it as a warning
     * posted through mHandler, and every result or cancel closes the progress dialog.
     */
    protected ShareHelper.ShareHelperCallback mShareHelperCallback = new ShareHelper.ShareHelperCallback() {
        @Override
        public void onSuccess(final boolean success, final int errorMsg) {
            TipHelper.dismissProgressDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        if (errorMsg != 0) {
                            TipHelper.showWarnTip(BallShareActivity.this, errorMsg);
                        }
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            TipHelper.dismissProgressDialog();
        }
    };

    private void startShare(final ShareType shareType) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
        TipHelper.showProgressDialog(BallShareActivity.this, R.string.tip_shotting, false);

        //获取bitmap
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The network check runs inside the delayed task, after the progress dialog is up.
                // When offline, it closes the dialog, warns and skips the capture.
                if (!TelephoneUtils.isNetworkAvailable()) {
                    TipHelper.dismissProgressDialog();
                    TipHelper.showWarnTip(BallShareActivity.this, R.string.error_no_network);
                    return;
                }
                getScreenShotBitmap();
                if (null != saveBitmap) {
                    // ShareHelper and its CallbackManager are built once and reused for later
                    // shares; the helper reports back through mShareHelperCallback.
                    if (mShareHelper == null) {
                        mFbCallBackManager = CallbackManager.Factory.create();
                        mShareHelper = new ShareHelper(BallShareActivity.this, mFbCallBackManager);
                        mShareHelper.setShareHelperCallback(mShareHelperCallback);
                    }

                    // Facebook takes the bitmap directly. Instagram, Twitter and WhatsApp take a
                    // gallery file path, which is kept in mShareImgPath so onResume can delete it.
                    // Other share types do nothing.
                    switch (shareType) {
                        case Facebook:
                            mShareHelper.shareImgToFacebook(saveBitmap);
                            break;
                        case Instagram:
                            mShareImgPath = ImageTools.saveImageToGallery(BallShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToInstagram(mShareImgPath);
                            break;
                        case Twitter:
                            mShareImgPath = ImageTools.saveImageToGallery(BallShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToTwitter(mShareImgPath);
                            break;
                        case WhatsApp:
                            mShareImgPath = ImageTools.saveImageToGallery(BallShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToWhatsApp(BallShareActivity.this, mShareImgPath);
                            break;
                        default:
                            break;
                    }
                }
                // The progress dialog is closed once the share call returns, whether or not the
                // capture succeeded. The callback also closes it when the result arrives.
                TipHelper.dismissProgressDialog();
            }
        }, 500);
    }
}
