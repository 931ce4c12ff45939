/*
 * Displays the connected ball sensor's details: its name, battery level, total use time, firmware
 * and hardware versions, and whether a firmware upgrade is offered. When the sensor is not
 * connected it shows a connect prompt instead. User taps go to SensorInfoPresenter or
 * SensorManager. The presenter reports back through the mISensorInfoView callbacks, and each
 * callback hops onto the UI thread before touching views. The shared mUpgrading flag and the
 * shared resultAlertDialog field tie the upgrade callbacks to the back button and to the result
 * dialogs. A Bluetooth state receiver, registered between onStart and onStop, switches the screen
 * to the disconnected layout when the adapter goes off.
 */
package com.bravalin.insaitjoyball.modules.ble.ui.fragment;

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

import com.bravalin.insait.common.Constant;
import com.bravalin.insait.common.dialog.EditDialog;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.ble.presenter.BleConnectListPresenter;
import com.bravalin.insaitjoyball.modules.ble.presenter.SensorInfoPresenter;
import com.bravalin.insaitjoyball.modules.ble.ui.ISensorInfoView;
import com.bravalin.insaitjoyball.modules.upgrade.DownFileDialog;
import com.bravalin.insaitjoyball.modules.upgrade.SensorUpgradeDialog;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.BatteryBar;
import com.bravalin.insaitjoyball.view.SwitchView;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.BleDeviceType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Needs onActivityCreated to run before any click, resume or callback path, because that is where
 * mSensorInfoPresenter and mSensorManager are assigned and the click listeners are attached.
 */
public class SensorInfoFragment extends BaseFragment implements View.OnClickListener {

    // presenter
    protected SensorManager mSensorManager;
    protected BleConnectListPresenter mConnectPresenter;
    protected SensorInfoPresenter mSensorInfoPresenter;
    // 显示控件
    protected SwitchView mSwitchView;
    protected BatteryBar mProgressBar;
    // sensor display layout
    protected View mSensorInfoLayout;
    protected View mDisconnectLayout;
    // 显示控件
    protected TextView mSensorNameTv;
    protected TextView mSensorTotalUseTimeTv;
    protected TextView mFirmwareVersionTv;
    protected TextView mHardwareVersionTv;
    protected TextView mUpgradeTipTv;
    protected TextView mUpgradeTvBtn;
    protected TextView mConnectTvBtn;
    // 升级控件
    protected DownFileDialog mDownFileDialog;
    protected SensorUpgradeDialog mSensorUpgradeDialog;
    private LinearLayout mUpgradeLayout;
    private ImageView mUpgradeImgV;

    /**
     * Rebuilt on every inputTitleDialog call; the listener's confirm and cancel handlers dismiss
     * the dialog through this field.
     */
    protected EditDialog mEditDialog;
    // 对话框
    protected MessageAlert resultAlertDialog;

    /**
     * Tap counter and the time of the last tap on the football image, used by
     * clickFootballToCalibration to detect a burst of quick taps.
     */
    private int clickCount = 0;
    private long clickTime = 0;
    private static final long DURATION_TIME = 1000;

