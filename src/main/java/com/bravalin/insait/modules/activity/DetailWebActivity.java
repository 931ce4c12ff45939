/*
 * Shows an activity's web detail page in a WebView, using a URL chosen in redirectTo. The page can
 * call back through a JavaScript object named "Activity" to close the screen or open a training or
 * event screen, chosen by the device type passed in the intent. Whenever the history moves to a
 * URL with the start URL's scheme, host and port, the stored access token is written into the
 * page's localStorage. onResume loads the start URL the first time and reloads the current page
 * afterwards. onDestroy tears down the WebView and deletes its database files.
 */
package com.bravalin.insait.modules.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.httpclient.ApiBaseUrl;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.train.BTrainMainActivity;
import com.bravalin.insaitjoy.modules.event.EventShinListActivity;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

public class DetailWebActivity extends BaseActivity {

    /**
     * The device type travels as a string and is turned back into an enum with
     * EDeviceType.typeForString in startTrain.
     */
    private static final String EXTRA_DEVICE_TYPE = "EXTRA_DEVICE_TYPE";
    private static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";
    private static final String EXTRA_ACTIVITY_MODEL = "EXTRA_ACTIVITY_MODEL";

    protected static final String TAG = "DetailWebActivity";

    public static void redirectTo(Context context, ActivityModel activity, EDeviceType deviceType) {
        Intent i = new Intent(context, DetailWebActivity.class);

        // detailUrl wins when present. Otherwise a hash route is built: for id 42 on a Chinese
        // system it is base + "#/club-activity/42?lang=zh&type=" + the device type string, and any
        // other language gets "en".
        String url = activity.detailUrl;
        if (url == null) {
            String langStr = "en";
            if (DeviceUtil.isChineseSystemLanguage()) {
                langStr = "zh";
            }
            url = String.format("%s#/club-activity/%s?lang=%s&type=%s", ApiBaseUrl.getActivityUrl(), activity.id, langStr, deviceType.toString());
        }

        i.putExtra(EXTRA_DEVICE_TYPE, deviceType.toString());
        i.putExtra(EXTRA_WEB_URL, url);
        // Read back in startTrain with getParcelableExtra.
        i.putExtra(EXTRA_ACTIVITY_MODEL, activity);
        context.startActivity(i);
    }

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        DeviceUtil.resetAppLanguage(this);
        mWebView = (WebView) findViewById(R.id.web_activity);
        initWebSetting();

        // initWebSetting has just set long-clickable to false, but this line turns it back on. The
        // listener then consumes every long press by returning true, so the WebView's default
        // long-press handling does not run.
        mWebView.setLongClickable(true);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // The token is injected only while navigation stays on the start URL's origin, and
                // before the default history handling runs.
                if (isStartOrigin(url)) {
                    saveToWebLocalStorage(mWebView);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress dialog shown in onResume is dismissed here or when progress reaches
                // 100, whichever comes first.
                TipHelper.dismissProgressDialog();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    TipHelper.dismissProgressDialog();
                }
            }
        });

        // Page scripts reach the annotated methods below as window.Activity.onBack() and
        // window.Activity.startTrain().
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "Activity");
    }

    public class MyJavaScriptInterface {

        @JavascriptInterface
        public void onBack() {
            finish();
        }

        @JavascriptInterface
        public void startTrain() {
            // Both values are re-read from the launching intent on each call. Without a model,
            // nothing is opened.
            ActivityModel activity = getIntent().getParcelableExtra(EXTRA_ACTIVITY_MODEL);
            EDeviceType deviceType = EDeviceType.typeForString(getIntent().getStringExtra(EXTRA_DEVICE_TYPE));
            if (activity == null) {
                return;
            }

            switch (deviceType) {
                case SHINGUARD: {
                    // The shin-guard event list needs a non-zero id and is given the activity's
                    // begin and end times.
                    if (activity.id != 0) {
                        EventShinListActivity.redirectTo(DetailWebActivity.this, activity.id, activity.beginTime, activity.endTime);
                    }
                    break;
                }
                case BASKETBALL: {
                    // Basketball and football both need a train type and differ only in which
                    // training screen they open.
                    ETrainType trainType = activity.getTrainType();
                    if (trainType != null) {
                        BTrainMainActivity.redirectToEvent(DetailWebActivity.this, trainType.code, activity.getTimeType().code, activity.id);
                    }
                    break;
                }
                case FOOTBALL: {
                    ETrainType trainType = activity.getTrainType();
                    if (trainType != null) {
                        TrainMainActivity.redirectToEvent(DetailWebActivity.this, activity.getTrainType().code, activity.getTimeType().code, activity.id);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume has no URL yet, so it shows the dialog and loads the start URL. Later
        // resumes reload whatever page is current instead.
        if (mWebView.getUrl() != null) {
            mWebView.reload();
        } else {
            TipHelper.showProgressDialog(this);
            String url = getIntent().getStringExtra(EXTRA_WEB_URL);
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy() and then nulled.
        if (mWebView != null) {
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }

        try {
            // Deletes these app databases. Any exception is printed and ignored, so the language
            // reset and super.onDestroy still run.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeviceUtil.resetAppLanguage(this);

        super.onDestroy();
    }

    private boolean isStartOrigin(String url) {
        String startUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        if (url == null || startUrl == null) {
            return false;
        }
        Uri start = Uri.parse(startUrl);
        Uri target = Uri.parse(url);
        return start.getHost() != null && start.getHost().equalsIgnoreCase(target.getHost())
                && start.getScheme() != null && start.getScheme().equalsIgnoreCase(target.getScheme())
                && start.getPort() == target.getPort();
    }

    private void initWebSetting() {
        mWebView.setLongClickable(false);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for the interface and the token script, and DOM storage for
        // localStorage. LOAD_NO_CACHE makes each load ignore cached copies.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
    }

    /**
     * 往webView中添加本地localStorage，方便web页面直接读取access_token
     */
    public void saveToWebLocalStorage(WebView webView) {
        // Falls back to an empty string when no token is stored. The value is placed verbatim
        // between single quotes in the script.
        String token = SpUtils.getInstance().getString("accessToken", "");
        // From API 19 the script runs through evaluateJavascript. Older devices run it as a
        // javascript: URL and then reload the page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //adapter api 19
            webView.evaluateJavascript(String.format("window.localStorage.setItem('%s','%s');",
                    "access_token", token), null);
        } else {
            webView.loadUrl(String.format("javascript:(function() { var localStorage = window.localStorage; " +
                            "localStorage.setItem('%s', '%s');" +
                            "  })()",
                    "access_token", token));
            webView.reload();
        }
    }
}
