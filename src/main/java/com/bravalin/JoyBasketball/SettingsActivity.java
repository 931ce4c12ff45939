/*
 * Settings screen with a battery/device panel, a sound switch, and buttons for about, help,
 * logout, an app update check and a firmware update. In onResume, a device-state listener is
 * registered only while BLE is connected, and it is removed in onPause. Every state update,
 * including the synthetic disconnected one, goes through showDeviceState, which hands it to
 * CountDownTask on the UI thread.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bravalin.wicore.ble.core.BleController;
import cn.bravalin.wicore.ble.core.BleManager;
import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.data.SettingsStore;
import com.bravalin.JoyBasketball.dialog.MessageDialog;
import com.bravalin.JoyBasketball.util.DialogUtils;
import com.bravalin.JoyBasketball.util.InputFieldPanel;
import com.bravalin.JoyBasketball.util.UserManager;
import com.bravalin.JoyBasketball.views.BatteryPanel;
import com.bravalin.JoyBasketball.views.BatteryView;
import com.bravalin.JoyBasketball.views.SwitchPanel;

import sdk.ble.device.core.callback.DeviceStateListener;
import sdk.ble.device.core.model.DeviceState;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity implements SwitchPanel.SwitchListener, InputFieldPanel.InputFieldListener, DeviceStateListener {
	
	private SwitchPanel switchPanel;
	private InputFieldPanel inputField;
	BatteryPanel batteryPanel;
	
	/**
	 * 在界面上显示设备状态
	 * 
	 * @param deviceState
	 */
	private void showDeviceState(DeviceState deviceState) {
		// 这里可能是从子线程来的，必须放到主线程显示
		runOnUiThread(new CountDownTask(this, deviceState));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setImmersionMode(false);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		batteryPanel = new BatteryPanel(findViewById(R.id.incl_battery));
        // Starts as disconnected at level 0 until onResume supplies the real state.
        batteryPanel.setPowerState(BatteryView.PowerState.disconnected);
        batteryPanel.setLevel(0);
		
		inputField = new InputFieldPanel(findViewById(R.id.incl_edittext));
		inputField.setListener(this);
		inputField.setState(InputFieldPanel.State.disconn_normal);
		
		// 音效开关
		boolean soundOn = UserManager.getInstance().isSoundOn();
		switchPanel = new SwitchPanel(findViewById(R.id.incl_switch));
		switchPanel.setListener(this);
		// The switch starts from the stored sound flag; onSwitchChanged writes changes back to
		// UserManager.
		switchPanel.setChecked(soundOn);
		
		// 读取配置
		new SettingsStore(context).loadSettings();
	}
	
	public void onClickAboutButton(View v) {
		Intent i = new Intent(this, AboutActivity.class);
		startActivity(i);
	}
	
	public void onClickAccountButton(View v) {
    }
	
	public void onClickHelpButton(View v) {
		DialogUtils.showHelp(this);
	}
	
	public void onClickCloseButton(View v) {
		finish();
	}
	
	public void onClickLogoutButton(View v) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setPrompt(R.string.prompt_logout);
		dialog.setOnConfirmListener(new LogoutConfirmListener(this));
		dialog.showDialog();
	}
	
	public void onClickUpdateAppButton(View v) {
		// The loading dialog is shown before the request starts; UpdateCheckCallback gets the same
		// SettingsStore that was used for the check.
		DialogUtils.showLoading(context, "正在获取最新版本信息...", true);
		
		final SettingsStore requestUpdateApi = new SettingsStore(this);
		requestUpdateApi.setAutoCheck(false);
		requestUpdateApi.checkUpdate(new UpdateCheckCallback(this, requestUpdateApi));
	}
	
	public void onClickUpdateFwButton(View v) {
		// The firmware screen opens only while the ball is connected; otherwise a toast asks the
		// user to connect.
		if(BleManager.getInstance().isConnected()) {
			Intent i = new Intent(this, UpdateFwActivity.class);
			startActivity(i);
		}
		else {
			DialogUtils.showToast(this, "请连接篮球！", true);
		}
	}
	
	@Override
	public void onHelpClick() {
		// 帮助
		DialogUtils.showHelp(this);
	}
	
	@Override
	public void onSwitchChanged(boolean open) {
		UserManager.getInstance().setSoundOn(open);
	}
	
	@Override
	public void onDeviceStateChanged(DeviceState deviceState) {
		showDeviceState(deviceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		BleController blemgr = BleManager.getInstance();
		// The listener is added only when connected, but onPause removes it either way.
		if(blemgr.isConnected()) {
			blemgr.addDeviceStateListener(this);
			DeviceState deviceState = blemgr.getDeviceState();
			showDeviceState(deviceState);
		}
		else {
			showDisconnectedState();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BleController blemgr = BleManager.getInstance();
		blemgr.removeDeviceStateListener(this);
	}
	
	public void showDisconnectedState() {
		// The disconnected state is a fresh DeviceState with firmware version 0 and battery level
		// 0, shown through the same path as real updates.
		DeviceState dis = new DeviceState();
		dis.setFirmwareVersion(0);
		dis.setBatteryLevel(0);
		showDeviceState(dis);
	}
	
}
