/*
 * Runs a top navigation bar: it binds the menu button, titles, switch tab and battery widgets from
 * a root view, and keeps the battery area in step with the ball's Bluetooth connection.
 * registerNotify always subscribes a connection listener, and subscribes a battery listener too
 * when the chosen ball type is already connected. Both listeners move their work onto the UI
 * thread before touching views. Disconnects and failed connects show the status text and zero the
 * bar, while service discovery requests battery data and re-registers the battery listener.
 * unRegisterNotify removes both listeners that registerNotify and service discovery add.
 */
package com.bravalin.insaitjoyball.modules.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.nfc.ReadWriteUriMainActivity;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.view.BatteryBar;
import com.bravalin.insaitjoyball.view.SwitchButton;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.inter.BatteryStateListener;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.util.BleConst;

public class TopNavigationViewHelper {

    protected static final String TAG = "TopNavigationViewHelper";

    protected Activity mActivity;

    /**
     * Ceiling for values passed to setBatteryProgress, and also the bar's max.
     */
    protected int mMaxBattery = 100;

    protected View mRootLayout;

    protected ImageView mMenuBtn;

    protected View mRightBatteryLayout;
    protected BatteryBar mBatteryProgress;
    protected TextView mBatteryStateTv;
    protected ImageView mBatteryStateIcon;

    protected View mRightImgLayout;
    protected TextView mTitleNameTv;
    protected TextView mLeftTitleTv;

    protected SwitchButton mTopSwitchButton;

    protected SensorManager mSensorManager;

    protected int tabsType;
    protected int mBtnTextSelectColor;

    /**
     * Created on the first showLeftTitleView call and reused after that.
     */
    protected AlphaAnimation mShowTitleAlphaAnimation;

    /**
     * Every lookup assumes rootView holds these ids. The bar starts in the disconnected look, and
     * mDeviceType is still null here, so isConnected checks the football type until
     * setBallDeviceType is called.
     */
    public TopNavigationViewHelper(Activity activity, View rootView) {
        mActivity = activity;
        mRootLayout = rootView;
        mSensorManager = SensorManager.getInstance();
        mMenuBtn = (ImageView)rootView.findViewById(R.id.img_menu_btn);
        mRightBatteryLayout = rootView.findViewById(R.id.layout_battery_content);
        mTopSwitchButton = (SwitchButton)rootView.findViewById(R.id.layout_history_type_tab);
        mTitleNameTv = (TextView) rootView.findViewById(R.id.tv_title_name);
        mLeftTitleTv = (TextView) rootView.findViewById(R.id.tv_title_name_left);
        mBatteryStateTv = (TextView) rootView.findViewById(R.id.tv_battery_state);
        mBatteryProgress = (BatteryBar) rootView.findViewById(R.id.progress_battery_bar);
        mBatteryProgress.setStartLeft(true);
        mBatteryStateIcon = (ImageView)rootView.findViewById(R.id.img_battery_icon);
        mBatteryStateIcon.setOnClickListener(mOnClickListener);
        mRightImgLayout = rootView.findViewById(R.id.framebutton_titlebar_right);
        initListener();

        showSensorConnectFail();
        mBtnTextSelectColor = mActivity.getResources().getColor(R.color.white);

    }

    /**
     * Null until setBallDeviceType is called; any value other than BASKETBALL counts as football
     * in isConnected.
     */
    private EDeviceType mDeviceType;
    /**
     * registerNotify checks the connection for this type, so calling this first makes it check the
     * intended ball.
     */
    public void setBallDeviceType(EDeviceType deviceType) {
        mDeviceType = deviceType;
        if (mDeviceType == EDeviceType.BASKETBALL) {
            mBatteryStateIcon.setImageResource(R.mipmap.ic_basketball_mini);
        } else {
            mBatteryStateIcon.setImageResource(R.mipmap.ic_ball_battery);
        }
    }

