/*
 * Application object holding process-wide state: a static reference to itself, the signed-in
 * user's profile, the selected shin device set and a lazily created video caching proxy. onCreate
 * stores the instance, restores the saved HTTP token and language through initConfig, starts the
 * Facebook, xUtils and Fresco libraries, and loads the last saved user from shared preferences.
 * Most getters and setters read or write SpUtils keys, some with an in-memory copy in front.
 * logout signs out of the provider recorded under login_type, wipes stored data while keeping a
 * few settings, and sends the user back to the login screen.
 */
package com.bravalin.insaitjoyball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.login.LoginManager;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.LoginActivity;
import com.bravalin.insait.modules.user.entity.ELoginArea;
import com.bravalin.insait.modules.user.entity.Gender;
import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.util.LogUtil;
import com.bravalin.sdk.shinguard.ShinSuiteModel;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.xutils.x;

import java.lang.reflect.Type;

/**
 * Androidmanifest name=
 * Application
 * 全局变量和全局类
 */
@SuppressLint("Registered")
public class BaseApp extends Application {
    private String mAvatarBg;
    public static final int ENV_DEVELOP = 1;
    public static final int ENV_TEST    = 2;
    public static final int ENV_PRO     = 3;
    /**
     * Set to ENV_TEST by the static block below, and nothing in this class changes it afterwards.
     */
    public static       int debug_environment;
    /**
     * Filled in onCreate from the APK's debuggable flag, and the same value is copied into
     * LogUtil.
     */
    public static       boolean mDebuggable;
    private HttpProxyCacheServer mHttpProxyCacheServer;

    static  {
        debug_environment = ENV_TEST;
    }

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    static private BaseApp mApplication;

    public static BaseApp getInstance() {
        return mApplication;
    }

    /**
     * Never null after onCreate, because it falls back to an empty UserInfo and setUserInfo
     * ignores null.
     */
    private UserInfo mUserInfo;
    private ShinSuiteModel mShinSuiteModel;


