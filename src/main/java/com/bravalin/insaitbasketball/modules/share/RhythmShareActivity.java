/*
 * Shows one rhythm training result as a share card and lets the user save that card to the gallery
 * or share it. redirectTo passes a BResultEntity as an intent extra, and onCreate reads it back
 * and has initData fill the card's views. The save and share buttons both capture the
 * mScreenShotArea view into saveBitmap after a 500 ms delay. Sharing first goes through a
 * ShareDialog and a storage-permission check, then lazily builds a ShareHelper. Any gallery path
 * written for sharing is kept so that onResume can pass it to FileUtils.deleteFile once the user
 * comes back.
 */
package com.bravalin.insaitbasketball.modules.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.CallbackManager;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.GradientColorView;
import com.bravalin.insait.common.ui.SemicircleProgressView;
import com.bravalin.insait.modules.home.entity.ShareType;
import com.bravalin.insait.modules.home.views.ShareDialog;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.common.ShareHelper;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.ImageTools;
import com.bravalin.insaitjoyball.utils.ShotUtil;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RhythmShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key shared by redirectTo and onCreate; the value is put and read as a Parcelable
     * BResultEntity.
     */
    public static final String EXTRA_TRAIN_DATA = "train_data";

    @ViewInject(R.id.layout_share_data_contain)
    protected RelativeLayout mScreenShotArea;
    @ViewInject(R.id.siv_share_user_icon)
    protected ImageView mIconView;
    @ViewInject(R.id.tv_share_user_name)
    protected TextView mUserNameTv;
    @ViewInject(R.id.tv_share_train_time)
    protected TextView mTrainTimeTv;
    @ViewInject(R.id.img_music_option)
    protected ImageView mOptionImgV;
    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;
    @ViewInject(R.id.view_combo)
    protected GradientColorView mComboView;

    @ViewInject(R.id.tv_rhythm_accuracy)
    protected TextView mAccuraryTv;
    @ViewInject(R.id.progress_accurary)
    protected SemicircleProgressView mAccuraryView;

    @ViewInject(R.id.tv_share_perfect)
    protected TextView mPerfectTv;
    @ViewInject(R.id.tv_share_ok)
    protected TextView mOkTv;
    @ViewInject(R.id.tv_share_miss)
    protected TextView mMissTv;

    protected BResultEntity mTrainEntity;
    /**
     * Bitmap of the card from the latest capture; getScreenShotBitmap recycles the previous one
     * before replacing it, so it may be null after a failed capture.
     */
    private Bitmap saveBitmap;
    protected ShareHelper mShareHelper;
    /**
     * Gallery path of the last image handed to Instagram, WhatsApp or Twitter; it is set only in
     * startShare and is not cleared after onResume deletes the file.
     */
    protected String mShareImgPath;
    /**
     * Created together with mShareHelper on the first share, so both are either null or set when
     * onActivityResult forwards results to them.
     */
    protected CallbackManager mFbCallBackManager;
    protected ShareDialog mShareDialog;

    public static void redirectTo(Context context, BResultEntity trainEntity) {
        Intent intent = new Intent(context, RhythmShareActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainEntity);
        context.startActivity(intent);
    }

    /**
     * Receives ShareHelper's outcome: the progress dialog is always dismissed, and a warning is
     * posted only when the share failed and a non-zero message id was given.
     */
    protected ShareHelper.ShareHelperCallback mShareHelperCallback = new ShareHelper.ShareHelperCallback() {
        @Override
        public void onSuccess(final boolean isSuccess, final int messageId) {
            TipHelper.dismissProgressDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isSuccess && messageId != 0) {
                        TipHelper.showWarnTip(RhythmShareActivity.this, messageId);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            TipHelper.dismissProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhythm_share_activity);
        x.view().inject(this);

        mTitleTv.setText(R.string.title_share);
        // May be null if the extra is missing, in which case initData leaves the layout's default
        // content.
        mTrainEntity = getIntent().getParcelableExtra(EXTRA_TRAIN_DATA);

        initData();

        findViewById(R.id.foot_share_save).setOnClickListener(this);
        findViewById(R.id.foot_share_share).setOnClickListener(this);
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mShareImgPath != null) {
            FileUtils.deleteFile(mShareImgPath);
        }
    }

    protected void initData() {
        if (null != mTrainEntity) {
            // Posted to mHandler, so the views are filled after onCreate has returned rather than
            // during it.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                    String imageUrl = userInfo.getAvatar();
                    // An empty avatar or an empty proxied URL both fall back to the bundled
                    // avatar_r image.
                    if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(BaseApp.getProxy().getProxyUrl(imageUrl))) {
                        Glide.with(RhythmShareActivity.this).load(BaseApp.getProxy().getProxyUrl(imageUrl)).placeholder(R.mipmap.avatar_r).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(mIconView);
                    } else {
                        mIconView.setImageResource(R.mipmap.avatar_r);
                    }
                    mUserNameTv.setText(userInfo.getName());

                    String createTime = TimeUtil.formatByType(mTrainEntity.startTime, "yyyy-MM-dd HH:mm");
                    mTrainTimeTv.setText(createTime);

                    mComboView.setText(String.format("%d", mTrainEntity.maxCombo));
                    mOptionImgV.setImageResource(mTrainEntity.getTrainType().detailImgRes);

                    // Accuracy counts perfect and ok hits against all notes. For example, perfect
                    // 7, ok 2 and miss 1 give 90, and perfect 2, ok 0 and miss 1 give 66 because
                    // the cast truncates. The division is done on doubles, so a total of 0 yields
                    // NaN, which the int cast turns into 0 instead of throwing.
                    int totalCount = mTrainEntity.perfectNum + mTrainEntity.okNum + mTrainEntity.missNum;
                    int accurary = (int) (100.0 * (mTrainEntity.perfectNum + mTrainEntity.okNum) / totalCount);
                    // Caps the value at 100 so the semicircle never receives more than its
                    // maximum.
                    accurary = Math.min(accurary, 100);
                    mAccuraryView.setPaintWidth(12);
                    mAccuraryView.setValue(accurary, 100);
                    mAccuraryTv.setText(String.format("%d", accurary));

                    mPerfectTv.setText(String.format("%d", mTrainEntity.perfectNum));
                    mOkTv.setText(String.format("%d", mTrainEntity.okNum));
                    mMissTv.setText(String.format("%d", mTrainEntity.missNum));
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed to the Facebook callback manager and to ShareHelper, but only once
        // a share has created them.
        if (mFbCallBackManager != null) {
            mFbCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mShareHelper != null) {
            mShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foot_share_save:
                screenshot();
                break;
            case R.id.foot_share_share:
                onClickShareBtn();
                break;
            case R.id.img_common_titlebar_back:
                finish();
                break;
        }
    }

    private void screenshot() {
        // From Android 6 on, storage permission is checked at runtime. Without it, the method
        // requests permission with code 1 and returns without saving, and it does not resume by
        // itself after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        TipHelper.showProgressDialog(this, R.string.tip_shotting, false);
        // The capture runs 500 ms later on the main thread, so the progress dialog is shown before
        // the view is drawn into a bitmap.
        Handler saveHandler = new Handler();
        saveHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getScreenShotBitmap();
                // A null capture only dismisses the dialog, with no tip shown. An exception while
                // saving shows the failure tip instead of the success tip.
                if (saveBitmap != null) {
                    try {
                        ImageTools.saveImageToGallery(RhythmShareActivity.this, saveBitmap);
                        TipHelper.dismissProgressDialog();
                        TipHelper.showTip(RhythmShareActivity.this, R.string.tip_save_success);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipHelper.dismissProgressDialog();
                        TipHelper.showTip(RhythmShareActivity.this, R.string.tip_save_failure);
                    }
                } else {
                    TipHelper.dismissProgressDialog();
                }
            }
        }, 500);
    }

    /**
     * Recycles the previous bitmap first, so each save or share works on a fresh capture of the
     * card's current content.
     */
    private void getScreenShotBitmap() {
        if (saveBitmap != null && !saveBitmap.isRecycled()) {
            saveBitmap.recycle();
            saveBitmap = null;
        }
        saveBitmap = ShotUtil.getViewBp(mScreenShotArea);
    }

    private void onClickShareBtn() {
        // The language flag from ELoginArea.isChinese() is passed to the dialog, whose listener
        // drives sharing.
        mShareDialog = new ShareDialog(this, ELoginArea.isChinese());
        mShareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onClickShareType(ShareType shareType) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without storage permission, it requests it with code 10006 and returns,
                    // leaving the dialog open so the user can pick a type again.
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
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
     * Closes the dialog, then after 500 ms checks the network, captures the card and hands it to
     * the chosen target. The progress dialog is dismissed at the end of the runnable, and
     * mShareHelperCallback dismisses it again when the share reports back.
     */
    private void startShare(final ShareType shareType) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }

        TipHelper.showProgressDialog(this, R.string.tip_shotting, false);

        Handler shareHandler = new Handler();
        shareHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TelephoneUtils.isNetworkAvailable()) {
                    TipHelper.dismissProgressDialog();
                    TipHelper.showWarnTip(RhythmShareActivity.this, R.string.error_no_network);
                    return;
                } else {
                    getScreenShotBitmap();
                    if (saveBitmap != null) {
                        // ShareHelper and its CallbackManager are built once, on the first share,
                        // and reused for later shares.
                        if (mShareHelper == null) {
                            mFbCallBackManager = CallbackManager.Factory.create();
                            mShareHelper = new ShareHelper(RhythmShareActivity.this, mFbCallBackManager);
                            mShareHelper.setShareHelperCallback(mShareHelperCallback);
                        }
                        switch (shareType) {
                            case Facebook:
                                // Facebook receives the bitmap directly. The other three targets
                                // get a file path, so the image is first written to the gallery
                                // and the path is kept in mShareImgPath.
                                mShareHelper.shareImgToFacebook(saveBitmap);
                                break;
                            case Instagram:
                                mShareImgPath = ImageTools.saveImageToGallery(RhythmShareActivity.this, saveBitmap);
                                mShareHelper.shareImgToInstagram(mShareImgPath);
                                break;
                            case WhatsApp:
                                mShareImgPath = ImageTools.saveImageToGallery(RhythmShareActivity.this, saveBitmap);
                                mShareHelper.shareImgToWhatsApp(RhythmShareActivity.this, mShareImgPath);
                                break;
                            case Twitter:
                                mShareImgPath = ImageTools.saveImageToGallery(RhythmShareActivity.this, saveBitmap);
                                mShareHelper.shareImgToTwitter(mShareImgPath);
                                break;
                        }
                    }
                }
                TipHelper.dismissProgressDialog();
            }
        }, 500);
    }
}
