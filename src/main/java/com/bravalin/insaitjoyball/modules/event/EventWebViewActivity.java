/*
 * Shows an event page in a WebView built in code, with JavaScript on and an object named
 * "Activity" exposed so the page can show tips, close the screen or start a training session. The
 * URL and activity id come as intent extras from redirectTo; the URL loads in onCreate and the
 * page reloads on every onResume. Each history update writes the stored access token into the
 * page's localStorage under "token". startTrain turns the page's JSON into a training setup,
 * attaches the activity id and opens the training screen; onDestroy detaches and destroys the
 * WebView and deletes its database files.
 */
package com.bravalin.insaitjoyball.modules.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ActivityTrainInfo;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * H5比赛页面
 */
@ContentView(R.layout.activity_event_webview)
public class EventWebViewActivity extends BaseActivity {
    protected final static String TAG = "EventWebViewActivity";
    protected final static String EXTRA_ACTIVITY_URL = "EXTRA_ACTIVITY_URL";
    protected final static String EXTRA_ACTIVITY_ID = "EXTRA_ACTIVITY_ID";

    @ViewInject(R.id.layout_content)
    protected LinearLayout mContentLayout;
    protected WebView mWebView;

    protected String mLoadUrl;

    /**
     * The URL is loaded in onCreate; the id is read only when the page starts a training.
     */
    public static void redirectTo(Context from, String activityUrl, String activityId) {
        Intent intent = new Intent(from, EventWebViewActivity.class);
        intent.putExtra(EXTRA_ACTIVITY_URL, activityUrl);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DeviceUtil.resetAppLanguage(this);

        findViewById(R.id.img_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // createWebView must come first: initWebSetting and all the listener setup below use
        // mWebView, and creating it needs mContentLayout already set.
        createWebView();
        initWebSetting();
        mWebView.setLongClickable(true);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                saveToWebLocalStorage(mWebView);
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // The request is neither loaded nor passed elsewhere, so a link the page follows is
            // simply dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 阻止页面内跳转
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        // 加上这一句，就可以在js中操作java了
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "Activity");

        String activityUrl = getIntent().getStringExtra(EXTRA_ACTIVITY_URL);

        mLoadUrl = activityUrl;
        mWebView.loadUrl(mLoadUrl);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first resume too, right after the load in onCreate, and again after
        // returning from the training screen, which also triggers another token write.
        mWebView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // History and cache are cleared and the view is removed from its parent before destroy,
        // then the field is nulled.
        if (mWebView != null) {
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }

        // Deleting the database files may throw; the exception is only printed, so super.onDestroy
        // is still reached.
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public class MyJavaScriptInterface {

        @JavascriptInterface
        public void showToast(String toast) {
            TipHelper.showTip(EventWebViewActivity.this, toast);
        }

        @JavascriptInterface
        public void showWarnToast(String toast) {
            TipHelper.showWarnTip(EventWebViewActivity.this, toast);
        }

        @JavascriptInterface
        public void onBack() {
            // 退出H5比赛
            finish();
        }

        @JavascriptInterface
        public void startTrain(String trainInfoJson) {
            Logger.d(TAG, "活动开始训练项目：" + trainInfoJson);
            // Null or empty JSON is logged and ignored.
            if (TextUtils.isEmpty(trainInfoJson)) {
                Logger.e(TAG, "活动开始训练项目为空");
                return;
            }
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw; type and duration are names looked up in the enums,
            // and if either lookup gives null, no training starts.
            ActivityTrainInfo activityTrainInfo = gson.fromJson(trainInfoJson, new TypeToken<ActivityTrainInfo>(){}.getType());
            ETrainType eTrainType = ETrainType.getTrainTypeByName(activityTrainInfo.type);
            ETrainTimeType eTrainTimeType = ETrainTimeType.getTrainTimeTypeByName(activityTrainInfo.duration);
            if (eTrainType != null && eTrainTimeType != null) {
                TrainTypeEntity trainTypeEntity = new TrainTypeEntity(eTrainType, eTrainTimeType);
                trainTypeEntity.setSingleTrain(true);
                // The id from the intent replaces any activityId the page put in the JSON.
                activityTrainInfo.activityId = getEventActivityId();
                trainTypeEntity.setActivityTrainInfo(activityTrainInfo);
                TrainMainActivity.redirectTo(EventWebViewActivity.this, trainTypeEntity);
            } else {
                Logger.e(TAG, "训练类型或者时间为空： eTrainType=" + eTrainType + " eTrainTimeType=" + eTrainTimeType);
            }

        }
    }

    protected void createWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The view fills the content layout; wide viewport plus overview mode lays the page out at
        // its viewport width and zooms out to fit the screen.
        mWebView = new WebView(getApplicationContext());
        mWebView.setLayoutParams(params);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mContentLayout.addView(mWebView);

    }

    protected void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Resources are always fetched from the network; DOM storage stays on because the token is
        // passed through localStorage.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);
    }

    /**
     * Reads the token saved under "accessToken" (empty string if absent); KitKat and later run the
     * script directly, while older versions load it as a javascript: URL and then reload.
     */
    public void saveToWebLocalStorage(WebView myWebView) {
        String localStorageString = SpUtils.getInstance().getString("accessToken", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String saveLSString = String.format("window.localStorage.setItem('%s','%s');", "token", localStorageString);
            myWebView.evaluateJavascript(saveLSString, null);
        } else {
            String saveLocalStorageString = String.format("javascript:(function(){ var localStorage = window.localStorage; localStorage.setItem('%s', '%s');  })()", "token", localStorageString);
            myWebView.loadUrl(saveLocalStorageString);
            myWebView.reload();
        }
    }

    /**
     * Returns null when the intent carries no id.
     */
    protected String getEventActivityId() {
        String activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        return activityId;
    }


    /**
     * Session cookies are cleared first, then persisted with flush on API 21+ or CookieSyncManager
     * on older versions; the final sync runs on every version.
     */
    protected void setCookie(String url, String cookie) {
        CookieManager manager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            manager.removeSessionCookies(null);
            manager.flush();
        } else {
            manager.removeSessionCookie();
            //noinspection deprecation
            CookieSyncManager.getInstance().sync();
        }

        manager.setAcceptCookie(true);
        manager.setCookie(url, cookie);
        //noinspection deprecation
        CookieSyncManager.getInstance().sync();
    }
}