    //初始化配置
    public void initConfig() {
        // Pushes the saved access token and token type into HttpApiClient so that requests after a
        // restart carry the previous session. A missing value comes back as an empty string.
        String accessToken = SpUtils.getInstance().getString("accessToken", "");
        String refreshToken = SpUtils.getInstance().getString("refreshToken", "");
        String tokenType = SpUtils.getInstance().getString("tokenType", "");
        HttpApiClient.setToken(accessToken);
        HttpApiClient.setTokenType(tokenType);

        DeviceUtil.resetAppLanguage(this);


        // Each call registers another callback. Its only non-empty method records each resumed
        // activity as MyActivityManager's current activity.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }


    @Override
    public void onCreate() {
        super.onCreate();

        new WebView(this).destroy();
        // The instance is stored before initConfig and the other setup, so any code they reach
        // through getInstance sees this object.
        mApplication = this;

        initConfig();
        //Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // 激活SDK
        AppEventsLogger.activateApp(this);
        String str =  SpUtils.getInstance().getString("select_user_info", null);
        if (!TextUtils.isEmpty(str)){
            // The saved user is kept as JSON under select_user_info. An empty or missing value
            // leaves mUserInfo null, so the default UserInfo below is used.
            mUserInfo = new Gson().fromJson(str, new TypeToken<UserInfo>() {}.getType());
        }
        if (mUserInfo == null) mUserInfo = new UserInfo();

        LogUtil.mDebuggable = mDebuggable = isApkDebugable();
        x.Ext.init(this);
        Fresco.initialize(this);

        getDpi();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the manifest flags, and any exception yields false.
     */
    private boolean isApkDebugable() {
        try {
            ApplicationInfo info = getApplicationInfo();
            return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean isJoyBasketball(){
        return true;
    }
    //user
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
        }
    }
    public ShinSuiteModel getPlayerDevices() {
        return null;
    }

    /**
     * SHINGUARD uses its own key, while every other type, null included, shares the ball key. Keys
     * that were never set read as false.
     */
    public boolean getIsCloseRank(EDeviceType deviceType) {
        if (deviceType == EDeviceType.SHINGUARD)
            return SpUtils.getInstance().getBoolean("RANK_CLOSE_SHIN", false);
        else
            return SpUtils.getInstance().getBoolean("RANK_CLOSE_BALL", false);
    }

    public void setIsCloseRank(EDeviceType deviceType, boolean isClose) {
        if (deviceType == EDeviceType.SHINGUARD)
            SpUtils.getInstance().putBoolean("RANK_CLOSE_SHIN", isClose);
        else
            SpUtils.getInstance().putBoolean("RANK_CLOSE_BALL", isClose);
    }

    /**
     * 获取头像背景
     */
    public String getAvatarBg() {
        // Cached after the first read. The key is the user id followed by avatarBg, so user 42
        // reads 42avatarBg, and a missing value is cached as an empty string.
        if (mAvatarBg == null) {
            mAvatarBg = SpUtils.getInstance().getString(mUserInfo.getUserId() + "avatarBg", "");
        }
        return mAvatarBg;
    }
    /**
     * 记录头像背景
     */
    public void setAvatarBg(String bg) {
        // The cache is updated either way, while null removes the stored key instead of writing
        // it.
        mAvatarBg = bg;
        if (bg != null) {
            SpUtils.getInstance().putString(mUserInfo.getUserId() + "avatarBg", bg);
        } else {
            SpUtils.getInstance().remove(mUserInfo.getUserId() + "avatarBg");
        }
    }

    public String getUserId_2() {
        return mUserInfo != null ? mUserInfo.getUserId() : null;
    }


    public String getBirthday() {
        String birthday = getUserInfo().getBirthday();
        return TextUtils.isEmpty(birthday) ? "" : birthday;
    }

    public int getPlayerWeight() {
        return getUserInfo().getWeight();
    }

    /**
     * The parsed model is returned without being stored, so while mShinSuiteModel is null each
     * call parses the saved JSON again. Gson gives null for an empty stored string.
     */
    public ShinSuiteModel getShinSuitModel() {
        if (mShinSuiteModel == null) {
            String str = SpUtils.getInstance().getString("SELECT_SHIN_DEVICES", "");
            if (str != null) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                Type type = new TypeToken<ShinSuiteModel>() {
                }.getType();
                return gson.fromJson(str, type);
            }

        }
        return mShinSuiteModel;
    }

    public void setShinSuitModel(ShinSuiteModel model) {
        // Serialises the model under SELECT_SHIN_DEVICES so getShinSuitModel can restore it, while
        // null clears the key.
        mShinSuiteModel = model;
        if (model != null) {
            String suiteModelStr = new Gson().toJson(mShinSuiteModel);
            SpUtils.getInstance().putString("SELECT_SHIN_DEVICES", suiteModelStr);
        } else {
            SpUtils.getInstance().remove("SELECT_SHIN_DEVICES");
        }
    }


    public String getUserAvatar() {
        return mUserInfo != null ? mUserInfo.getAvatar() : "";
    }

    public Gender getUserGender() {
        return mUserInfo != null ? mUserInfo.getGender() : Gender.UNKNOWN;
    }

    public void exit() {
        System.exit(0);
    }

    public void logoutRepeat() {
        logout(this, true);
    }

    public void logout(Context context, boolean reLogin) {
        if (LoginType.fromTag(SpUtils.getInstance().getString("login_type", "")) == LoginType.Google) {

        } else if (LoginType.fromTag(SpUtils.getInstance().getString("login_type", "")) == LoginType.FaceBook) {
            LoginManager.getInstance().logOut();
        }

        // Signs out of whichever provider the stored login_type names. For Google it builds a
        // client with the server client id and email scope and calls signOut; for Facebook it logs
        // out through LoginManager.
        switch (LoginType.fromTag(SpUtils.getInstance().getString("login_type", ""))) {
            case Google:
                GoogleSignInClient mGoogleSignInClient;
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(getInstance().getString(R.string.server_client_id))
                            .requestEmail()
                            .build();
                mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
                mGoogleSignInClient.signOut();
                break;
            case FaceBook:
                LoginManager.getInstance().logOut();
                break;
        }

        // These values are read before clearData wipes the preferences and written back
        // afterwards. As a result, the language, the last loaded version and the shin help flag
        // survive a logout, while the login area resets to Others.
        String language = SpUtils.getInstance().getString("LOGIN_LANGUAGE", "");
        String lastVersion = SpUtils.getInstance().getString("LOAD_VERSION", "");
        boolean is_show_shin_help = SpUtils.getInstance().getBoolean("SHOW_SHIN_HELP", false);
        mAvatarBg = null;
        SpUtils.getInstance().clearData();
        // Runs after clearData while mUserInfo still holds the previous user, so it removes that
        // user's avatarBg key and leaves the cache null.
        setAvatarBg(null);
        SpUtils.getInstance().putString("LOGIN_LANGUAGE", language);
        SpUtils.getInstance().putString("LOAD_VERSION", lastVersion);
        SpUtils.getInstance().putString("LOGIN_AREA", ELoginArea.Others.toString());
        SpUtils.getInstance().putBoolean("SHOW_SHIN_HELP", is_show_shin_help);
        // The login screen is opened first, then the sensors are disconnected, and finally the
        // calling context is finished if it is an activity.
        LoginActivity.redirectTo(context, reLogin);
        SensorManager.getInstance().disconnectFromAllSensors();

        // 当前页面销毁
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void clearFacebookData() {
        SpUtils.getInstance().putString("FB_PROFILE", "");
    }

    /**
     * Lazily creates one shared proxy using double-checked locking on the proxy class. It needs
     * onCreate to have run, since it reads the static instance.
     */
    public static HttpProxyCacheServer getProxy() {
        BaseApp app = BaseApp.getInstance();
        if (app.mHttpProxyCacheServer == null) {
            synchronized (HttpProxyCacheServer.class) {
                if (app.mHttpProxyCacheServer == null) {
                    app.mHttpProxyCacheServer = app.newProxy();
                }
            }
        }
        return app.mHttpProxyCacheServer;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(this);
    }


    /**
     * Only logs the display density and density dpi.
     */
    private void getDpi(){
        DisplayMetrics metric = getResources().getDisplayMetrics();
        Logger.d("BaseApp","density = " + metric.density);
        Logger.d("BaseApp","densityDpi = " + metric.densityDpi);
    }
}
