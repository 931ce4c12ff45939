/*
 * Shows a device-specific explanation page from bundled HTML assets in a WebView, with a title for
 * that device type. A caller starts it through redirectTo, which puts the device type into an
 * intent extra as its string form. onCreate turns that string back into a type, lets showType pick
 * a per-language asset URL into mFileUrl, and sets the title text. onStart then loads that URL.
 * The web view is set up once in configWebView so the page fits the screen and does not follow
 * links.
 */
package com.bravalin.insait.modules.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

public class DefinitionActivity extends AppCompatActivity {
    private WebView mWebView;
    /**
     * Asset URL chosen by showType from the device type and the current language. It stays null
     * when the language matches no case, and then onStart loads nothing.
     */
    private String mFileUrl;

    private static final String TAG = "DefinitionActivity";
    /**
     * Intent extra key shared by redirectTo and onCreate. The value written is
     * EDeviceType.toString(), and onCreate reads it back with EDeviceType.typeForString.
     */
    private static final String EXTRA_DEVICE_TYPE = "device_type_string";

    public static void redirectTo(Context context, EDeviceType deviceType) {
        Intent intent = new Intent(context, DefinitionActivity.class);
        intent.putExtra(EXTRA_DEVICE_TYPE, deviceType.toString());
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_definition);
        // Runs before showType, which reads DeviceUtil.getCurLanguageType() to choose the page.
        DeviceUtil.resetAppLanguage(this);
        // mWebView is assigned here and must exist before onStart, which runs after onCreate and
        // calls loadUrl on it.
        configWebView();
        this.findViewById(R.id.btn_back_definition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        EDeviceType deviceType = EDeviceType.typeForString(getIntent().getStringExtra(EXTRA_DEVICE_TYPE));
        showType(deviceType);
        TextView titleTv = (TextView) this.findViewById(R.id.tv_title_definition);
        titleTv.setText(titleWithType(deviceType));
    }
    private void configWebView() {
        mWebView = (WebView) this.findViewById(R.id.web_definition);
        WebSettings ws = mWebView.getSettings();
        ws.setUseWideViewPort(true); //将图片调整到适合webView的大小
        ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 0 is a fully transparent colour, so the layout behind the page shows through.
        mWebView.setBackgroundColor(0); // 设置背景色
        mWebView.setLongClickable(true);

        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Returning true consumes every long press, so the web view shows no text-selection or
        // context menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The overrides below only call super, except shouldOverrideUrlLoading.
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
            // Since nothing else is done with it, the web view does not follow the link and the
            // shown page stays put.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
    }

    /**
     * Sets mFileUrl from two nested switches. The outer switch on device type picks the asset
     * folder: basketball, shinguard, or football for FOOTBALL and any other type. The inner switch
     * on DeviceUtil.getCurLanguageType() picks the folder suffix, and China uses the folder with
     * no suffix. For example, SHINGUARD with German gives interpretation/shinguard_de/index.html.
     * A language with no case leaves mFileUrl unchanged. This method only sets the field; the page
     * is loaded in onStart.
     */
    public void showType(EDeviceType deviceType) {
        switch (deviceType) {
            case BASKETBALL:
                switch (DeviceUtil.getCurLanguageType()) {
                    case China:
                        mFileUrl = "file:///android_asset/interpretation/basketball/index.html";
                        break;
                    case English:
                        mFileUrl = "file:///android_asset/interpretation/basketball_en/index.html";
                        break;
                    case German:
                        mFileUrl = "file:///android_asset/interpretation/basketball_de/index.html";
                        break;
                    case Dutch:
                        mFileUrl = "file:///android_asset/interpretation/basketball_nl/index.html";
                        break;
                    case Spanish:
                        mFileUrl = "file:///android_asset/interpretation/basketball_es/index.html";
                        break;
                    default:
                        break;
                }
                break;
            case SHINGUARD:
                switch (DeviceUtil.getCurLanguageType()) {
                    case China:
                        mFileUrl = "file:///android_asset/interpretation/shinguard/index.html";
                        break;
                    case English:
                        mFileUrl = "file:///android_asset/interpretation/shinguard_en/index.html";
                        break;
                    case German:
                        mFileUrl = "file:///android_asset/interpretation/shinguard_de/index.html";
                        break;
                    case Dutch:
                        mFileUrl = "file:///android_asset/interpretation/shinguard_nl/index.html";
                        break;
                    case Spanish:
                        mFileUrl = "file:///android_asset/interpretation/shinguard_es/index.html";
                        break;
                    default:
                        break;
                }
                break;
            case FOOTBALL:
            // Any type other than BASKETBALL or SHINGUARD falls through to the football pages.
            default:
                switch (DeviceUtil.getCurLanguageType()) {
                    case China:
                        mFileUrl = "file:///android_asset/interpretation/football/index.html";
                        break;
                    case English:
                        mFileUrl = "file:///android_asset/interpretation/football_en/index.html";
                        break;
                    case German:
                        mFileUrl = "file:///android_asset/interpretation/football_de/index.html";
                        break;
                    case Dutch:
                        mFileUrl = "file:///android_asset/interpretation/football_nl/index.html";
                        break;
                    case Spanish:
                        mFileUrl = "file:///android_asset/interpretation/football_es/index.html";
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Maps the device type to a title string resource, starting from the football title. For
     * example, BASKETBALL gives title_definition_basketball. Any type other than BASKETBALL or
     * SHINGUARD, null included, keeps the football title.
     */
    private int titleWithType(EDeviceType type) {
        int title = R.string.title_definition_football;
        if (type == EDeviceType.BASKETBALL) {
            title = R.string.title_definition_basketball;
        } else if (type == EDeviceType.SHINGUARD){
            title = R.string.title_definition_shinguard;
        }
        return title;
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mFileUrl)) {
            mWebView.loadUrl(mFileUrl);
        }
    }
}