    /**
     * The connection listener is always registered. The battery listener is registered now if the
     * ball is connected, and again whenever services are discovered.
     */
    public void registerNotify() {
        BleReceiverHelper.registerGlobalConnectionListener(BaseApp.getInstance(), mConnectionListener);
        if (isConnected()) {
            setNotify();
            // setSensorState swaps the status text for the progress bar; its argument is only
            // logged.
            setSensorState(0);
            BleReceiverHelper.registerBatteryStateListener(BaseApp.getInstance(), mBatteryStateListener, mSensorManager.getSelectedDevice());
        }
    }

    /**
     * Removes the battery and connection listeners that registerNotify and onServiceDiscovered
     * add.
     */
    public void unRegisterNotify() {
        BleReceiverHelper.unregisterBatteryListener(mBatteryStateListener);
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
    }

    /**
     * Asks for a read of the battery characteristic and for notifications on it, so the bar gets a
     * current value and then later updates.
     */
    public void setNotify() {
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }

    /**
     * The right image area gets the shared listener, whose switch has no case for its id, until
     * toMyBallStatus gives it its own listener.
     */
    protected void initListener() {
        mMenuBtn.setOnClickListener(mOnClickListener);
        mRightImgLayout.setOnClickListener(mOnClickListener);
    }

    public void setMenuBtnImg(int id) {
        mMenuBtn.setImageResource(id);
    }

    /**
     * The argument is passed to setBackgroundColor, so it must be a packed color value, not a
     * resource id.
     */
    public void setRootBackground(int colorId) {
        mRootLayout.setBackgroundColor(colorId);
    }

    public void setTopNavigationVisibility(boolean isVisibility) {
        if (isVisibility) {
            mRootLayout.setVisibility(View.VISIBLE);
        } else {
            mRootLayout.setVisibility(View.GONE);
        }
    }

    public void showBattery() {
        mRightBatteryLayout.setVisibility(View.VISIBLE);
        mTopSwitchButton.setVisibility(View.GONE);

        mRightImgLayout.clearAnimation();
        mRightImgLayout.setVisibility(View.GONE);
        // The disconnected look is reapplied only when the chosen ball type is not connected; a
        // connected bar keeps its current state.
        if (!isConnected()) {
            showSensorConnectFail();
        }
    }

    public void showTitleView(String title) {
        mTopSwitchButton.setVisibility(View.GONE);
        mTitleNameTv.setVisibility(View.VISIBLE);
        mTitleNameTv.setText(title);
        mTitleNameTv.setGravity(Gravity.CENTER);
    }

    public void showTitleView(int stringId) {
        mTopSwitchButton.setVisibility(View.GONE);
        mTitleNameTv.setVisibility(View.VISIBLE);
        mTitleNameTv.setText(stringId);
        mTitleNameTv.setGravity(Gravity.CENTER);
    }

