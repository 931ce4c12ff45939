/*
 * Handles sign-up, either with an account, verification code, password and name, or with a
 * third-party identity. Requests go through RegisterHelper, whose callback dismisses the progress
 * dialog and routes a successful registration according to mNeedUserInfo. A social registration
 * first checks whether its phone number is already registered. If it is, the user confirms binding
 * in an alert, and success opens the home screen. Otherwise a new account is registered and the
 * user continues to profile creation.
 */
package com.bravalin.insait.modules.user.presenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.user.ModifyUserInfoActivity;
import com.bravalin.insait.modules.user.entity.RegisterSocialInfo;
import com.bravalin.insait.modules.user.helper.RegisterHelper;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insait.modules.user.ui.IRegisterView;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

public class RegisterPresenter {

    protected Activity mActivity;
    private IRegisterView mIRegisterView;

    private RegisterHelper mRegisterHelper;

    /**
     * Set before each registration request. True sends a successful registration to profile
     * creation; false sends it to the home screen as a bind to an existing account.
     */
    private boolean mNeedUserInfo;

    public RegisterPresenter(Activity activity, IRegisterView view) {
        this.mActivity = activity;
        this.mIRegisterView = view;

        mRegisterHelper = new RegisterHelper(activity);
        mRegisterHelper.setRegisterHelperCallback(mRegisterHelperCallback);
    }

    private RegisterHelper.RegisterHelperCallback mRegisterHelperCallback = new RegisterHelper.RegisterHelperCallback() {
        // A failed registration only closes the dialog, and the view is not told.
        @Override
        public void onResponseRegister(boolean result, String userId, String token) {
            TipHelper.dismissProgressDialog();

            if (result) {
                if (mNeedUserInfo) {
                    onRegisterSuccess();
                } else {
                    onRegisterByBindSuccess();
                }
            }
        }

        // Reports the outcome of the code request to the view, whether it succeeded or failed.
        @Override
        public void onGetVerificationCodeResult(boolean result) {
            TipHelper.dismissProgressDialog();

            if (mIRegisterView != null) {
                mIRegisterView.onResponseGetCode(result);
            }
        }
    };

    public void onRegisterAction(String account, String code, String pwd, String name) {

        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        mNeedUserInfo = true;
        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        mRegisterHelper.registerAccount(account, code, pwd, name);

    }

    public void onRegisterActionByAuth(final RegisterSocialInfo registerSocialInfo) {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }
        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);

        // The check uses the phone number from the social info. A result of 1 means an account
        // with that phone already exists.
        UserInfoHelper.checkAccountExists(registerSocialInfo.phone, new UserInfoHelper.UserCheckAccountCallback() {
            @Override
            public void onResponseCheckAccount(final int result) {
                if (result == 1) {
                    // The progress dialog closes first. Nothing is registered unless the alert's
                    // click listener runs.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipHelper.dismissProgressDialog();
                            MessageAlert errorAlert = new MessageAlert(mActivity, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mNeedUserInfo = false;
                                    onRegisterSocial(registerSocialInfo);
                                }
                            });
                            errorAlert.setTitle(R.string.register_bind_error_title);
                            errorAlert.setMessage(R.string.register_bind_tip);
                            errorAlert.show();
                        }
                    });
                } else {
                    TipHelper.dismissProgressDialog();
                    // A result of -1 ends the flow with only the dialog closed.
                    if (result != -1) {
                        // 注册第三方账户
                        // 需要重新填写
                        mNeedUserInfo = true;
                        onRegisterSocial(registerSocialInfo);
                    }
                }
            }
        });

    }

    public void onSendGetVerificationCode(String account) {

        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);

            // The view receives false even when no request was sent, so it gets a result on every
            // path.
            if (mIRegisterView != null) {
                mIRegisterView.onResponseGetCode(false);
            }
            return;
        }

        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        mRegisterHelper.getVerificationCodeByPhone(account);
    }


    /**
     * Checks the network again because it runs later, from the alert click or the account-check
     * callback, and opens its own dialog for registerBySocial.
     */
    private void onRegisterSocial(RegisterSocialInfo registerSocialInfo) {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        mRegisterHelper.registerBySocial(registerSocialInfo);
    }

    private void onRegisterSuccess() {
        ModifyUserInfoActivity.redirectToCreate(mActivity);
        // RESULT_OK tells the calling activity that registration finished, before this screen
        // closes.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    /**
     * Unlike onRegisterSuccess, this opens the home screen without finishing this activity or
     * setting a result.
     */
    private void onRegisterByBindSuccess() {
        HomeActivity.redirectTo(mActivity);
    }
}
