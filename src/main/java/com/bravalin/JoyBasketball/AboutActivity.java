/*
 * About screen that shows the installed version name and handles its buttons: close finishes the
 * activity, feedback opens a dialog, firmware update needs a live BleManager connection, and app
 * update only shows a fixed tip.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bravalin.wicore.ble.core.BleManager;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.utils.DialogUtils;

public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the setting is already in place while the base class
		// runs its own onCreate.
		setDecorEnabled(false);
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

		TextView versionText = (TextView)findViewById(R.id.tv_about_appVersion);
		try {
			// The version name comes from this package's own PackageInfo; if the lookup fails, the
			// text view keeps its layout default.
			String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
			versionText.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onClickCloseButton(View v) {
		finish();
	}

	public void onClickFeedbackButton(View v) {
		DialogUtils.showFeedback(this);
	}

	public void onClickUpdateFwButton(View v) {
		BleManager manager = BleManager.getInstance();
		// The firmware update screen opens only while BleManager reports a connection; otherwise a
		// tip dialog is shown instead.
		if (manager.isConnected()) {
			startActivity(new Intent(this, UpdateFwActivity.class));
		} else {
			DialogUtils.showTipDialog(this, "请连接篮球", true);
		}
	}

	public void onClickUpdateAppButton(View v) {
		DialogUtils.showTip(this, "已是最新！");
	}

}
