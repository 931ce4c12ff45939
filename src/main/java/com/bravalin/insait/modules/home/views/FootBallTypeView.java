/*
 * Home-screen panel for the football sensor. It shows connection state and battery level plus the
 * training counts for three levels, and routes taps to the connect, device-info and training
 * screens. The host calls resumeView and pauseView as a pair: resume reloads the counts on a
 * background thread and registers the battery, connection and record-recovery listeners, and pause
 * unregisters them. Listener callbacks post their work to a main-looper handler before touching
 * views. setDeviceConnected is where the UI switches between connected and disconnected, and it
 * also turns the connect section's tap target on or off.
 */
package com.bravalin.insait.modules.home.views;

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
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.ble.helper.RecordRecoveredHelper;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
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

public class FootBallTypeView extends ScrollView implements View.OnClickListener {
    protected static final String TAG = "FootBallTypeView";

    /**
     * Maximum of the battery bar; setBatteryProgress clamps higher readings to it.
     */
    protected static final int mMaxBattery = 100;
    @ViewInject(R.id.home_football_view_button)
    protected TextView mConnectBtn;
    @ViewInject(R.id.home_football_section)
    protected FrameLayout mConnectSection;

    @ViewInject(R.id.home_football_battery)
    protected BatteryBar mBattery;

    @ViewInject(R.id.home_football_state_disconnect)
    protected TextView mDisconnectTv;

    @ViewInject(R.id.home_football_tv_level1)
    protected TextView mLevelCountTv;

    @ViewInject(R.id.home_football_tv_level2)
    protected TextView mLevel2CountTv;

    @ViewInject(R.id.home_football_tv_level3)
    protected TextView mLevel3CountTv;

    /**
     * Handler on the main looper that carries worker-thread and BLE-callback results back to the
     * UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ExecutorService mExecutorService;
    /**
     * Runs on mExecutorService. Each of the three database counts is queried off the UI thread and
     * posted on its own, so the labels may update one at a time. The format string is read once
     * and shared; for example, a rookie count of 5 is passed as the only argument to
     * home_trainings.
     */
    protected Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // 刷新训练数量
            final String formatStr = getContext().getString(R.string.home_trainings);