    public static SensorInfoFragment newInstance() {
        SensorInfoFragment fragment = new SensorInfoFragment();
        return fragment;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // 1. content 区域
        mDisconnectLayout = mCacheView.findViewById(R.id.layout_sensor_disconnect);
        mSensorInfoLayout = mCacheView.findViewById(R.id.layout_sensor_info_content);
        mConnectTvBtn = mCacheView.findViewById(R.id.tv_sensor_connect_btn);
        mSwitchView = mCacheView.findViewById(R.id.switch_sensor_detail_disconnect);
        mSensorNameTv = mCacheView.findViewById(R.id.tv_sensor_name);
        mProgressBar = (BatteryBar) mCacheView.findViewById(R.id.progressBar_sensor_battery);
        // The battery bar is scaled 0 to 100, so onShowBattery's progress value is drawn as a
        // percentage of this maximum.
        mProgressBar.setMax(100);
        mProgressBar.setStartLeft(true);
        mSensorTotalUseTimeTv = mCacheView.findViewById(R.id.tv_sensor_use_time);
        mFirmwareVersionTv = mCacheView.findViewById(R.id.tv_sensor_firmware_version);
        mHardwareVersionTv = mCacheView.findViewById(R.id.tv_sensor_hardware_version);
        mUpgradeTipTv = mCacheView.findViewById(R.id.tv_sensor_version_tip);
        mUpgradeTvBtn = mCacheView.findViewById(R.id.btn_sensor_upgrade);

        mUpgradeLayout = mCacheView.findViewById(R.id.layout_sensor_upgrade);
        mUpgradeImgV = mCacheView.findViewById(R.id.img_sensor_upgrade);
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_sensor_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mConnectTvBtn.setOnClickListener(this);
        mSensorNameTv.setOnClickListener(this);
        mUpgradeTvBtn.setOnClickListener(this);
        mSwitchView.setOnClickListener(this);
        mCacheView.findViewById(R.id.img_sensor_edit).setOnClickListener(this);
        mCacheView.findViewById(R.id.imgv_sensor_football).setOnClickListener(this);

        // The presenter receives mISensorInfoView and answers through it. onResume checks this
        // field for null, so listener registration and the first display refresh only happen once
        // this line has run.
        mSensorInfoPresenter = new SensorInfoPresenter(getActivity(), mISensorInfoView);
        mSensorManager = SensorManager.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code passed by onClickConnectAction; after the connect screen
        // returns OK, the layout is refreshed from the live connection state.
        if (requestCode == 10001
                && resultCode == Activity.RESULT_OK) {
            final boolean isConnected = isConnected();
            showDisplay(isConnected);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // register receiver
        this.getActivity().registerReceiver(mBluetoothStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the rotating upgrade icon so the infinite animation does not keep running while
        // the fragment is stopped.
        mUpgradeImgV.clearAnimation();

        // unregister receiver
        this.getActivity().unregisterReceiver(mBluetoothStateBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The DFU progress listener and the presenter listener are attached on resume and detached
        // in onPause, so callbacks only arrive while the fragment is in the foreground.
        if (mSensorUpgradeDialog != null) {
            mSensorUpgradeDialog.registerDfuProgressListener();
        }

        if (mSensorInfoPresenter != null) {
            mSensorInfoPresenter.registerListener();

            // The connection may have changed while the fragment was paused, so the visible layout
            // is recomputed each time it resumes.
            final boolean isConnected = isConnected();
            showDisplay(isConnected);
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
    public boolean onClickKeyBack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_common_titlebar_back:
                // Leaving is blocked while mUpgrading is set, which is between onUpgrading and
                // onUpgradeResult; the user gets a warning tip instead.
                if (!mUpgrading) {
                    getActivity().finish();
                } else {
                    TipHelper.showWarnTip(getActivity()
                            , R.string.sensor_upgrade_back_tip);
                }
                break;
            case R.id.switch_sensor_detail_disconnect:
                mSensorManager.disconnectFromAllSensors();
                // The disconnected layout is shown 300 ms after the disconnect call rather than
                // right away.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDisplay(false);
                    }
                }, 300);
                break;
            case R.id.tv_sensor_name:
            case R.id.img_sensor_edit:
                inputTitleDialog();
                break;
            case R.id.tv_sensor_connect_btn:
                onClickConnectAction();
                break;
            case R.id.btn_sensor_upgrade:
                // Upgrading needs a live football connection; without one, the user is offered the
                // connect screen through the disconnected dialog.
                if (!isConnected()) {
                    showDisconnectedDialog();
                } else {
                    onClickUpgradeAction();
                }
                break;
            case R.id.imgv_sensor_football:
                clickFootballToCalibration();
                break;
            default:
                break;
        }
    }

