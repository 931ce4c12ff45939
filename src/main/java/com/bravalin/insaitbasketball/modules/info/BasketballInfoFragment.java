/*
 * Shows a basketball BLE sensor's connection state, name, battery and firmware and hardware
 * versions, and runs its rename and firmware-upgrade flows. setupCacheViews caches the views, and
 * onActivityCreated wires the click listeners and builds the SensorInfoPresenter, which reports
 * back through the ISensorInfoView callbacks; each callback that touches views hops onto the UI
 * thread. The Bluetooth state receiver is registered in onStart and removed in onStop, while the
 * presenter listener and the upgrade dialog's DFU listener are registered in onResume and removed
 * in onPause. mUpgrading, set by the upgrade callbacks, blocks the back action, and
 * resultAlertDialog is shared by all three alert helpers.
 */
package com.bravalin.insaitbasketball.modules.info;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.Constant;
import com.bravalin.insait.common.dialog.EditDialog;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.ble.presenter.SensorInfoPresenter;
import com.bravalin.insaitjoyball.modules.ble.ui.ISensorInfoView;
import com.bravalin.insaitjoyball.modules.upgrade.DownFileDialog;
import com.bravalin.insaitjoyball.modules.upgrade.SensorUpgradeDialog;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.BatteryBar;
import com.bravalin.insaitjoyball.view.SwitchView;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.BleDeviceType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述:    设备信息界面
 */
