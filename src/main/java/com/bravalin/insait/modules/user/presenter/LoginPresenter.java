/*
 * Drives the login screen: an account check followed by password login, plus Google, Facebook and
 * Twitter sign-in, all passed to UserInfoHelper. Most entry points first check the network, show a
 * progress dialog and hand the credentials to the helper. The helper answers through the two
 * callback fields, which dismiss the dialog and then either update the ILoginView or call
 * onLoginSuccess. Google and Twitter return their results through another activity, so the hosting
 * activity must forward its onActivityResult calls here. onLoginSuccess loads the user's device
 * modules, then starts a data sync, opens either profile creation or the home screen, and finishes
 * the activity.
 */
package com.bravalin.insait.modules.user.presenter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.datasync.SyncHelper;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insait.modules.user.ModifyUserInfoActivity;
import com.bravalin.insait.modules.user.RegisterActivity;
import com.bravalin.insait.modules.user.entity.FBProfile;
import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insait.modules.user.helper.LoginFBHelper;
import com.bravalin.insait.modules.user.helper.UserInfoHelper;
import com.bravalin.insait.modules.user.helper.UserInfoHelperCallback;
import com.bravalin.insait.modules.user.helper.UserLoginHelperCallback;
import com.bravalin.insait.modules.user.ui.ILoginView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.RequestParams;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.List;

public class LoginPresenter {

    protected final String TAG = "LoginPresenter";

    private Activity mActivity;
    private ILoginView mILoginView;

    /**
     * This is the request code for the Google sign-in intent. onActivityResult tests it before
     * Twitter's code, so a Twitter result using the same code would be parsed as a Google result.
     */
    private static int RC_SIGN_IN = 10;

    /**
     * confingGoogle builds this once from the constructor, and onClickLoginGoogle relies on it
     * being non-null.
     */
    protected GoogleSignInClient mGoogleSignInClient;

    // TWitter认证
    private TwitterAuthClient mTwitterAuthClient;

    /**
     * This helper makes the network calls for account checks, password logins and social logins,
     * and its results come back through the two callback fields.
     */
    private UserInfoHelper mUserInfoHelper;

    // FB认证助手
    protected LoginFBHelper mLoginFBHelper;

    /**
     * Field initializers run before this body, so both callback objects already exist when they
     * are registered with the helper. Google and Twitter are configured here, while the Twitter
     * and Facebook auth clients are created only on first use.
     */
    public LoginPresenter(Activity activity, ILoginView view) {
        this.mActivity = activity;
        this.mILoginView = view;
        mUserInfoHelper = new UserInfoHelper(mActivity);
        mUserInfoHelper.setUserInfoHelperCallback(mUserInfoHelperCallback);
        mUserInfoHelper.setUserLoginHelperCallback(mUserLoginHelperCallback);
        confingGoogle();
        configTwitter();
    }

    /**
     * Receives the result of saving user info through the helper. On success, login completes as
     * an existing user; on failure, only the dialog closes.
     */
    protected UserInfoHelperCallback mUserInfoHelperCallback = new UserInfoHelperCallback() {
        @Override
        public void saveUserInfoResult(boolean result) {
            TipHelper.dismissProgressDialog();
            if (result) {
                onLoginSuccess(false);
            }
        }

        @Override
        public void saveUserBgImageResult(boolean result) {

        }

        @Override
        public void onEmailBindFacebookResult(boolean result, boolean isNewUser) {

        }
    };

    protected UserLoginHelperCallback mUserLoginHelperCallback = new UserLoginHelperCallback() {
        // A result of 1 means the account exists, and the view moves on to password entry. A
        // result of -1 only closes the dialog. Any other value opens registration, prefilled with
        // the account the view reports.
        @Override
        public void onResponseCheckAccount(int result) {
            TipHelper.dismissProgressDialog();
            if (result == 1) {
                if (mILoginView != null) {
                    mILoginView.onValidAccount();
                }
            } else if (result != -1) {
                RegisterActivity.redirectTo(mActivity, mILoginView.getAccount());
            }

        }

        // Email and phone logins treat a null userInfo as a newly created account. errorCode 1 is
        // shown as a wrong password, and other failures show nothing. Social logins take the
        // new-account flag from userInfo.isNew, and their failures show nothing.
        @Override
        public void onResponseLoginResult(LoginType loginType, boolean result, UserInfo userInfo, int errorCode) {
            TipHelper.dismissProgressDialog();
            switch (loginType) {
                case Email:
                case Phone:
                    if (result) {
                        onLoginSuccess(userInfo == null);
                    } else if (errorCode == 1) {
                        if (mILoginView != null) {
                            mILoginView.onInValidPassword();
                        }
                    }
                    break;
                case Google:
                case FaceBook:
                case Twitter:
                    if(result) {
                        onLoginSuccess(userInfo.isNew);
                    }
                    break;
            }


        }
    };

    /**
     * Asks Google for an ID token issued for the server client id in the resources, plus the
     * email, so handleSignInResult can read the account id and email.
     */
    private void confingGoogle() {
        // 2.1 创建一个GoogleSignInOptions 对象
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(BaseApp.getInstance().getString(R.string.server_client_id))
                .requestEmail()
                .build();

        // 2.2 将上述创建的GoogleSignInOptions对象传递给GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    private void configTwitter() {
        // The Twitter consumer key and secret come from string resources. initialize runs each
        // time a presenter is constructed, with debug logging on.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(BaseApp.getInstance().getString(R.string.twitter_key),
                BaseApp.getInstance().getString(R.string.twitter_secret));

