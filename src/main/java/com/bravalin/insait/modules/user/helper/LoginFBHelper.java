/*
 * Drives Facebook sign-in from an Activity and turns the signed-in user's Graph profile into an
 * FBProfile. The constructor registers a login callback on the shared LoginManager through its own
 * CallbackManager. The host Activity must forward onActivityResult to onActivityResultData so the
 * SDK can deliver the result, and it must call unRegisterListener when it is done. loginFacebook
 * skips the login dialog when an access token already exists. Both paths reach requestFBUserInfo,
 * which shows a progress dialog and fetches the profile fields. It then caches the raw JSON under
 * FB_PROFILE, parses it and hands the result to onResponseAuth.
 */
package com.bravalin.insait.modules.user.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.entity.FBProfile;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

import org.json.JSONObject;

public class LoginFBHelper {
    protected static final String TAG = LoginFBHelper.class.getSimpleName();

    protected Activity mActivity;
    /**
     * Created per helper and set to null by unRegisterListener. After that, onActivityResultData
     * ignores results.
     */
    private CallbackManager mCallbackManagerFB;

    protected LoginFBHelperCallback mLoginFBHelperCallback;

    public LoginFBHelper(Activity activity) {
        this.mActivity = activity;

        mCallbackManagerFB = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManagerFB, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.d(TAG, "FB授权成功");
                // A granted login goes straight on to fetch the profile with the new current
                // token.
                loginFbSuccess();
            }

            @Override
            public void onCancel() {
                // On cancel, all WebView cookies are cleared. createInstance must run before
                // CookieSyncManager.getInstance, which throws when no instance exists.
                CookieSyncManager.createInstance(BaseApp.getInstance());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }

            @Override
            public void onError(FacebookException error) {
                // Any SDK error is shown as a timeout warning, whatever its cause.
                TipHelper.showWarnTip(mActivity, R.string.TIMEOUT);
            }
        });
    }

    public void unRegisterListener() {
        // The callback is unregistered before the manager is dropped, so the shared LoginManager
        // keeps no reference to this helper.
        LoginManager.getInstance().unregisterCallback(mCallbackManagerFB);
        mCallbackManagerFB = null;
    }

    public void onActivityResultData(int requestCode, int resultCode, Intent intent) {
        if (mCallbackManagerFB != null) {
            mCallbackManagerFB.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void loginFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            requestFBUserInfo();
        } else {
            // Asks for profile, email and birthday read permissions. The result returns through
            // onActivityResultData and then onSuccess.
            LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email", "user_birthday"));
        }
    }

    public void loginFbSuccess() {
        requestFBUserInfo();
    }

    public void requestFBUserInfo() {
        // This method dismisses the dialog only when the response has no JSON object. On success
        // the dialog is left showing.
        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A null object means the Graph request returned no data. The dialog
                            // is closed and a no-network warning is shown.
                            if (object != null) {
                                String userInfoStr = object.toString();
                                // The raw JSON is stored before parsing, so the cache holds
                                // exactly what the Graph API returned.
                                SpUtils.getInstance().putString("FB_PROFILE", userInfoStr);

                                // Gson maps keys to fields by name, so first_name and the nested
                                // picture.data object fill FBProfile directly.
                                FBProfile profileInfo = new Gson().fromJson(userInfoStr,
                                        new TypeToken<FBProfile>() {}.getType());
                                if (mLoginFBHelperCallback != null) {
                                    mLoginFBHelperCallback.onResponseAuth(profileInfo);
                                }

                                Logger.d(TAG, "获取facebook用户信息成功");
                            } else {
                                TipHelper.dismissProgressDialog();
                                TipHelper.showWarnTip(mActivity, R.string.error_no_network);
                                Logger.e(TAG, "获取facebook用户信息失败");
                            }
                        }
                    });

            Bundle bundle = new Bundle();
            // The Graph API returns only the listed fields. A new FBProfile field stays null
            // unless it is added here too.
            bundle.putString("fields", "id,name,first_name,last_name,gender,birthday,email,picture");
            graphRequest.setParameters(bundle);
            graphRequest.executeAsync();
        }
    }

    /**
     * Set this before loginFacebook, because without it the parsed profile is cached but reaches
     * no one.
     */
    public void setLoginFBHelperCallback(LoginFBHelperCallback loginFBHelperCallback) {
        this.mLoginFBHelperCallback = loginFBHelperCallback;
    }

    public static interface LoginFBHelperCallback {
        void onResponseAuth(FBProfile profile);
    }
}