public class BasketballInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Base unit for the upgrade spinner: runningUpgradeAnimation multiplies it by 60 to get 60000
     * ms for 60 full turns, so one turn per second.
     */
    private static final long DURATION_TIME = 1000L;

    protected View mDisconnectLayout;
    protected View mSensorInfoLayout;
    protected TextView mConnectTvBtn;
    protected SwitchView mSwitchView;
    protected TextView mSensorNameTv;
    protected BatteryBar mProgressBar;
    protected TextView mFirmwareVersionTv;
    protected TextView mHardwareVersionTv;
    protected TextView mUpgradeTipTv;
    protected TextView mUpgradeTvBtn;
    private LinearLayout mUpgradeLayout;
    private ImageView mUpgradeImgV;
    protected SensorManager mSensorManager;

    protected MessageAlert resultAlertDialog;
    protected EditDialog mEditDialog;
    protected SensorInfoPresenter mSensorInfoPresenter;
    /**
     * True from onUpgrading until onUpgradeResult; onClick reads it to refuse the back action
     * mid-upgrade. Both are touched only on the UI thread.
     */
    private boolean mUpgrading = false;
    protected SensorUpgradeDialog mSensorUpgradeDialog;
    /**
     * Set by setNameText when the shown name contained "1-JOY". inputTitleDialog reads it to cap
     * the editable part at 3 characters instead of 8 and to put the prefix back on save.
     */
    private boolean hasPreJOY;

    protected DownFileDialog mDownFileDialog;

    public static BasketballInfoFragment newInstance() {
        return new BasketballInfoFragment();
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        mDisconnectLayout = mCacheView.findViewById(R.id.layout_sensor_disconnect);
        mSensorInfoLayout = mCacheView.findViewById(R.id.layout_sensor_info_content);
        mConnectTvBtn = mCacheView.findViewById(R.id.tv_sensor_connect_btn);
        mSwitchView = mCacheView.findViewById(R.id.switch_sensor_detail_disconnect);
        mSensorNameTv = mCacheView.findViewById(R.id.tv_sensor_name);
        mProgressBar = mCacheView.findViewById(R.id.progressBar_sensor_battery);
        // onShowBattery passes the presenter's raw batteryValue to setProcess against this maximum
        // of 100.
        mProgressBar.setMax(100f);
        mProgressBar.setStartLeft(true);
        mFirmwareVersionTv = mCacheView.findViewById(R.id.tv_sensor_firmware_version);
        mHardwareVersionTv = mCacheView.findViewById(R.id.tv_sensor_hardware_version);
        mUpgradeTipTv = mCacheView.findViewById(R.id.tv_sensor_version_tip);
        mUpgradeTvBtn = mCacheView.findViewById(R.id.btn_sensor_upgrade);
        mUpgradeLayout = mCacheView.findViewById(R.id.layout_sensor_upgrade);
        mUpgradeImgV = mCacheView.findViewById(R.id.img_sensor_upgrade);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mConnectTvBtn.setOnClickListener(this);
        mSensorNameTv.setOnClickListener(this);
        mUpgradeTvBtn.setOnClickListener(this);
        mSwitchView.setOnClickListener(this);
        mCacheView.findViewById(R.id.img_sensor_edit).setOnClickListener(this);

        // The presenter exists only from here on, which is why onResume and onPause check it for
        // null.
        mSensorInfoPresenter = new SensorInfoPresenter(getActivity(), mISensorInfoView);
        mSensorManager = SensorManager.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code that onClickConnectAction passes to the connect screen. On
        // RESULT_OK the layout is rebuilt from the live connection state, not from the result
        // data.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            showDisplay(isConnected());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only adapter state changes are received; the receiver acts just on the off and
        // turning-off states.
        IntentFilter pairingRequestFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(mBluetoothStateBroadcastReceiver, pairingRequestFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the upgrade spinner when the screen stops; hideUpgrading does the same once a
        // result arrives.
        mUpgradeImgV.clearAnimation();
        getActivity().unregisterReceiver(mBluetoothStateBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSensorUpgradeDialog != null) {
            // Re-attaches the DFU progress listener that onPause removed, but only if an upgrade
            // dialog exists.
            mSensorUpgradeDialog.registerDfuProgressListener();
        }
        if (mSensorInfoPresenter != null) {
            mSensorInfoPresenter.registerListener();
            // The connection may have changed while paused, so the layout is redrawn from the
            // current state.
            showDisplay(isConnected());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSensorUpgradeDialog != null) {
            mSensorUpgradeDialog.unRegisterDfuProgressListener();
        }
        if (mSensorInfoPresenter != null) {
            mSensorInfoPresenter.unRegisterListener();
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_sensor_connect_btn:
                onClickConnectAction();
                break;
            // Leaving is refused with a warning tip while an upgrade is in progress.
            case R.id.img_common_titlebar_back:
                if (!mUpgrading) {
                    getActivity().finish();
                } else {
                    TipHelper.showWarnTip(getActivity(), R.string.sensor_upgrade_back_tip);
                }
                break;
            case R.id.switch_sensor_detail_disconnect:
                // Drops every sensor, then hides the info layout 300 ms later via the base class's
                // mHandler, rather than waiting for a connection callback.
                mSensorManager.disconnectFromAllSensors();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDisplay(false);
                    }
                },300);
                break;

            case R.id.tv_sensor_name:
            case R.id.img_sensor_edit:
                inputTitleDialog();
                break;
            case R.id.btn_sensor_upgrade:
                // An upgrade needs a live basketball connection; otherwise the disconnected alert
                // offers to reconnect instead.
                if (!SensorManager.getInstance().isConnected(BleDeviceType.BASKETBALL)) {
                    showDisconnectedDialog();
                } else {
                    onClickUpgradeAction();
                }
                break;
        }
    }

    /**
     * The connected branch also asks the presenter for fresh sensor info, which arrives later
     * through the ISensorInfoView callbacks. The disconnected branch only swaps layouts and turns
     * the switch off, so old text stays in the hidden views.
     */
    protected void showDisplay(boolean isConnected) {
        if (isConnected) {
            mSensorInfoLayout.setVisibility(View.VISIBLE);
            mDisconnectLayout.setVisibility(View.GONE);
            showSensorName(mSensorManager.getDeviceShortName());
            mSensorInfoPresenter.onGetSensorInfoAction();
            mSwitchView.toggleSwitch(true);
        } else {
            mSensorInfoLayout.setVisibility(View.GONE);
            mDisconnectLayout.setVisibility(View.VISIBLE);
            mSwitchView.toggleSwitch(false);
        }
    }

    protected void showSensorName(String deviceName) {
        // An empty short name falls back to the full BLE name; an empty BLE name lets the short
        // name stand alone.
        if (TextUtils.isEmpty(deviceName)) {
            setNameText(mSensorManager.getBleName());
            return;
        }
        if (TextUtils.isEmpty(mSensorManager.getBleName())) {
            setNameText(deviceName);
        } else {
            try {
                String bleName = mSensorManager.getBleName();
                // Keeps the BLE name up to and including "-INSAIT" (7 chars) and appends the short
                // name; "AB-INSAIT-12" with "Ball" gives "AB-INSAIT Ball". Without "-INSAIT" the
                // short name stands alone.
                int markerIndex = bleName.indexOf("-INSAIT");
                if (markerIndex < 0) {
                    setNameText(deviceName);
                    return;
                }
                setNameText(String.format("%s %s", bleName.substring(0, markerIndex + 7), deviceName));
            } catch (Exception e) {
                e.printStackTrace();
                setNameText(deviceName);
            }
        }
    }

    private void setNameText(String name) {
        // Removes every "1-JOY" occurrence from the shown text; "1-JOYAB" is shown as "AB" and
        // sets hasPreJOY.
        if (!name.isEmpty() && name.contains("1-JOY")) {
            hasPreJOY = true;
            name = name.replace("1-JOY", "");
        } else {
            hasPreJOY = false;
        }
        mSensorNameTv.setText(name);
    }

    /**
     * Weighs text for a length budget: each character in the CJK range U+4E00 to U+9FA5 counts as
     * two units and any other character as one.
     */
    private class NameLengthFilter implements InputFilter {
        String regEx = "[\\u4e00-\\u9fa5]";
        int MAX_EN;      //  MAX_EN 表示最大输入长度，一个汉字算两个字母，数字和字母算一个

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Weight of the text already in the field: "ab中" is 3 characters plus 1 CJK extra, so
            // 4.
            int destLength = dest.toString().length() + getChineseCount(dest.toString());
            int sourceLength = source.toString().length() + getChineseCount(source.toString());
            // Over budget, leading characters of the new input are kept while budget remains. With
            // MAX_EN 8, existing weight 6 and input "中a", remaining is 2, so '中' fits and "中" is
            // returned. A CJK character met with only 1 unit left is dropped and the loop ends at
            // -1. If the existing text alone already exceeds the budget, the input becomes empty.
            if (destLength + sourceLength > MAX_EN) {
                int remaining = MAX_EN - destLength;
                StringBuilder builder = new StringBuilder();
                int index = 0;
                while (remaining > 0) {
                    char c = source.charAt(index);
                    if (isChinest(String.valueOf(c))) {
                        if (remaining >= 2) {
                            builder.append(c);
                        }
                        remaining = remaining - 2;
                    } else {
                        builder.append(c);
                        remaining = remaining - 1;
                    }
                    index++;
                }
                source = builder.toString();
            }
            return source;
        }

        /**
         * The pattern has no groups, so groupCount() is 0 and each match adds exactly one.
         */
        private int getChineseCount(String str) {
            int count = 0;
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count = count + 1;
                }
            }
            return count;
        }

        /**
         * True only when the whole string is a single character in the CJK range.
         */
        private boolean isChinest(String num) {
            return Pattern.matches(regEx, num);
        }
    }

    protected void inputTitleDialog() {
        String name = mSensorNameTv.getText().toString();
        // Strips the first listed prefix that is followed by a space, so the dialog shows only the
        // editable short part. replace removes every occurrence of that prefix-plus-space, not
        // just the leading one.
        for (String prefix : Constant.PREFIX_BLE_LIST_B) {
            if (name.startsWith(prefix + " ")) {
                name = name.replace(prefix + " ", "");
                break;
            }
        }
        // With the hidden "1-JOY" prefix, only 3 characters may be typed; otherwise 8. The same
        // limit is set on the dialog and checked again on confirm.
        int maxLength = hasPreJOY ? 3 : 8;
        mEditDialog = new EditDialog(getActivity(), new EditDialog.EditDialogListener() {

            @Override
            public void onConfirmClick(String editText) {
                if (editText.length() > maxLength) {
                    TipHelper.showWarnTip(getActivity(), R.string.sensor_error_name_length);
                    return;
                }
                // Puts back the "1-JOY" prefix that setNameText hid, so the stored name keeps it.
                String newName = hasPreJOY ? "1-JOY" + editText : editText;
                mSensorInfoPresenter.onEditSensorName(newName);
                mEditDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.setCurrentName(name);
        mEditDialog.setMaxLength(maxLength);
        mEditDialog.setTitle(R.string.球名称);
        mEditDialog.show();
    }

    private void resultUpgradeSuccess() {
        // Skips while resultAlertDialog is still showing an alert, which showDisconnectedDialog
        // also assigns.
        if (resultAlertDialog != null && resultAlertDialog.isShowing()) {
            return;
        }
        // Confirming after a successful upgrade drops all sensors and opens the connect screen to
        // reconnect. The alert cannot be cancelled, so the user must go through this path.
        resultAlertDialog = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SensorManager.getInstance().disconnectFromAllSensors();
                onClickConnectAction();
            }
        });
        //update icon
        resultAlertDialog.setIconImage(R.mipmap.ic_tip_success);
        resultAlertDialog.setTitle(R.string.sensor_upgrade_completed_title);
        resultAlertDialog.setMessage(R.string.sensor_upgrade_completed_msg);
        resultAlertDialog.setCancelable(false);
        resultAlertDialog.show();
    }

    /**
     * Same showing-guard as the success alert. Confirming retries through the presenter, and since
     * setCancelable is never called here, this alert can be dismissed without retrying.
     */
    private void resultUpgradeFailue() {
        if (resultAlertDialog != null && resultAlertDialog.isShowing()) {
            return;
        }
        resultAlertDialog = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickUpgradeAction();
            }
        });
        //update icon
        resultAlertDialog.setIconImage(R.mipmap.ic_failed);
        resultAlertDialog.setTitle(R.string.sensor_upgrade_failed_title);
        resultAlertDialog.setConfirmText(R.string.button_reupgrade);
        resultAlertDialog.show();
    }

    /**
     * 设备接接断开后的提示
     */
    private void showDisconnectedDialog() {
        // Unlike the upgrade result alerts, this one does not check for an alert already showing;
        // it replaces the shared reference, and confirming opens the connect screen.
        resultAlertDialog = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickConnectAction();
            }
        });
        resultAlertDialog.setIconImage(R.mipmap.ic_failed);
        resultAlertDialog.setMessage(R.string.connect_ble_disconnected);
        resultAlertDialog.setCancelable(false);
        resultAlertDialog.show();
    }

    protected void onClickConnectAction() {
        // 10001 is the request code that onActivityResult matches to refresh the layout.
        BallBleConnectActivity.redirectToForResult(this, EDeviceType.BASKETBALL,10001);
    }

    protected void onClickUpgradeAction() {
        mSensorInfoPresenter.onClickUpgradeAction();
    }

    /**
     * Receives presenter results. Each callback that posts work first checks getActivity(), so
     * results arriving after detach are dropped. Status, use-time and upgrade-request callbacks
     * change nothing on screen.
     */
    private ISensorInfoView mISensorInfoView = new ISensorInfoView() {

        @Override
        public void onShowSensorName(final String deviceName) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSensorName(deviceName);
                    }
                });
            }
        }

        @Override
        public void onShowSensorStatus(final int status) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //do nothing
                    }
                });
            }
        }

        @Override
        public void onShowUseTime(int hour, int minute) {

        }

        @Override
        public void onShowBattery(final int batteryValue) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setProcess(batteryValue);
                    }
                });
            }
        }

        @Override
        public void onShowVersion(final String firmwareV, final String hardwareV) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFirmwareVersionTv.setText(firmwareV);
                        mHardwareVersionTv.setText(hardwareV);
                    }
                });
            }
        }

        @Override
        public void onShowRequestUpgrade(final boolean isUpgrade) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //do nothing
                    }
                });
            }
        }

        @Override
        public void onUpgrading() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpgrading();
                        // Set on the UI thread, the same thread onClick reads it from.
                        mUpgrading = true;
                    }
                });
            }
        }

        @Override
        public void onUpgradeResult(final boolean result) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success hides the upgrade button and shows the reconnect alert. Failure
                        // shows the button again, shows the retry alert and redraws from the
                        // current connection state.
                        hideUpgrading();
                        mUpgrading = false;
                        if (result) {
                            resultUpgradeSuccess();
                            setUpgradeButton(false);
                        } else {
                            resultUpgradeFailue();
                            setUpgradeButton(true);
                            showDisplay(isConnected());
                        }
                    }
                });
            }
        }
    };

    /**
     * INVISIBLE keeps the button's space in the layout, whereas showUpgrading uses GONE to remove
     * it.
     */
    protected void setUpgradeButton(boolean isVisible) {
        if (isVisible) {
            mUpgradeTvBtn.setVisibility(View.VISIBLE);
            mUpgradeTipTv.setText(R.string.sensor_info_version_update_tip);
        } else {
            mUpgradeTipTv.setText(R.string.sensor_info_version_tip);
            mUpgradeTvBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void showUpgrading() {
        mUpgradeTvBtn.setVisibility(View.GONE);
        mUpgradeLayout.setVisibility(View.VISIBLE);
        runningUpgradeAnimation();
    }

    private void hideUpgrading() {
        mUpgradeLayout.setVisibility(View.GONE);
        mUpgradeImgV.clearAnimation();
    }

    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        // 广播接受器
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to STATE_OFF and is treated as off. Turning on is ignored,
            // so the info layout returns only through onResume or a successful connect result.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_TURNING_OFF:
                    showDisplay(false);
                    break;
            }
        }
    };

    private boolean isConnected() {
        return mSensorManager.isConnected(BleDeviceType.BASKETBALL);
    }

    protected void runningUpgradeAnimation() {
        // Spins about the image centre: 60 turns over 60 s, repeated forever at constant speed.
        // Any earlier animation is cleared before the new one is set.
        RotateAnimation rotateAnim = new RotateAnimation(0f, 360f * 60, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(DURATION_TIME * 60);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator());
        mUpgradeImgV.clearAnimation();
        mUpgradeImgV.setAnimation(rotateAnim);
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_basketball_info;
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }
}