            // All three counts are filtered by the user id from BaseApp.
            int rookieCount = mRookieTrainDbHelper.queryAllCount(BaseApp.getInstance().getUserId_2());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLevelCountTv.setText(String.format(formatStr, rookieCount));
                }
            });

            int advanceCount = mAdvancedTrainDbHelper.queryAllCount(BaseApp.getInstance().getUserId_2());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLevel2CountTv.setText(String.format(formatStr, advanceCount));
                }
            });

            int expertCount = mExpertTrainDbHelper.queryAllCount(BaseApp.getInstance().getUserId_2());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLevel3CountTv.setText(String.format(formatStr, expertCount));
                }
            });
        }
    };

    protected RookieTrainDbHelper mRookieTrainDbHelper;
    protected AdvancedTrainDbHelper mAdvancedTrainDbHelper;
    protected ExpertTrainDbHelper mExpertTrainDbHelper;

    protected RecordRecoveredHelper mRecordRecoveredHelper;

    protected SensorManager mSensorManager;

    public FootBallTypeView(Activity activity) {
        super(activity);
        initData();
    }

    public FootBallTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public FootBallTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Shared by every constructor. The order matters: inflate, then inject, and only then use the
     * injected views, namely mBattery here and mConnectBtn through updateSyncBtn.
     */
    protected void initData() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.home_football_view, this, true);

        x.view().inject(this);

        mSensorManager = SensorManager.getInstance();
        mBattery.setMax(mMaxBattery);
        mBattery.setStartLeft(true);

        // Cached pool on which each resumeView runs mUpdateRunnable.
        mExecutorService = Executors.newCachedThreadPool();

        mRookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
        mAdvancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
        mExpertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());

        // The cast needs this view to be created with an Activity context, which is the case for
        // the Activity constructor and for inflation from an Activity.
        mRecordRecoveredHelper = new RecordRecoveredHelper((Activity) getContext());

        updateSyncBtn();

        // The connect section is not wired here; setDeviceConnected adds or removes its click
        // listener depending on the connection state.
        findViewById(R.id.home_football_view_button).setOnClickListener(this);
        findViewById(R.id.home_football_button_level1).setOnClickListener(this);
        findViewById(R.id.home_football_button_level2).setOnClickListener(this);
        findViewById(R.id.home_football_button_level3).setOnClickListener(this);
    }

    public void resumeView() {
        // Counts are reloaded on every resume, so trainings recorded on other screens show up when
        // the user returns.
        mExecutorService.execute(mUpdateRunnable);

        footballRegisterNotify();

        mRecordRecoveredHelper.registerListener();
        mRecordRecoveredHelper.sendGetSensorState();
    }

    public void startView() {
    }

    /**
     * Undoes the listener registrations made in resumeView.
     */
    public void pauseView() {
        mRecordRecoveredHelper.unRegisterListener();

        footballUnRegisterNotify();
    }

    public void destroyView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_football_view_button:
                // When disconnected, the button opens the connect screen for a result with request
                // code 10001; when connected, it opens device info.
                if (!SensorManager.getInstance().isConnected(BleDeviceType.FOOTBALL)) {
                    BallBleConnectActivity.redirectToForResult(getContext(), EDeviceType.FOOTBALL, 10001);
                    return;
                }

                DeviceInfoActivity.redirectTo(getContext(), EDeviceType.FOOTBALL);
                break;
            // Reachable only while connected, because the section's click listener is set only in
            // that state.
            case R.id.home_football_section:
                DeviceInfoActivity.redirectTo(getContext(), EDeviceType.FOOTBALL);
                break;
            case R.id.home_football_button_level1:
                // Levels 1 to 3 are passed as the bytes 0x01 to 0x03, matching the rookie,
                // advanced and expert counts shown on these buttons.
                TrainMainActivity.redirectTo(getContext(), (byte) 0x01);
                break;
            case R.id.home_football_button_level2:
                TrainMainActivity.redirectTo(getContext(), (byte) 0x02);
                break;
            case R.id.home_football_button_level3:
                TrainMainActivity.redirectTo(getContext(), (byte) 0x03);
                break;
        }
    }

    public void updateSyncBtn() {
        boolean isConnected = SensorManager.getInstance().isConnected(BleDeviceType.FOOTBALL);
        setDeviceConnected(isConnected);
    }

    public void footballRegisterNotify() {
        // The battery listener is tied to the device currently selected in SensorManager; the
        // connection listener is registered globally.
        BleReceiverHelper.registerBatteryStateListener(BaseApp.getInstance(), mBatteryStateListener, mSensorManager.getSelectedDevice());
        BleReceiverHelper.registerGlobalConnectionListener(BaseApp.getInstance(), mConnectionListener);
        boolean result = mSensorManager.isConnected(BleDeviceType.FOOTBALL);
        // An already-connected sensor gets its battery read and notification requested here;
        // otherwise onServiceDiscovered does this once a connection is complete.
        if (result) {
            setNotify();
            setDeviceConnected(true);
        } else {
            setDeviceConnected(false);
        }
    }

    public void footballUnRegisterNotify() {
        BleReceiverHelper.unregisterBatteryListener(mBatteryStateListener);
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
    }

    private void setNotify() {
        // Queues one battery read and a notification subscription for later changes, both on the
        // sensor-data service.
        mSensorManager.joinReadCharaCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
        mSensorManager.joinNotifyCommand(BleConst.UUID_SERVICE_SENSOR_DATA, BleConst.UUID_CHARA_R_N_BATTERY);
    }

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

    public void setBatteryProgress(int progress) {
        Logger.d(TAG, "电量=" + progress + " mMaxBattery=" + mMaxBattery);
        // Only the upper bound is clamped; for example, a reading of 120 is shown as 100.
        if (progress > mMaxBattery) {
            progress = mMaxBattery;
        }
        mBattery.setProcess(progress);
    }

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
                    // The battery read and notify are requested only after services are
                    // discovered, because BLE characteristics cannot be used before discovery.
                    setNotify();
                    setDeviceConnected(true);
                }
            });
        }
    };

    /**
     * Connected shows the battery, hides the disconnected label and makes the section open device
     * info. Disconnected reverses all three and removes the section's listener.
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
            mConnectSection.setOnClickListener(null);
        }
    }
}
