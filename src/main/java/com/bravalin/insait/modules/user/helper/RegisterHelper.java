/*
 * Handles account registration and verification-code requests, and reports each result to one
 * optional callback. registerAccount and registerBySocial both build their request through
 * accountBody and send the answer to RegisterHandler. On success RegisterHandler stores the
 * account, has UserInfoHelper.resolveLoginInfo read the login answer, and reports the user id and
 * the stored access token. requestVerificationCode and showError are static and package-visible,
 * so ResetPasswordHelper uses the same code request and the same error tips. Set the callback
 * before sending a request; without one, a result only shows up as a tip and a log line.
 */
package com.bravalin.insait.modules.user.helper;

import android.app.Activity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insait.modules.user.entity.RegisterSocialInfo;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers accounts and asks for verification codes. A successful register answers like a login
 * (tokens and principal), so the new user is signed in at once.
 */
public class RegisterHelper {
    protected static final String TAG = "RegisterHelper";
    private final Activity mActivity;
    /**
     * Optional. Every report checks it for null, so it can be set or replaced at any time before
     * an answer arrives.
     */
    private RegisterHelperCallback mRegisterHelperCallback;

    public RegisterHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void setRegisterHelperCallback(RegisterHelperCallback registerHelperCallback) {
        this.mRegisterHelperCallback = registerHelperCallback;
    }

    public void registerAccount(final String account, String code, String pwd, String name) {
        JSONObject body = accountBody(account, code, pwd, name);
        // The login type depends on the region read at call time: China registers by phone, and
        // any other region registers by email. RegisterHandler passes this type on when it reads
        // the login answer.
        LoginType loginType = ELoginArea.getCurrent() == ELoginArea.China ? LoginType.Phone : LoginType.Email;
        HttpApiClient.post(mActivity, "joy-football/account/register", body, new RegisterHandler(account, loginType));
    }

    /**
     * Registers the account and links the social login to it; an existing account is linked as it
     * is.
     */
    public void registerBySocial(RegisterSocialInfo info) {
        // The social fields are added on top of the normal account body. The answer is read with
        // the social login type rather than Phone or Email.
        JSONObject body = accountBody(info.phone, info.vfCode, info.password, info.nickName);
        try {
            // A failed put is only printed, and the request below is sent anyway.
            body.put("socialType", info.loginType.tag);
            body.put("socialToken", info.socialToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.post(mActivity, "joy-football/account/social", body, new RegisterHandler(info.phone, info.loginType));
    }

    public void getVerificationCodeByPhone(String account) {
        // Converts the shared boolean result into this helper's callback, and drops it if no
        // callback is set.
        requestVerificationCode(mActivity, account, success -> {
            if (mRegisterHelperCallback != null) {
                mRegisterHelperCallback.onGetVerificationCodeResult(success);
            }
        });
    }

    /**
     * Asks the server to send a verification code to the account (phone or email).
     */
    static void requestVerificationCode(Activity activity, String account, final CodeCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpApiClient.post(activity, "joy-football/account/code", body, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
                super.onResponse(success, response, errorCode);
                // On failure the tip is shown first. The callback is then called once for both
                // outcomes.
                if (!success) {
                    showError(activity, response, errorCode, R.string.http_error_send_code);
                }
                callback.onResult(success);
            }
        });
    }

    /**
     * Every value is read on each call, including scope, client_id and client_secret from
     * ApiBaseUrl. With org.json, putting a null value removes the key, so a null name or code is
     * simply left out of the body.
     */
    private static JSONObject accountBody(String account, String code, String pwd, String name) {
        JSONObject body = new JSONObject();
        try {
            body.put("account", account);
            body.put("code", code);
            body.put("password", pwd);
            body.put("name", name);
            body.put("scope", ApiBaseUrl.getScore());
            body.put("client_id", ApiBaseUrl.getClientId());
            body.put("client_secret", ApiBaseUrl.getClientSecret());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Shows the server's "message" when the failure body has one, else the error's own text, or
     * fallbackRes for an unexplained failure.
     */
    static void showError(Activity activity, JsonObject response, ErrorCode errorCode, int fallbackRes) {
        // Picks the first source that is present. For example, {"message":"x"} shows x. A JSON
        // null message falls through to errorCode. A null errorCode or UNKNOWN falls through to
        // fallbackRes.
        JsonElement message = response != null ? response.get("message") : null;
        if (message != null && !message.isJsonNull()) {
            TipHelper.showWarnTip(activity, message.getAsString());
        } else if (errorCode != null && errorCode != ErrorCode.UNKNOWN) {
            TipHelper.showWarnTip(activity, errorCode.getDescription());
        } else {
            TipHelper.showWarnTip(activity, fallbackRes);
        }
    }

    /**
     * Called exactly once per code request, after any error tip.
     */
    interface CodeCallback {
        void onResult(boolean success);
    }

    /**
     * Non-static, so it reads the outer helper's mActivity and its current callback when the
     * answer arrives. It keeps the account and login type of the request it answers.
     */
    private class RegisterHandler extends ApiResponseHandler {
        private final String account;
        private final LoginType loginType;

        RegisterHandler(String account, LoginType loginType) {
            this.account = account;
            this.loginType = loginType;
        }

        @Override
        public void onResponse(boolean success, JsonObject response, ErrorCode errorCode) {
            super.onResponse(success, response, errorCode);
            // Both values stay null on failure, and the callback gets them as null.
            String userId = null;
            String token = null;
            if (success) {
                // The account is saved before the answer is parsed, so it is stored even when
                // resolveLoginInfo returns null.
                SpUtils.getInstance().putString("login_account", account);
                UserInfo userInfo = UserInfoHelper.resolveLoginInfo(response, loginType);
                userId = userInfo != null ? userInfo.getUserId() : null;
                // The token is not read from the response. It is read back from the "accessToken"
                // preference after resolveLoginInfo has run, and is "" when that key is unset.
                token = SpUtils.getInstance().getString("accessToken", "");
                Logger.d(TAG, "注册成功 " + userId);
            } else {
                showError(mActivity, response, errorCode, R.string.http_error_register);
                Logger.e(TAG, "注册失败 " + errorCode);
            }
            if (mRegisterHelperCallback != null) {
                mRegisterHelperCallback.onResponseRegister(success, userId, token);
            }
        }
    }

    /**
     * Each register request and each code request reports exactly once through the matching
     * method.
     */
    public interface RegisterHelperCallback {
        void onResponseRegister(boolean result, String userId, String token);

        void onGetVerificationCodeResult(boolean result);
    }
}
