/*
 * Firmware update screen: shows the fixed version text "1.0.2" and looks up the updating layout,
 * percent label, progress ring, complete and fail icons and tip view; the close button finishes
 * it.
 */
package com.bravalin.JoyBasketball;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.views.RoundProbar;

/**
 * 固件升级界面
 */
public class UpdateFwActivity extends BaseActivity {
	
	private View updatingLayout;
	private TextView versionView, tipView, percentView;
	private RoundProbar progressView;
	private ImageView completeIcon, failIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setImmersionMode(false);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_fw);
		
		versionView = (TextView) findViewById(R.id.tv_updateFw_version);
		// The version string is fixed text and is not read from the connected device.
		versionView.setText("1.0.2");
		
		updatingLayout = findViewById(R.id.layout_updateFw_updating);
		percentView = (TextView) findViewById(R.id.tv_updateFw_percent);
		// The progress ring uses the same id as on the app update screen, roundProbar1, but is
		// found here in activity_update_fw.
		progressView = (RoundProbar) findViewById(R.id.roundProbar1);
		
		// 更新完成后
		completeIcon = (ImageView) findViewById(R.id.iv_updateFw_complete);
		
		// 更新失败后
		failIcon = (ImageView) findViewById(R.id.iv_updateFw_fail);
		
		tipView = (TextView) findViewById(R.id.tv_updateFw_tip);
	}
	
	public void onClickCloseButton(View v) {
		finish();
	}
	
}
