/*
 * Shows the result of one star challenge as a share card and lets the user save it to the gallery
 * or send it to a social app. The card is filled from the BResultEntity passed in through
 * redirectTo. Saving and sharing both wait 500 ms, snapshot mScreenShotArea into saveBitmap, then
 * hand that bitmap to ImageTools or ShareHelper. ShareHelper and the Facebook CallbackManager are
 * created on the first share and reused after that, and onActivityResult forwards results to them.
 * A copy saved for a share is tracked in mShareImgPath and deleted in onResume.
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
import com.bravalin.insait.common.ui.SemicircleProgressView;
import com.bravalin.insait.modules.home.entity.ShareType;
import com.bravalin.insait.modules.home.views.ShareDialog;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitbasketball.modules.train.view.ChallengeActionsLinear;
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

public class ChallengeShareActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_TRAIN_DATA = "train_data";

    /**
     * The entity travels as a parcelable extra under EXTRA_TRAIN_DATA, which onCreate reads back.
     */
    public static void redirectTo(Context context, BResultEntity entity) {
        Intent intent = new Intent(context, ChallengeShareActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, entity);

        context.startActivity(intent);
    }

    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView             mTitleTv;
    @ViewInject(R.id.layout_share_data_contain)
    protected RelativeLayout       mScreenShotArea;

    @ViewInject(R.id.siv_share_user_icon)
    protected ImageView                mIconView;
    @ViewInject(R.id.tv_share_user_name)
    protected TextView             mUserNameTv;
    @ViewInject(R.id.tv_share_train_time)
    protected TextView             mTrainTimeTv;
    @ViewInject(R.id.tv_challenge_name)
    protected TextView             mTrainNameTv;
    @ViewInject(R.id.ll_share_actions)
    protected ChallengeActionsLinear mActionsView;

    @ViewInject(R.id.progress_completion)
    protected SemicircleProgressView mCompletionView;
    @ViewInject(R.id.tv_challenge_completion)
    protected TextView               mCompletionTv;

    @ViewInject(R.id.progress_similarity)
    protected SemicircleProgressView mSimilarityView;
    @ViewInject(R.id.tv_challenge_similarity)
    protected TextView               mSimilarityTv;

    @ViewInject(R.id.progress_continuity)
    protected SemicircleProgressView mContinuityView;
    @ViewInject(R.id.tv_challenge_continuity)
    protected TextView               mContinuityTv;

    /**
     * Null when the activity was started without the extra; initData then leaves the card
     * unfilled.
     */
    protected BResultEntity        mTrainEntity;
    /**
     * Path of the gallery copy made for an Instagram, WhatsApp or Twitter share; onResume deletes
     * the file at this path.
     */
    protected String               mShareImgPath;
    /**
     * The latest capture of the share card; getScreenShotBitmap recycles the old one before
     * replacing it.
     */
    private Bitmap saveBitmap;

    protected ShareHelper mShareHelper;
    protected CallbackManager mFbCallBackManager;
    protected ShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_share_activity);
        // Injection must run before any @ViewInject field is used below.
        x.view().inject(this);

        mTitleTv.setText(R.string.title_share);

        // getParcelableExtra returns null if the extra is absent, and initData checks for that.
        mTrainEntity = getIntent().getParcelableExtra(EXTRA_TRAIN_DATA);
        initData();

        findViewById(R.id.foot_share_save).setOnClickListener(this);
        findViewById(R.id.foot_share_share).setOnClickListener(this);

        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a share target lands here, so the copy saved for that share is deleted.
        if (mShareImgPath != null) {
            FileUtils.deleteFile(mShareImgPath);
        }
    }

    protected void initData() {
        if (mTrainEntity == null) {
            return;
        }

        // The card is filled in a Runnable posted to the inherited mHandler rather than inline in
        // onCreate.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                String avatar = userInfo.getAvatar();
                // Glide is used only when both the avatar and its proxy URL are non-empty;
                // otherwise the default avatar image is set directly.
                if (!(TextUtils.isEmpty(avatar) || TextUtils.isEmpty(BaseApp.getProxy().getProxyUrl(avatar)))) {
                    Glide.with(ChallengeShareActivity.this).load(BaseApp.getProxy().getProxyUrl(avatar)).placeholder(R.mipmap.avatar_r)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .circleCrop()
                            .into(mIconView);
                } else {
                    mIconView.setImageResource(R.mipmap.avatar_r);
                }
                mUserNameTv.setText(userInfo.getName());

                // startTime is rendered with the pattern year-month-day hours:minutes.
                String dateString = TimeUtil.formatByType(mTrainEntity.startTime, "yyyy-MM-dd HH:mm");
                mTrainTimeTv.setText(dateString);

                // The challenge definition looked up by trainType supplies the action list and the
                // name string resource.
                StarChallenge starChallenge = ChallengeListHelper.challengeWithType(mTrainEntity.trainType);
                mActionsView.updateActions(starChallenge.actions);

                mTrainNameTv.setText(starChallenge.nameRes);

                // Each of the three scores is shown as integer text and as a semicircle filled
                // against a maximum of 100, so a score of 75 fills three quarters.
                mCompletionTv.setText(String.format("%d", mTrainEntity.completeness));
                mCompletionView.setValue(mTrainEntity.completeness, 100);

                mSimilarityTv.setText(String.format("%d", mTrainEntity.likeness));
                mSimilarityView.setValue(mTrainEntity.likeness, 100);

                mContinuityTv.setText(String.format("%d", mTrainEntity.smoothness));
                mContinuityView.setValue(mTrainEntity.smoothness, 100);
            }
        });
    }

    private void screenshot() {
        // On API 23 and above, without write-storage permission this only requests it (request
        // code 1) and returns, so nothing is saved on this tap.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        // The progress dialog stays up until the delayed task below dismisses it, which it does on
        // every path.
        TipHelper.showProgressDialog(this, R.string.tip_shotting, false);

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // take the screenshot after a 0.5 s delay
                getScreenShotBitmap();

                // A null capture ends the save without a tip, after closing the dialog.
                if (saveBitmap == null) {
                    TipHelper.dismissProgressDialog();
                    return;
                }

                // Any exception from saving to the gallery becomes a failure tip instead of
                // propagating.
                try {
                    ImageTools.saveImageToGallery(ChallengeShareActivity.this, saveBitmap);
                    TipHelper.dismissProgressDialog();
                    TipHelper.showTip(ChallengeShareActivity.this, R.string.tip_save_success);
                } catch (Exception e) {
                    e.printStackTrace();
                    TipHelper.dismissProgressDialog();
                    TipHelper.showTip(ChallengeShareActivity.this, R.string.tip_save_failure);
                }

            }
        }, 500);


    }

    private void getScreenShotBitmap() {
        // Recycling the previous capture frees its pixels before a new one replaces it; a bitmap
        // that is already recycled is not recycled again.
        if (saveBitmap != null && !saveBitmap.isRecycled()) {
            saveBitmap.recycle();
            saveBitmap = null;
        }

        saveBitmap = ShotUtil.getViewBp(mScreenShotArea);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both are null until the first share creates them, hence the checks.
        if (mFbCallBackManager != null) {
            mFbCallBackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (mShareHelper != null) {
            mShareHelper.onActivityResult(requestCode, resultCode, data);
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
            default:
                break;
        }

    }

    private void onClickShareBtn(){
        // The flag from ELoginArea.isChinese is passed to ShareDialog's constructor; the listener
        // below handles a choice or a cancel.
        mShareDialog = new ShareDialog(this, ELoginArea.isChinese());
        mShareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onClickShareType(ShareType shareType) {
                // Same API 23 permission check as saving, with request code 10006; without
                // permission the chosen share is dropped and the dialog stays open.
                if (Build.VERSION.SDK_INT >= 23) {
                    int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                10006);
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

    private void startShare(ShareType shareType){
        // Dismissed and set to null so that onClickCancel does not act on it again.
        if (mShareDialog!=null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }

        TipHelper.showProgressDialog(ChallengeShareActivity.this, R.string.tip_shotting, false);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // take the screenshot after a 0.5 s delay
                if (!TelephoneUtils.isNetworkAvailable()) {
                    TipHelper.dismissProgressDialog();
                    TipHelper.showWarnTip(ChallengeShareActivity.this, R.string.error_no_network);
                    return;
                }
                getScreenShotBitmap();

                if (saveBitmap != null) {
                    // Created once, on the first share that has a capture, then reused for later
                    // shares and for onActivityResult forwarding.
                    if (mShareHelper == null) {
                        mFbCallBackManager = CallbackManager.Factory.create();
                        mShareHelper = new ShareHelper(ChallengeShareActivity.this,
                                mFbCallBackManager);

                        mShareHelper.setShareHelperCallback(mShareHelperCallback);
                    }

                    // Facebook gets the bitmap directly; the other three first save it to the
                    // gallery and pass the file path, which onResume later deletes. A ShareType
                    // with no case here only closes the progress dialog.
                    switch (shareType) {
                        case Facebook:
                            mShareHelper.shareImgToFacebook(saveBitmap);
                            break;
                        case Instagram:
                            mShareImgPath = ImageTools.saveImageToGallery(ChallengeShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToInstagram(mShareImgPath);
                            break;
                        case WhatsApp:
                            mShareImgPath = ImageTools.saveImageToGallery(ChallengeShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToWhatsApp(ChallengeShareActivity.this, mShareImgPath);
                            break;
                        case Twitter:
                            mShareImgPath = ImageTools.saveImageToGallery(ChallengeShareActivity.this, saveBitmap);
                            mShareHelper.shareImgToTwitter(mShareImgPath);
                            break;
                    }
                }

                // Reached whether or not a capture was made; the helper callback also dismisses
                // the dialog when the share ends.
                TipHelper.dismissProgressDialog();
            }
        }, 500);
    }

    protected ShareHelper.ShareHelperCallback mShareHelperCallback = new ShareHelper.ShareHelperCallback() {
        @Override
        public void onSuccess(final boolean result, final int strId) {
            TipHelper.dismissProgressDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A failed share shows its message only when strId is non-zero; a success, or
                    // a failure with id 0, shows nothing.
                    if ((!result) && (strId != 0)) {
                        TipHelper.showWarnTip(ChallengeShareActivity.this, strId);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            // A cancel only closes the progress dialog, with no tip.
            TipHelper.dismissProgressDialog();
        }
    };
}
