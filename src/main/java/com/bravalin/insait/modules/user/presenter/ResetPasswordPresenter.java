/*
 * Sends password-reset and verification-code requests through ResetPasswordHelper and passes the
 * results to the view. The helper's callback field is registered in the constructor. It dismisses
 * the progress dialog and reports code results, and a successful reset closes the activity.
 */
package com.bravalin.insait.modules.user.presenter;

import android.app.Activity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.helper.ResetPasswordHelper;
import com.bravalin.insait.modules.user.ui.IResetPasswordView;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

public class ResetPasswordPresenter {

    protected Activity mActivity;
    protected IResetPasswordView mIResetPasswordView;
    protected ResetPasswordHelper mResetPasswordHelper;

    public ResetPasswordPresenter(Activity activity, IResetPasswordView view) {
        this.mActivity = activity;
        this.mIResetPasswordView = view;

        mResetPasswordHelper = new ResetPasswordHelper(activity);
        mResetPasswordHelper.setResetPasswordHelperCallback(mResetPasswordHelperCallback);
    }

    /**
     * Its field initializer assigns it before the constructor body runs, so it is non-null when
     * registered with the helper.
     */
    protected ResetPasswordHelper.ResetPasswordHelperCallback mResetPasswordHelperCallback = new ResetPasswordHelper.ResetPasswordHelperCallback() {
        @Override
        public void onGetVerificationCodeResult(boolean result) {
            TipHelper.dismissProgressDialog();

            if (mIResetPasswordView != null) {
                mIResetPasswordView.getVerificationCodeResult(result);
            }
        }

        @Override
        public void onResetPasswordResult(boolean result) {
            // A failed reset leaves the screen open and does not notify the view.
            if (result) {
                mActivity.finish();
            }
        }
    };

    public void onResetPassword(String account, String password, String code) {

        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }
        // No progress dialog is shown for the reset request, unlike the code request.
        mResetPasswordHelper.resetPasswordByAccount(account, password, code);

    }

    public void onSendGetVerificationCode(String account) {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);

            // Reports false when offline, so the view gets a result on every path.
            if (mIResetPasswordView != null) {
                mIResetPasswordView.getVerificationCodeResult(false);
            }
            return;
        }

        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        mResetPasswordHelper.getVerificationCodeByAccount(account);

    }
}