        Twitter.initialize(new TwitterConfig.Builder(mActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build());

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Exactly one handler gets each result. Google and Twitter are matched by request code,
        // then the Facebook helper gets any other result once it exists.
        if (requestCode == RC_SIGN_IN) {

            // getSignedInAccountFromIntent turns the returned Intent into a completed Task. Any
            // error surfaces when handleSignInResult reads that Task.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        } else if (mTwitterAuthClient != null && requestCode == mTwitterAuthClient.getRequestCode()) {
            // Hands the result back to the TwitterAuthClient so it can complete the authorize
            // callback that onClickLoginTwitter started.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        } else if (mLoginFBHelper != null) {
            mLoginFBHelper.onActivityResultData(requestCode, resultCode, data);
        }

    }

    /**
     * This is the first step of account login. The helper's answer arrives in
     * onResponseCheckAccount, which chooses between password entry and registration.
     */
    public void onClickAccountNext(String account) {
        // 检测账户是否存在
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        // The dialog cannot be cancelled and stays up until a helper callback dismisses it.
        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        mUserInfoHelper.checkAccountExists(account);
    }

    public void onClickAccountLogin(String account, String password) {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        TipHelper.showProgressDialog(mActivity, R.string.LOADING, false);
        // The result arrives in onResponseLoginResult as an Email or Phone login.
        mUserInfoHelper.loginByAccount(account, password);
    }

    public void onClickLoginFbAction() {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        // The helper and its callback are created once and reused, so later taps only start
        // another Facebook login. onActivityResult forwards unmatched results to the helper only
        // after this point.
        if (mLoginFBHelper == null) {
            mLoginFBHelper = new LoginFBHelper(mActivity);
            mLoginFBHelper.setLoginFBHelperCallback(new LoginFBHelper.LoginFBHelperCallback() {
                @Override
                public void onResponseAuth(FBProfile fbProfile) {
                    // The profile fields go to the server as a grant_type facebook login, and the
                    // email is passed to the helper as the account.
                    RequestParams params = new RequestParams();
                    params.put("grant_type", "facebook");
                    params.put("facebook_id", fbProfile.id);
                    params.put("name", fbProfile.getFormatNickName());
                    params.put("gender", fbProfile.getFormatGender());
                    params.put("birthday", fbProfile.getFormatBirthday());
                    params.put("email", fbProfile.email);

                    TipHelper.showProgressDialog(mActivity);
                    mUserInfoHelper.loginBySocial(mActivity,LoginType.FaceBook, params, fbProfile.email);
                }
            });
        }

        mLoginFBHelper.loginFacebook();
    }


    public void onClickLoginGoogle() {

        // The result comes back through the activity to onActivityResult under RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. That path only
            // logs, so no dialog is shown and no login request is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Signed in successfully.
            RequestParams params = new RequestParams();
            params.put("grant_type", "google");
            params.put("google_id", account.getId());
            params.put("name", account.getDisplayName());
            params.put("email", account.getEmail());


            TipHelper.showProgressDialog(mActivity);
            mUserInfoHelper.loginBySocial(mActivity, LoginType.Google, params, account.getEmail());

            Log.d(TAG, "handleSignInResult: account = " + account);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.

            Log.d(TAG, "handleSignInResult: e = " + e);
        }

    }

    public void onClickLoginTwitter() {

        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(mActivity, R.string.error_no_network);
            return;
        }

        // The client is created lazily and kept, so onActivityResult can match its request code on
        // later results.
        if (mTwitterAuthClient == null) {
            mTwitterAuthClient = new TwitterAuthClient();
        }

        mTwitterAuthClient.authorize(mActivity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                final String userName = result.data.getUserName();
                final long userId = result.data.getUserId();

                Log.d(TAG, "loginTwitter name =" + userName + ", userId=" + userId);

                // Twitter logins send only the numeric user id and the user name, and pass no
                // email to the helper.
                RequestParams params = new RequestParams();
                params.put("grant_type", "twitter");
                params.put("twitter_id", userId);
                params.put("name", userName);

                TipHelper.showProgressDialog(mActivity);
                mUserInfoHelper.loginBySocial(mActivity, LoginType.Twitter, params, null);

            }

            @Override
            public void failure(TwitterException e) {
                Log.d(TAG, "loginTwitter failure e=" + e.getMessage());
            }
        });


    }


    /**
     * isNewCreate chooses the next screen: profile creation for a new account, the home screen
     * otherwise.
     */
    public void onLoginSuccess(final boolean isNewCreate) {
        // 获取一次 设备列表信息
        DeviceModuleHelper.getUserModule(new DeviceModuleHelper.DeviceModuleCallback() {
            @Override
            public void onResponseModules(boolean result, List<String> modules) {
                TipHelper.dismissProgressDialog();
                // The flow continues only if the module fetch succeeds. On failure the dialog
                // closes and the user stays on this screen.
                if (result) {
                    SyncHelper.getInstance().runSyncData();

                    if (isNewCreate) {
                        ModifyUserInfoActivity.redirectToCreate(mActivity);
                    } else {
                        HomeActivity.redirectTo(mActivity);
                    }
                    // Finishing removes the login screen from the back stack once the next screen
                    // has been started.
                    mActivity.finish();
                }
            }
        });
    }

}
