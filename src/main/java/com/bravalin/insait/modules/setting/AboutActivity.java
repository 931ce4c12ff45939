/*
 * About screen that shows the app version and a contact address. Its rows open a web page, a mail
 * composer, the store listing, and the bundled agreement and privacy pages. onCreate fills in the
 * texts, then registers this activity as the click listener for every tappable view, and onClick
 * dispatches on the view id. Tapping the logo five times in quick succession opens
 * ShinGuardDebugActivity.
 */
package com.bravalin.insait.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.setting.debug.ShinGuardDebugActivity;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.modules.event.EventWebViewActivity;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置-关于 页面
 */
@ContentView(R.layout.activity_setting_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AboutActivity";
	@ViewInject(R.id.tv_common_titlebar_title)
	protected TextView mTitleTv;
	@ViewInject(R.id.tv_setting_about_version)
	private TextView mVersionTv;
	@ViewInject(R.id.tv_setting_about_phone_num)
	private TextView mPhoneNumTv;

	/**
	 * Logo点击次数
	 */
	private int mLogoClickCount;
	/**
	 * Time of the previous logo tap. It starts at 0, so the first tap always begins a new series.
	 */
	private long mLogoClickMillis;

	/**
	 * 跳转至此页面
	 *
	 * @param context 前文
	 */
	public static void redirectTo(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mTitleTv.setText(R.string.setting_title_about);
		mVersionTv.setText(DeviceUtil.getVersionName(this));
		mPhoneNumTv.setText("contact@vendor.example");

		setClickListener();
	}

	/**
	 * 设置View事件
	 */
	private void setClickListener() {
		findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
		findViewById(R.id.layout_setting_about_bravalin).setOnClickListener(this);
		findViewById(R.id.layout_setting_about_meetings).setOnClickListener(this);
		findViewById(R.id.layout_setting_about_score).setOnClickListener(this);
		findViewById(R.id.tv_about_agreement).setOnClickListener(this);
		findViewById(R.id.tv_about_privacy_policy).setOnClickListener(this);
		findViewById(R.id.img_logo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_logo:
				long clickMillis = System.currentTimeMillis();
				// Each tap must come within 500 ms of the one before. Example: taps at 0, 300,
				// 700, 1100 and 1400 ms count 1 to 5 and open the debug page on the fifth, while a
				// 600 ms pause restarts the count at 1. Only exactly the fifth tap fires; further
				// quick taps count past 5 without reopening it.
				if (clickMillis - mLogoClickMillis > 500) {
					mLogoClickCount = 0;
				}

				mLogoClickMillis = System.currentTimeMillis();
				if (++mLogoClickCount == 5) {
					ShinGuardDebugActivity.redirectTo(this);
				}
				break;
			case R.id.img_common_titlebar_back:
				finish();
				break;
			case R.id.layout_setting_about_bravalin:
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://www.vendor.example/language/en");
				intent.setData(content_url);
				// Checked first because startActivity throws ActivityNotFoundException when
				// nothing handles the intent; the mail and store rows use the same guard.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					Log.d(TAG, "onClick: no app handles web links");
				}
				break;
			case R.id.layout_setting_about_meetings:
				Intent data = new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:contact@vendor.example"));
				if (data.resolveActivity(getPackageManager()) != null) {//防止没有安装的情况
					startActivity(data);
				} else {
					Log.d(TAG, "onClick: 不支持邮箱跳转");
				}
				break;
			case R.id.layout_setting_about_score:
				// market URI for this app's own package, opened by an installed store app.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				if (goToMarket.resolveActivity(getPackageManager()) != null) {
					startActivity(goToMarket);
				} else {
					Log.d(TAG, "onClick: no app handles store links");
				}
				break;
			case R.id.tv_about_agreement:
				// Both documents are HTML files bundled in the app's assets and are shown in
				// EventWebViewActivity with no extra argument.
				EventWebViewActivity.redirectTo(this,"file:///android_asset/agreement_en/agreement.html",null);
				break;
			case R.id.tv_about_privacy_policy:
				EventWebViewActivity.redirectTo(this,"file:///android_asset/privacy_policy_en/privacy_policy.html",null);
				break;
            default:break;
		}
	}
}