    // five quick taps toggle forced recalibration
    private void clickFootballToCalibration() {
        // A tap more than 300 ms after the previous one restarts the count at 1. Taps at 0, 200,
        // 400, 600 and 800 ms reach 5 and flip the flag. A sixth quick tap makes the count 6,
        // which does not flip it again; a pause of over 300 ms is needed before the next burst.
        long clickTimeCurrent = System.currentTimeMillis();
        if (clickTimeCurrent - clickTime > 300) {
            clickCount = 1;
        } else {
            clickCount++;
        }
        clickTime = clickTimeCurrent;
        if (clickCount == 5) {
            // The flag is stored in SpUtils under needReCalibration, so the toggle lasts beyond
            // this screen. A normal tip is shown when it becomes true and a warning tip when it
            // becomes false.
            boolean needCalibrationStatus = SpUtils.getInstance().getBoolean("needReCalibration", false);
            needCalibrationStatus = !needCalibrationStatus;
            SpUtils.getInstance().putBoolean("needReCalibration", needCalibrationStatus);

            if (needCalibrationStatus) {
                TipHelper.showTip(getActivity(), "开启强制校准");
            } else {
                TipHelper.showWarnTip(getActivity(), "关闭强制校准");
            }
        }
    }

    protected void showDisplay(boolean isConnected) {
        if (isConnected) {
            mSensorInfoLayout.setVisibility(View.VISIBLE);
            mDisconnectLayout.setVisibility(View.GONE);
            // The name is drawn from SensorManager here; the presenter can later replace it
            // through onShowSensorName.
            showSensorName(mSensorManager.getDeviceShortName());

            // Asks the presenter for fresh sensor data. The results come back asynchronously
            // through the mISensorInfoView callbacks, which fill in battery, versions, use time
            // and the upgrade button.
            mSensorInfoPresenter.onGetSensorInfoAction();

            mSwitchView.toggleSwitch(true);
        } else {
            mSensorInfoLayout.setVisibility(View.GONE);
            mDisconnectLayout.setVisibility(View.VISIBLE);

            mSwitchView.toggleSwitch(false);
        }
    }

    /**
     * Falls back to the BLE name when the short name is empty, and to the short name when the BLE
     * name is empty or lacks the -INSAIT marker. Otherwise it joins the BLE name's prefix and the
     * short name.
     */
    protected void showSensorName(String deviceShortName) {
        if (TextUtils.isEmpty(deviceShortName)) {
            mSensorNameTv.setText(mSensorManager.getBleName());
        } else {
            if (TextUtils.isEmpty(mSensorManager.getBleName())) {
                mSensorNameTv.setText(deviceShortName);
            } else {
                try {
                    String bleName = mSensorManager.getBleName();
                    int markerIndex = bleName.indexOf("-INSAIT");
                    if (markerIndex < 0) {
                        mSensorNameTv.setText(deviceShortName);
                        return;
                    }
                    // 7 is the length of the -INSAIT marker, so the prefix keeps the marker. For
                    // example, BLE name ABC-INSAIT12 and short name M02 give markerIndex 3, index
                    // 10, prefix ABC-INSAIT and the displayed text ABC-INSAIT M02.
                    int index = markerIndex + 7;
                    String namePrefix = bleName.substring(0, index);
                    mSensorNameTv.setText(String.format("%s %s", namePrefix, deviceShortName));
                } catch (Exception e) {
                    e.printStackTrace();
                    mSensorNameTv.setText(deviceShortName);
                }
            }
        }
    }

    protected void inputTitleDialog() {
        // The dialog is prefilled with only the short name. The first prefix from
        // Constant.PREFIX_BLE_LIST that, followed by a space, starts the displayed text is found,
        // and every occurrence of that prefix plus space is removed.
        String currentName = mSensorNameTv.getText().toString();
        // 例如 BII-Insiat M02 => M02
        for (String prefix : Constant.PREFIX_BLE_LIST) {
            if (currentName.startsWith(prefix + " ")) {
                currentName = currentName.replace(prefix + " ", "");
                break;
            }
        }

        mEditDialog = new EditDialog(getActivity(), new EditDialog.EditDialogListener() {
            @Override
            public void onConfirmClick(String username) {
                // This check and setMaxLength below both limit the name to 8 characters. A longer
                // name keeps the dialog open with a warning, and the presenter is not called.
                if (username.length() > 8) {
                    TipHelper.showWarnTip(getActivity(), R.string.sensor_error_name_length);
                    return;
                }

                mSensorInfoPresenter.onEditSensorName(username);
                mEditDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                mEditDialog.dismiss();
            }
        });
        mEditDialog.setCurrentName(currentName);
        mEditDialog.setMaxLength(8);
        mEditDialog.setTitle(R.string.球名称);
        mEditDialog.show();
    }

