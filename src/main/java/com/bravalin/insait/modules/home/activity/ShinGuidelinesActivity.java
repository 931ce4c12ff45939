/*
 * Shows the shin guard guidelines page from bundled HTML assets in a WebView, in the current app
 * language. onCreate sets up the web view, picks the asset URL through getGuideUrl, loads it, and
 * wires the back button to finish the activity. onDestroy releases the web view.
 */
package com.bravalin.insait.modules.home.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.entity.LanguageType;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

public class ShinGuidelinesActivity extends AppCompatActivity {

    /**
     * Asset pages for each supported language. getGuideUrl picks one of them, using the unsuffixed
     * page for China.
     */
    public static final String URL_GUIDELINES = "file:///android_asset/shinguard/index.html";
    public static final String URL_GUIDELINES_NL = "file:///android_asset/shinguard/index_nl.html";
    public static final String URL_GUIDELINES_EN = "file:///android_asset/shinguard/index_en.html";
    public static final String URL_GUIDELINES_DE = "file:///android_asset/shinguard/index_de.html";
    public static final String URL_GUIDELINES_ES = "file:///android_asset/shinguard/index_es.html";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shin_guidelines);

        DeviceUtil.resetAppLanguage(this);

        mWebView = (WebView) this.findViewById(R.id.web_guidelines);
        mWebView.setLongClickable(true);

        // Consuming every long press keeps the web view from showing a text-selection or context
        // menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // setMixedContentMode is only called from Lollipop on, where the method exists.
        // ALWAYS_ALLOW lets a page mix secure and insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 根据系统版本选择硬件或软件渲染
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // The URL is chosen from DeviceUtil.getCurLanguageType() after resetAppLanguage has run
        // above.
        String filename = getGuideUrl(DeviceUtil.getCurLanguageType());
        mWebView.loadUrl(filename);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean fas) {
                super.doUpdateVisitedHistory(webView, url, fas);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            // Returning true marks each navigation request passed here as handled by the app.
            // Since nothing is done with it, links tapped in the guidelines are not followed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });

        this.findViewById(R.id.btn_back_guidelines).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Maps a language to its guidelines page. China gets index.html, German, Spanish and Dutch get
     * their suffixed pages, and English or any other language gets index_en.html. So, unlike
     * DefinitionActivity, a page is always chosen. For example, Dutch gives index_nl.html.
     */
    protected String getGuideUrl(LanguageType languageType) {
        String filename;
        switch (languageType) {
            case China:{
                filename = URL_GUIDELINES;
            } break;
            case German:{
                filename = URL_GUIDELINES_DE;
            } break;
            case Spanish: {
                filename = URL_GUIDELINES_ES;
            }   break;
            case Dutch:{
                filename = URL_GUIDELINES_NL;
            } break;
            case English:
            default:{
                filename = URL_GUIDELINES_EN;
            } break;
        }
        return filename;
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed and the reference dropped before super.onDestroy runs.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
