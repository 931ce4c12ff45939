/*
 * Home-screen scroll view for the basketball sensor. It inflates its layout, binds its views
 * through xUtils injection, shows per-mode training counts, and reflects the basketball device's
 * Bluetooth connection state and battery level. The host must pair resumeView with pauseView:
 * resume loads the counts on a background thread and registers the battery and global connection
 * listeners, and pause unregisters them. Every listener callback posts its view update to a
 * main-looper Handler. Taps lead to the connect screen, to device details, or to the training
 * screen with a mode byte from 4 to 7.
 */
package com.bravalin.insaitbasketball.modules.home;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.activity.DeviceInfoActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.helper.BSpHelper;
import com.bravalin.insaitbasketball.modules.train.BTrainMainActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.ble.helper.RecordRecoveredHelper;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.view.BatteryBar;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.BleDeviceType;
import com.bravalin.sdk.ble.inter.BatteryStateListener;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.ble.util.BleConst;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 篮球界面
 */
public class BasketballTypeView extends ScrollView implements View.OnClickListener{

    protected static final String TAG = "BasketballTypeView ";
    /**
     * Used as the BatteryBar maximum, but setBatteryProgress clamps with a literal 100, so both
     * must change together.
     */
    protected static final int mMaxBattery = 100;

    @ViewInject(R.id.home_basketball_battery)
    protected BatteryBar mBattery;
    @ViewInject(R.id.home_basketball_view_button)
    protected TextView mConnectBtn;
    @ViewInject(R.id.tv_best_skill_training)
    protected TextView mLevelCountTv;
    @ViewInject(R.id.tv_best_shooting_drills)
    protected TextView mLevel2CountTv;
    @ViewInject(R.id.tv_best_rhythm)
    protected TextView mLevel3CountTv;
    @ViewInject(R.id.tv_best_challenge)
    protected TextView mLevel4CountTv;