    //跳转到我的球状态
    public void toMyBallStatus() {
        // Replaces the shared click listener on the right image area with one that opens
        // ReadWriteUriMainActivity with true.
        mRightImgLayout.setVisibility(View.VISIBLE);
        mRightImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadWriteUriMainActivity.redirectTo(mActivity, true);
            }
        });
    }

    public void showLeftTitleView(int stringId) {
        mTopSwitchButton.setVisibility(View.GONE);
        // Each call fades the left title in over 300 ms, reusing one lazily created animation.
        synchronized (mLeftTitleTv) {
            mLeftTitleTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mLeftTitleTv.setVisibility(View.VISIBLE);
            mLeftTitleTv.setText(stringId);
            if (mShowTitleAlphaAnimation == null) {
                mShowTitleAlphaAnimation = new AlphaAnimation(0, 1);
                mShowTitleAlphaAnimation.setDuration(300);
            }
            mLeftTitleTv.startAnimation(mShowTitleAlphaAnimation);
        }
    }

    public void hideTitle() {
        mTitleNameTv.setVisibility(View.GONE);

    }

    public void setBatteryProgress(int values) {
        Logger.d(TAG, "电量=" + values + " mMaxBattery=" + mMaxBattery);
        // Clamps only from above: 120 becomes 100, while lower values, including negatives, pass
        // through unchanged.
        values = values > mMaxBattery ? mMaxBattery : values;
        mBatteryProgress.setMax(mMaxBattery);
        mBatteryProgress.setProcess(values);
    }

    /**
     * The state value is only logged; every call shows the progress bar and hides the status text.
     */
    public void setSensorState(int state) {
        Logger.d(TAG, "状态改变=" + state);
        mBatteryStateTv.setVisibility(View.GONE);
        mBatteryProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the status text, hides the bar and sets it to zero, then re-attaches the click
     * listener so a tap on the icon can start a connection.
     */
    public synchronized void showSensorConnectFail() {
        Logger.e(TAG, "连接失败");
        mBatteryStateTv.setVisibility(View.VISIBLE);
        mBatteryProgress.setVisibility(View.GONE);
        mBatteryProgress.setProcess(0f);

        mBatteryStateIcon.setOnClickListener(mOnClickListener);
    }

    /**
     * The TrainMainActivity back handler and the registered listener both run when present;
     * neither excludes the other.
     */
    protected void onClickMenuAction() {
        if (mActivity instanceof TrainMainActivity) {
            ((TrainMainActivity)mActivity).onClickBackMenu();
        }
        if (mListener != null) {
            mListener.onBackClick();
        }
    }

    private TopViewHerlperListener mListener;
    public void setListener(TopViewHerlperListener listener) {
        mListener = listener;
    }

    //球回调监听
    private ConnectionListener mConnectionListener = new ConnectionListener()
    {
        // Connecting, disconnecting and failed connects all show the disconnected look, posted to
        // the UI thread.
        @Override
        public void onConnecting() {
            Logger.e(TAG, "连接中");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSensorConnectFail();
                }
            });
        }

        @Override
        public void onDisconnected() {
            Logger.e(TAG, "断连了");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSensorConnectFail();
                }
            });
        }

        @Override
        public void onConnectFail() {
            Logger.e(TAG, "连接失败");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSensorConnectFail();
                }
            });
        }

        // Once services are found, battery read and notify are requested, the bar is shown, and
        // the battery listener is removed and added again for the currently selected device.
        @Override
        public void onServiceDiscovered() {
            Logger.d(TAG, "onServiceDiscovered");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setNotify();
                    setSensorState(0);
                    BleReceiverHelper.unregisterBatteryListener(mBatteryStateListener);
                    BleReceiverHelper.registerBatteryStateListener(BaseApp.getInstance(), mBatteryStateListener, mSensorManager.getSelectedDevice());
                }
            });
        }
    };

    private BatteryStateListener mBatteryStateListener = new BatteryStateListener()
    {
        // Each update runs on the UI thread: the volume is clamped and drawn, then the bar is
        // shown.
        @Override
        public void onBatteryStateChanged(final BatteryInfo battery) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setBatteryProgress(battery.getVolume());
                    setSensorState(battery.getState());
                }
            });
        }
    };

    /**
     * Routes taps by view id; the default case ignores any other view, such as the right image
     * area.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_menu_btn:
                    onClickMenuAction();
                    break;
                case R.id.tv_battery_state:
                case R.id.img_battery_icon:
                    onClickConnectBall();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the untyped isConnected check, unlike the private isConnected, which checks the chosen
     * type; when it reports not connected, the connection screen opens for mDeviceType with
     * request code -1.
     */
    protected void onClickConnectBall() {
        if (SensorManager.getInstance().isConnected()) {
            return ;
        }
        BallBleConnectActivity.redirectToForResult(mActivity, mDeviceType, -1);
        //没有连接球时跳到球连接的页面，连接好之后回调到onActivityResult
    }

    /**
     * BASKETBALL maps to the BLE basketball type; anything else, including null, maps to football.
     */
    private boolean isConnected() {
        BleDeviceType type = null;
        if (mDeviceType == EDeviceType.BASKETBALL) {
            type = BleDeviceType.BASKETBALL;
        } else {
            type = BleDeviceType.FOOTBALL;
        }
        return SensorManager.getInstance().isConnected(type);
    }

    public interface TopViewHerlperListener {
        void onBackClick();
    }
}
