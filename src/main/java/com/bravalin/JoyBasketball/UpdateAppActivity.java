/*
 * App update screen: shows the installed version name from AppInfoUtils, sets the round progress
 * bar and percent label to 75, and looks up the updating layout, complete and fail icons and tip
 * view; the close button finishes it.
 */
package com.bravalin.JoyBasketball;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.util.AppInfoUtils;
import com.bravalin.JoyBasketball.views.RoundProbar;

public class UpdateAppActivity extends BaseActivity {
	
	private View updatingLayout;
	private TextView versionView, tipView, percentView;
	private RoundProbar progressView;
	private ImageView completeIcon, failIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setImmersionMode(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_app);
		
		versionView = (TextView) findViewById(R.id.tv_updateApp_version);
		// The version shown is the installed app's version name, not the version being fetched.
		versionView.setText(AppInfoUtils.getVersionName(this));
		
		updatingLayout = findViewById(R.id.layout_updateApp_updating);
		percentView = (TextView) findViewById(R.id.tv_updateApp_percent);
		progressView = (RoundProbar) findViewById(R.id.roundProbar1);
		
		// 更新进行时
		percentView.setText("75%");
		// The text and the bar are set to the same value, so the label matches the ring.
		progressView.setProgress(75);
		
		// 更新完成后
		completeIcon = (ImageView) findViewById(R.id.iv_updateApp_complete);
		
		// 更新失败后
		failIcon = (ImageView) findViewById(R.id.iv_updateApp_fail);
		
		tipView = (TextView) findViewById(R.id.tv_updateApp_tip);
	}
	
	public void onClickCloseButton(View v) {
		finish();
	}
	
}