    /**
     * 升级成功提示框
     */
    private void resultUpgradeSuccess() {
        // At most one result dialog is shown per upgrade. This returns if resultAlertDialog is
        // already set; the field is cleared when an upgrade starts.
        if (resultAlertDialog != null) {
            return;
        }
        resultAlertDialog = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming drops every sensor connection and opens the connect screen.
                SensorManager.getInstance().disconnectFromAllSensors();
                onClickConnectAction();
            }
        });
        resultAlertDialog.setIconImage(R.mipmap.ic_tip_success);
        resultAlertDialog.setTitle(R.string.sensor_upgrade_completed_title);
        resultAlertDialog.setMessage(R.string.sensor_upgrade_completed_msg);
        resultAlertDialog.setCancelable(false);
        resultAlertDialog.show();
    }

    /**
     * 升级失败提示框
     */
    private void resultUpgradeFailue() {
        // Shares the guard and the resultAlertDialog field with the success dialog, so only the
        // first result dialog per upgrade appears; confirming starts the upgrade again through the
        // presenter.
        if (resultAlertDialog != null) {
            return;
        }
        resultAlertDialog = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickUpgradeAction();
            }
        });
        resultAlertDialog.setIconImage(R.mipmap.ic_failed);
        resultAlertDialog.setTitle(R.string.sensor_upgrade_failed_title);
        resultAlertDialog.setConfirmText(R.string.button_reupgrade);
        resultAlertDialog.show();
    }

    /**
     * 运动球连接提示框
     */
    private void showDisconnectedDialog() {
        // No guard here. Assigning the shared field means a later success or failure dialog stays
        // suppressed until onUpgrading clears it.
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
        // The request code 10001 is what onActivityResult checks to refresh the layout after the
        // connect screen returns.
        BallBleConnectActivity.redirectToForResult(this, EDeviceType.FOOTBALL
                , 10001);
    }

    protected void onClickUpgradeAction() {
        mSensorInfoPresenter.onClickUpgradeAction();
    }

    /**
     * When no upgrade is offered the button is made INVISIBLE rather than GONE, so it still takes
     * its place in the layout.
     */
    protected void setUpgradeButton(boolean isRequest) {
        if (isRequest) {
            mUpgradeTvBtn.setVisibility(View.VISIBLE);
            mUpgradeTipTv.setText(R.string.sensor_info_version_update_tip);
        } else {
            mUpgradeTipTv.setText(R.string.sensor_info_version_tip);
            mUpgradeTvBtn.setVisibility(View.INVISIBLE);
        }
    }

    private class NameLengthFilter implements InputFilter {
        String regEx = "[\\u4e00-\\u9fa5]";
        int MAX_EN;//最大英文字符长度,中文长度为这个数的一半(可自定义)

        public NameLengthFilter(int mAX_EN) {
            MAX_EN = mAX_EN;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Chinese characters count twice
            int destCount = dest.toString().length() + getChineseCount(dest.toString());
            int sourceCount = source.toString().length() + getChineseCount(source.toString());
            int maxCount = MAX_EN;
            // Example with MAX_EN 8: dest is four Latin letters (4 units) and source is three
            // characters in the range (6 units), so 10 exceeds 8 and remain is 4. The first
            // character is appended (remain 2), the second is appended (remain 0), and the third
            // is dropped. A weighted character is skipped when only 1 unit remains, and remain
            // then drops below 0, which ends the loop.
            if (destCount + sourceCount > maxCount) {
                int remain = maxCount - destCount;
                StringBuilder builder = new StringBuilder();
                int index = 0;
                while (remain > 0) {
                    char c = source.charAt(index);
                    if (isChinese(String.valueOf(c))) {
                        if (remain >= 2) {
                            builder.append(c);
                        }
                        remain -= 2;
                    } else {
                        builder.append(c);
                        remain--;
                    }
                    index++;
                }
                source = builder.toString();
            }
            return source;
        }

        /**
         * The pattern has no groups, so groupCount is 0 and each match adds exactly 1. The result
         * is the number of characters in the range.
         */
        private int getChineseCount(String s) {
            int count = 0;
            Pattern pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(s);
            while (matcher.find()) {
                for (int i = 0; i <= matcher.groupCount(); i++) {
                    count = count + 1;
                }
            }

            return count;
        }

        private boolean isChinese(String targetStr) {
            boolean flag = Pattern.matches(regEx, targetStr);
            return flag;
        }
    }

    /**
     * Set by onUpgrading and cleared by onUpgradeResult, both on the UI thread; onClick reads it
     * to block the back button during an upgrade.
     */
    private boolean mUpgrading = false;

    // 运动传感器 监听
    private ISensorInfoView mISensorInfoView = new ISensorInfoView() {

        @Override
        public void onShowSensorName(final String shortName) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSensorName(shortName);

                    }
                });
            }
        }

        @Override
        public void onShowSensorStatus(int status) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onShowBattery(int progress) {
            final int batteryValue = progress;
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

        // Only total_times is displayed, formatted by TimeUtil.stringToHMIN; on_times is not used
        // here.
        @Override
        public void onShowUseTime(int on_times, final int total_times) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSensorTotalUseTimeTv.setText(TimeUtil.stringToHMIN(total_times));
                    }
                });
            }
        }

        @Override
        public void onShowRequestUpgrade(final boolean isRequest) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpgradeButton(isRequest);
                    }
                });
            }
        }

        @Override
        public void onUpgradeResult(final boolean isSuccess) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress layout is hidden and mUpgrading is cleared before the
                        // dialog is chosen. On failure the upgrade button is offered again, and
                        // the layout is refreshed in case the sensor dropped during the upgrade.
                        hideUpgrading();
                        mUpgrading = false;

                        if (isSuccess) {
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

        @Override
        public void onUpgrading() {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpgrading();
                        // Clearing the shared dialog field lets resultUpgradeSuccess or
                        // resultUpgradeFailue show a dialog when this upgrade finishes.
                        resultAlertDialog = null;

                        mUpgrading = true;
                    }
                });
            }
        }
    };

    private void showUpgrading() {
        // The upgrade button is made GONE and the progress layout with the spinning icon takes its
        // place until hideUpgrading runs.
        mUpgradeTvBtn.setVisibility(View.GONE);
        mUpgradeLayout.setVisibility(View.VISIBLE);

        runningUpgradeAnimation();
    }

    private void hideUpgrading() {
        mUpgradeLayout.setVisibility(View.GONE);
        mUpgradeImgV.clearAnimation();
    }

    private boolean isConnected() {
        // Only a FOOTBALL connection counts; the display, the upgrade click and the result
        // handling all rely on this check.
        return mSensorManager.isConnected(BleDeviceType.FOOTBALL);
    }

    // 蓝牙监听器
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // BluetoothAdapter.STATE_OFF                         10
            // BluetoothAdapter.STATE_TURNING_OFF                 13
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            // A missing extra defaults to STATE_OFF, so such a broadcast also switches to the
            // disconnected layout. Turning on does nothing here; onResume or the connect result
            // shows the info layout again.
            if (state == BluetoothAdapter.STATE_OFF
                    || state == BluetoothAdapter.STATE_TURNING_OFF) {
                showDisplay(false);
            }
        }
    };

    protected void runningUpgradeAnimation() {
        // 21600 degrees over 60 000 ms is 60 turns in 60 seconds, one turn per second at the
        // constant speed set by the LinearInterpolator. The pivot is the image's own center, and
        // with infinite RESTART repeats the spin continues until clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 21600, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(60 * 1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Any earlier spin is cleared first, so repeated onUpgrading calls do not stack animations
        // on the icon.
        mUpgradeImgV.clearAnimation();
        mUpgradeImgV.setAnimation(rotateAnimation);
    }
}
