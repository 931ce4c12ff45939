/*
 * Saves a user's profile: it checks the network, shows a progress dialog, uploads any pending
 * background image and then any pending avatar, and finally hands the profile to UserInfoHelper.
 * Each upload callback clears its temp field and calls onSaveUserInfo again, so one profile can
 * take up to three passes before the real save. Save and Facebook-binding results come back from
 * UserInfoHelper through mUserInfoHelperCallback and go to the view. Head images take a separate
 * path through an S3 upload helper with its own callback.
 */
package com.bravalin.insait.modules.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insait.modules.user.helper.AwsS3UploadHelper;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insait.modules.user.helper.UserInfoHelperCallback;
import com.bravalin.insait.modules.user.ui.IModifyUserInfoView;
import com.bravalin.insaitjoyball.modules.home.helper.QiniuHelper;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

import java.io.File;

public class UserInfoPresenter {

    private UserInfoHelper mUserInfoHelper;

    protected QiniuHelper mQiniuHelper;

    protected QiniuHelper mBgQiniuHelper;

    private Activity mActivity;

    private IModifyUserInfoView mIModifyUserInfoView;

    /**
     * Single listener registered with UserInfoHelper; each result goes to the view, and the null
     * checks keep a presenter built with a null view from throwing.
     */
    private UserInfoHelperCallback mUserInfoHelperCallback = new UserInfoHelperCallback() {
        @Override
        public void saveUserInfoResult(boolean isOk) {
            if(mIModifyUserInfoView!=null) mIModifyUserInfoView.onSaveResult(isOk);
        }

        @Override
        public void saveUserBgImageResult(boolean isOk) {
            if(mIModifyUserInfoView!=null) mIModifyUserInfoView.onSaveBgImageResult(isOk);
        }

        @Override
        public void onEmailBindFacebookResult(boolean isOk, boolean isFbBinding) {
            if (mIModifyUserInfoView != null)
                mIModifyUserInfoView.onBindFacebookResult(isOk, isFbBinding);
        }
    };

    private AwsS3UploadHelper mAwsS3UploadHelper;
    private String TAG = UserInfoPresenter.class.getSimpleName();


    public UserInfoPresenter(Activity activity, IModifyUserInfoView iModifyUserInfoView) {
        this.mActivity = activity;
        this.mIModifyUserInfoView = iModifyUserInfoView;
        mUserInfoHelper = new UserInfoHelper(activity);
        // After this call, every result from UserInfoHelper reaches the view through
        // mUserInfoHelperCallback.
        mUserInfoHelper.setUserInfoHelperCallback(mUserInfoHelperCallback);
    }

    public void onConnectFb(String email, String facebookId) {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);

        mUserInfoHelper.emailBindFacebookId(email, facebookId);
    }

    public void onDisconnectFb() {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);

        mUserInfoHelper.emailUnbindFacebookId();
    }

    /**
     * save user info to network
     */
    public void  onSaveUserInfo(UserInfo userInfo) {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        // The network check runs first, so with no network a null profile still shows the warning
        // tip.
        if(userInfo == null) return;

        // When this method calls itself again after an upload, the dialog is usually still up, so
        // this check stops a second one from opening.
        if(!TipHelper.isShowing())
            TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);

        // The background image goes first, then the avatar, then the save. With both temp images
        // set: background upload, then avatar upload, then saveUserInfo.
        if (userInfo.getTempAvatarBg() != null) {
            saveAvatarBgToQiniu(userInfo);
            return;
        }else if (userInfo.getTempAvatar() != null) {
            saveAvatarToQiniu(userInfo);
            return;
        }

        mUserInfoHelper.saveUserInfo(mActivity, userInfo);
    }


    public void saveAvatarToQiniu(final UserInfo userInfo) {
        // The helper and its listener are made on the first call and reused after that.
        if(mQiniuHelper==null){
            mQiniuHelper =  new QiniuHelper(mActivity);
            mQiniuHelper.setIQiuniuHelper(new QiniuHelper.IQiuniuHelper() {
                @Override
                public void onResponseSaveImg(String imgStr) {
                    // An empty URL stops the chain: the temp avatar stays set, the profile is not
                    // saved and the view is told the save failed.
                    if(!TextUtils.isEmpty(imgStr)){

                        // The view gets the new URL before the profile save has been sent.
                        if(mIModifyUserInfoView!=null) mIModifyUserInfoView.onResponseSaveAvatar(imgStr);

                        // The temp avatar must be cleared before calling back in; if it is still
                        // set, onSaveUserInfo uploads the same file again.
                        userInfo.setTempAvatar(null);
                        userInfo.setAvatar(imgStr);

                        onSaveUserInfo(userInfo);
                    } else if(mIModifyUserInfoView!=null) {
                        mIModifyUserInfoView.onSaveResult(false);
                    }
                }
            });
        }

        // Requires getTempAvatar() to be non-null, otherwise this throws; onSaveUserInfo checks
        // that before it calls here.
        mQiniuHelper.uploadImg2QiNiu(userInfo.getTempAvatar().getPath());
    }

    public void saveAvatarBgToQiniu(final UserInfo userInfo) {
        if(mBgQiniuHelper==null){
            mBgQiniuHelper =  new QiniuHelper(mActivity);
            mBgQiniuHelper.setIQiuniuHelper(new QiniuHelper.IQiuniuHelper() {
                @Override
                public void onResponseSaveImg(String imgStr) {
                    if(!TextUtils.isEmpty(imgStr)){

                        if(mIModifyUserInfoView!=null) mIModifyUserInfoView.onResponseSaveUserBg(imgStr);

                        mUserInfoHelper.uploadWithAvatarBg(mActivity, imgStr);

                        // Clearing the temp background sends the next pass to the avatar upload or
                        // to the save.
                        userInfo.setTempAvatarBg(null);

                        onSaveUserInfo(userInfo);
                    } else if(mIModifyUserInfoView!=null) {
                        mIModifyUserInfoView.onSaveResult(false);
                    }
                }
            });
        }

        mBgQiniuHelper.uploadImg2QiNiu(userInfo.getTempAvatarBg().getPath());
    }

    /**
     * The method is synchronized on the presenter, and the S3 helper is made once. Each call sets
     * a new result callback, set after the upload has started.
     */
    public synchronized void saveUserHeadImage(File file) {
        if (mAwsS3UploadHelper == null)
            mAwsS3UploadHelper = new AwsS3UploadHelper(mActivity);
        mAwsS3UploadHelper.uploadFile(file);
        mAwsS3UploadHelper.setAwsS3UploadHelperCallback(new AwsS3UploadHelper.AwsS3UploadHelperCallback() {
            @Override
            public void onSaveResult(String path) {
                if (mIModifyUserInfoView != null) mIModifyUserInfoView.saveHeadImageResult(path);
            }
        });
    }

}
