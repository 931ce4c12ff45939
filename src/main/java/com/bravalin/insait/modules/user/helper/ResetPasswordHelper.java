/*
 * Runs the forgotten-password flow for one screen and reports to one optional callback.
 * getVerificationCodeByAccount reuses RegisterHelper.requestVerificationCode, which shows its own
 * failure tip. resetPasswordByAccount posts the account, new password and code. It shows a success
 * tip or RegisterHelper.showError's tip, then calls the callback.
 */
package com.bravalin.insait.modules.user.helper;

import android.app.Activity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for a verification code and sets a new password with it.
 */
public class ResetPasswordHelper {
    private final Activity mActivity;
    /**
     * Optional. Both results are dropped when it is null.
     */
    private ResetPasswordHelperCallback mResetPasswordHelperCallback;

    public ResetPasswordHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void setResetPasswordHelperCallback(ResetPasswordHelperCallback resetPasswordHelperCallback) {
        this.mResetPasswordHelperCallback = resetPasswordHelperCallback;
    }

    public void getVerificationCodeByAccount(String account) {
        RegisterHelper.requestVerificationCode(mActivity, account, success -> {
            if (mResetPasswordHelperCallback != null) {
                mResetPasswordHelperCallback.onGetVerificationCodeResult(success);
            }
        });
    }

    /**
     * Note the parameter order: the password comes before the code, unlike
     * RegisterHelper.registerAccount.
     */
    public void resetPasswordByAccount(String account, String password, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("account", account);
            body.put("password", password);
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.post(mActivity, "joy-football/account/password", body, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                super.onResponse(success, response, errorCode);
                // The tip is shown before the callback runs, whatever the outcome.
                if (success) {
                    TipHelper.showTip(mActivity, R.string.http_reset_password_done);
                } else {
                    RegisterHelper.showError(mActivity, response, errorCode, R.string.http_error_reset_password);
                }
                if (mResetPasswordHelperCallback != null) {
                    mResetPasswordHelperCallback.onResetPasswordResult(success);
                }
            }
        });
    }

    public interface ResetPasswordHelperCallback {
        void onGetVerificationCodeResult(boolean result);

        void onResetPasswordResult(boolean result);
    }
}