    protected SensorManager mSensorManager;
    protected ExecutorService mExecutorService;
    /**
     * Bound to the main looper so background callbacks can hand view updates to the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected RecordRecoveredHelper mRecordRecoveredHelper;// 记录恢复助手

    /**
     * Runs on mExecutorService so the count reads stay off the UI thread, then posts only the text
     * updates back. The mode bytes 4 to 7 match those the training buttons pass to
     * BTrainMainActivity. For example, a skill count of 3 is formatted through home_trainings,
     * while the challenge count uses title_count_challenge instead.
     */
    protected Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            final String formatStr = getContext().getString(R.string.home_trainings);
            final int skill = BSpHelper.getCount((byte) 4);
            final int shooting = BSpHelper.getCount((byte) 5);
            final int rhythm= BSpHelper.getCount((byte) 6);
            final int challenge= BSpHelper.getCount((byte) 7);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLevelCountTv.setText(String.format(formatStr, skill));
                    mLevel2CountTv.setText(String.format(formatStr, shooting));
                    mLevel3CountTv.setText(String.format(formatStr, rhythm));
                    mLevel4CountTv.setText(String.format(getContext().getString(R.string.title_count_challenge), challenge));
                }
            });
        }
    };

    @ViewInject(R.id.home_basketball_section)
    protected FrameLayout mConnectSection;
    @ViewInject(R.id.home_basketball_state_disconnect)
    protected TextView mDisconnectTv;

    public BasketballTypeView(Activity mContext) {
        super(mContext);
        initData();
    }

    /**
     * initData casts getContext() to Activity, so inflating this view from XML needs an Activity
     * context or the cast throws ClassCastException.
     */
    public BasketballTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public BasketballTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    /**
     * Order matters: the layout must be inflated before injection, and injection must run before
     * mBattery or the text views are used.
     */
    protected void initData(){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // attachToRoot is true, so the inflated hierarchy becomes the single child a ScrollView
        // allows.
        LayoutInflater.from(getContext()).inflate(R.layout.home_basketball_view, this, true);
        x.view().inject(this);

        mSensorManager = SensorManager.getInstance();
        mBattery.setMax(mMaxBattery);
        mBattery.setStartLeft(true);
        // The cached pool creates threads on demand and reuses idle ones, and it is used only for
        // the count reload.
        mExecutorService = Executors.newCachedThreadPool();
        mRecordRecoveredHelper = new RecordRecoveredHelper((Activity) getContext());

        // 按当前连接状态显示
        updateSyncBtn();

        // mConnectSection gets no listener here; setDeviceConnected attaches it when connected and
        // clears it otherwise.
        findViewById(R.id.home_basketball_view_button).setOnClickListener(this);
        findViewById(R.id.btn_home_skill_training).setOnClickListener(this);
        findViewById(R.id.btn_home_shooting_drills).setOnClickListener(this);
        findViewById(R.id.btn_home_rhythm).setOnClickListener(this);
        findViewById(R.id.btn_home_challenge).setOnClickListener(this);
    }


    public void resumeView() {
        // Counts reload on every resume, so returning from a training screen shows the updated
        // totals.
        mExecutorService.execute(mUpdateRunnable);
        mRecordRecoveredHelper.registerListener();
        mRecordRecoveredHelper.sendGetSensorState();
        basketballRegisterNotify();
    }

    public void destroyView() {
    }
    public void startView() {
    }
    /**
     * Mirrors resumeView, so listeners are not left registered while the host is paused.
     */
    public void pauseView() {
        mRecordRecoveredHelper.unRegisterListener();
        basketballUnRegisterNotify();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_basketball_view_button:
                // When already connected, there is no break, and control falls through to the
                // device-details case on purpose.
                if(!SensorManager.getInstance().isConnected(BleDeviceType.BASKETBALL)) {
                    BallBleConnectActivity.redirectToForResult(getContext(), EDeviceType.BASKETBALL, 10001);
                    break;
                }
                // 已连接时继续往下走，跳到设备详情

            case R.id.home_basketball_section:
                // 连接状態 跳到设备详情
                DeviceInfoActivity.redirectTo(getContext(), EDeviceType.BASKETBALL);

                break;
            case R.id.btn_home_skill_training:
                BTrainMainActivity.redirectTo(getContext(), (byte) 4);
                break;
            case R.id.btn_home_shooting_drills:
                BTrainMainActivity.redirectTo(getContext(), (byte) 5);
                break;
            case R.id.btn_home_rhythm:
                BTrainMainActivity.redirectTo(getContext(), (byte) 6);
                break;
            case R.id.btn_home_challenge:
                BTrainMainActivity.redirectTo(getContext(), (byte) 7);
                break;
        }
    }

    /**
     * Reads the current state synchronously from the singleton and is safe to call before any
     * listener is registered.
     */
    public void updateSyncBtn(){
        setDeviceConnected(SensorManager.getInstance().isConnected(BleDeviceType.BASKETBALL));
    }

    public void basketballRegisterNotify(){
        // 注册通知
        BleReceiverHelper.registerBatteryStateListener(BaseApp.getInstance(), mBatteryStateListener, mSensorManager.getSelectedDevice());
        BleReceiverHelper.registerGlobalConnectionListener(BaseApp.getInstance(), mConnectionListener);
        // A device that is already connected will not fire onServiceDiscovered again, so battery
        // reads and notifications must be requested here.
        if(mSensorManager.isConnected(BleDeviceType.BASKETBALL)){
            setNotify();
            setDeviceConnected(true);
        }else {
            setDeviceConnected(false);
        }
    }
    public void basketballUnRegisterNotify(){
        BleReceiverHelper.unregisterBatteryListener( mBatteryStateListener);
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
    }

    /**
     * Posts to mHandler because setBatteryProgress changes a view.
     */
    private BatteryStateListener mBatteryStateListener = new BatteryStateListener() {
        @Override
        public void onBatteryStateChanged(final BatteryInfo battery) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setBatteryProgress(battery.getVolume());
                }
            });
        }
    };

    /**
     * Requests a one-time read of the battery characteristic for the current level, then
     * subscribes to notifications for later changes.
     */
    private void setNotify(){
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }


    /**
     * Values above 100 are capped, so 120 becomes 100; values below 100, including negatives, are
     * passed through unchanged.
     */
    public void setBatteryProgress(int volume) {
        Logger.d(TAG, "电量=" +volume + " mMaxBattery=" + mMaxBattery);
        if(volume > 100){
            volume = 100;
        }
        mBattery.setProcess(volume);
    }

    /**
     * Connecting, disconnect and failure all show the disconnected state. Only onServiceDiscovered
     * shows the device as connected, since the battery characteristic can be addressed only after
     * services are discovered.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {
        @Override
        public void onConnecting() {
            Logger.e(TAG, "连接中");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setDeviceConnected(false);
                }
            });

        }

        @Override
        public void onDisconnected() {
            Logger.e(TAG, "断连了");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setDeviceConnected(false);
                }
            });
        }

        @Override
        public void onConnectFail() {
            Logger.e(TAG, "连接失败");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setDeviceConnected(false);
                }
            });
        }

        @Override
        public void onServiceDiscovered() {
            Logger.d(TAG, "onServiceDiscovered");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Notifications are set before the UI switches, so the battery bar becomes
                    // visible with a reading on its way.
                    setNotify();
                    setDeviceConnected(true);
                }
            });
        }
    };

    /**
     * Switches the button's text, color and background, swaps the battery bar for the disconnect
     * label, and toggles the section's click target. INVISIBLE rather than GONE keeps the layout
     * from shifting between states.
     */
    private void setDeviceConnected(boolean isConnected) {

        if (isConnected) {
            mConnectBtn.setText(getContext().getString(R.string.sensor_Connected));
            mConnectBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mConnectBtn.setBackgroundResource(R.drawable.sl_btn_3764e1);

            mBattery.setVisibility(View.VISIBLE);
            mDisconnectTv.setVisibility(View.INVISIBLE);
            mConnectSection.setOnClickListener(this);
        } else {
            mConnectBtn.setText(getContext().getString(R.string.sensor_button_connect));
            mConnectBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.common_theme_bg));
            mConnectBtn.setBackgroundResource(R.drawable.sl_btn_stroke_theme);

            mBattery.setVisibility(View.INVISIBLE);
            mDisconnectTv.setVisibility(View.VISIBLE);
            // Clearing the listener blocks opening device details from the section while
            // disconnected.
            mConnectSection.setOnClickListener(null);

        }
    }

}
