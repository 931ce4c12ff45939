/*
 * Runs the screen that finds and connects a ball sensor over Bluetooth LE. It shows a scan
 * fragment first and replaces it with a connect-list fragment when the first device is found. It
 * finishes when a connection succeeds or is skipped. The static redirect methods save the device
 * type in BallBleScanHelper and set extras that decide whether a result is returned, whether skip
 * buttons are hidden and whether the list opens in training mode. findDevice and addDevice share
 * changeLock and isChangeWndRunning so that only one switch to the list is posted. The sensor
 * service is bound in onStart and unbound in onStop.
 */
package com.bravalin.insaitjoyball.modules.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bravalin.insait.common.DetailTransition;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.helper.BallBleScanHelper;
import com.bravalin.insaitjoyball.modules.ble.ui.fragment.BleConnectListFragment;
import com.bravalin.insaitjoyball.modules.ble.ui.fragment.BleScanFragment;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleConnectView;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleScanView;
import com.bravalin.insaitjoyball.modules.train.recorder.PermissionUtils;
import com.bravalin.insaitjoyball.modules.train.service.FootballService;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.model.ScanBleDevice;

public class BallBleConnectActivity extends BaseActivity {

    /**
     * Request code that setLocationService passes to ActivityCompat.requestPermissions.
     */
    private static final int LOCATION_CODE = 1;
    private static final int BLUETOOTH_DISCOVERABLE_DURATION = 250;
    /**
     * Request code for the system Bluetooth-enable screen; onActivityResult warns when that screen
     * returns anything other than RESULT_OK.
     */
    private static final int REQUEST_CODE_BLUETOOTH_ON = 1313;
    /**
     * The two request codes that onRequestPermissionsResult branches on.
     */
    public static final int PERMISSION_REQUEST_COARSE_LOCATION = 10100;
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 10101;
    /**
     * Set by each result-style redirect. When true, a successful connect sets RESULT_OK, a skip
     * sets RESULT_CANCELED, and the skip buttons are hidden on both fragments.
     */
    public static final String EXTRA_OPEN_FOR_RESULT = "open_for_result";
    /**
     * Set only by redirectToTrain; showConnnectListWnd passes it to the list fragment, and
     * isOpenFromTrain reads it.
     */
    public static final String EXTRA_OPEN_FOR_TRAIN = "open_for_train";
    /**
     * True once a switch to the connect list has been posted but mBleConnectListFragment is still
     * null; read and set under changeLock, cleared again by showScanWnd.
     */
    private boolean isChangeWndRunning;
    /**
     * A zero-length array used only as the monitor for the device-found paths.
     */
    private byte[] changeLock = new byte[0];
    //扫描界面Fragment
    private BleScanFragment mBleScanFragment;
    //连接界面Fragment
    private BleConnectListFragment mBleConnectListFragment;
    private View mLayout;
    /**
     * Tracks which screen is shown: showScanWnd sets Scan, and showConnnectListWnd sets Conect
     * after it requests its transaction.
     */
    private IBleScanView.BleViewState mBleViewState = IBleScanView.BleViewState.Scan;

    /**
     * Starts the screen without EXTRA_OPEN_FOR_RESULT, so connect and skip never set a result. The
     * context is cast to Activity for the animation, so any other context throws
     * ClassCastException. REORDER_TO_FRONT brings an existing instance forward instead of stacking
     * a new one.
     */
    public static void redirectTo(Context context, EDeviceType deviceType) {
        // Saved before the launch so that showOpenBleDialog can choose its message from the device
        // type.
        BallBleScanHelper.saveDeviceType(deviceType);
        Intent intent = new Intent(context, BallBleConnectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Like redirectTo, but the caller gets RESULT_OK or RESULT_CANCELED under requestCode.
     */
    public static void redirectToForResult(Context context, EDeviceType deviceType, int requestCode) {
        BallBleScanHelper.saveDeviceType(deviceType);
        Intent intent = new Intent(context, BallBleConnectActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_RESULT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Launches through the host activity, so the result arrives in that activity's
     * onActivityResult. requireActivity throws if the fragment is not attached.
     */
    public static void redirectToForResult(Fragment fragment, EDeviceType deviceType, int requestCode) {
        BallBleScanHelper.saveDeviceType(deviceType);
        Intent intent = new Intent(fragment.getContext(), BallBleConnectActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_RESULT, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        fragment.requireActivity().startActivityForResult(intent, requestCode);
        fragment.requireActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Same as the fragment result variant, and also sets EXTRA_OPEN_FOR_TRAIN so the list fragment
     * is built for training.
     */
    public static void redirectToTrain(Fragment fragment, EDeviceType deviceType, int requestCode) {
        BallBleScanHelper.saveDeviceType(deviceType);
        Intent intent = new Intent(fragment.getContext(), BallBleConnectActivity.class);
        intent.putExtra(EXTRA_OPEN_FOR_RESULT, true);
        intent.putExtra(EXTRA_OPEN_FOR_TRAIN, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        fragment.requireActivity().startActivityForResult(intent, requestCode);
        fragment.requireActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /*连接传感器服务后回调事件*/
    protected SensorManager.ServiceConnectionListener mServiceConnectionListener = new SensorManager.ServiceConnectionListener() {

        @Override
        public void onServiceConnected() {

        }
    };

    /**
     * BLE设备扫描事件
     * <p>
     * 发现设备后进入连接列表页面
     */
    protected BleScanFragment.BleScanFragmentListener mBleScanFragmentListener
            = new BleScanFragment.BleScanFragmentListener() {

        // Called for each scanned device. The first one posts the switch to the list screen.
        // Devices that arrive while that post is still pending are neither forwarded nor queued.
        // For example, A posts the switch, B arriving before the post runs is dropped, and C
        // arriving after is sent to onLoadFinished.
        @Override
        public void findDevice(ScanBleDevice device) {
            synchronized (changeLock) {
                if (mBleConnectListFragment == null) {
                    if (!isChangeWndRunning) {
                        isChangeWndRunning = true;
                        mLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs outside the lock; mBleConnectListFragment is assigned
                                // inside showConnnectListWnd.
                                showConnnectListWnd(device);
                            }
                        });
                    }
                } else {
                    mBleConnectListFragment.onLoadFinished(device);
                }
            }
        }
    };
    /**
     * Created during field setup, so it uses the looper of the thread that builds the activity.
     */
    protected Handler mHandler = new Handler();
    /**
     * The connect timeout task; assigned on each showConnectLoading call and removed by the
     * success, fail, skip and calibration callbacks.
     */
    protected Runnable mDelayRun = null;
    private IBleConnectView mIBleConnectView = new IBleConnectView() {
        @Override
        public void showConnectLoading() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipHelper.showProgressDialog(BallBleConnectActivity.this,
                              R.string.connect_ble_connecting, false);
                }
            });
            // If none of those callbacks arrives in time, hides the progress dialog and warns
            // unless the user disconnected. It then disconnects all sensors and restarts scanning.
            mDelayRun = new Runnable() {
                @Override
                public void run() {
                    TipHelper.dismissProgressDialog();
                    if (!SensorManager.getInstance().isUserDisconnected()) {
                        TipHelper.showWarnTip(BallBleConnectActivity.this, R.string.connect_ble_disconnected);
                    }
                    SensorManager.getInstance().disconnectFromAllSensors();
                    if (mBleScanFragment != null) {
                        mBleScanFragment.startScanDevice();
                    }
                }
            };
            // 15000 ms, i.e. a 15 s connect timeout.
            mHandler.postDelayed(mDelayRun, 15000);
        }

        @Override
        public void connectDeviceSuccess() {
            // Cancels the timeout before finishing; otherwise it would disconnect all sensors
            // after a successful connect.
            mHandler.removeCallbacks(mDelayRun);
            if (getIntent().getBooleanExtra(EXTRA_OPEN_FOR_RESULT, false)) {
                setResult(Activity.RESULT_OK);
            }
            // Finishes whether or not a result was set.
            BallBleConnectActivity.this.finish();
        }

        @Override
        public void connectDeviceFail() {
            // Only the timeout is cancelled here; the activity stays open so the user can try
            // again.
            mHandler.removeCallbacks(mDelayRun);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipHelper.dismissProgressDialog();
                    // No warning when the disconnect was started by the user.
                    if (!SensorManager.getInstance().isUserDisconnected()) {
                        TipHelper.showWarnTip(BallBleConnectActivity.this, R.string.connect_ble_disconnected);
                    }
                }
            });
        }

        @Override
        public void skipConnectAction() {
            mHandler.removeCallbacks(mDelayRun);
            if (getIntent().getBooleanExtra(EXTRA_OPEN_FOR_RESULT, false)) {
                // Skipping reports RESULT_CANCELED to callers that asked for a result.
                setResult(Activity.RESULT_CANCELED);
            }
            BallBleConnectActivity.this.finish();
        }

        @Override
        public void onRequestCalibration() {
            // Calibration stops the timeout but leaves the progress dialog and the screen as they
            // are.
            mHandler.removeCallbacks(mDelayRun);
        }
    };
    private BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 10. The device list is cleared only when the state is 10
            // or 13; every other state is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 10);
            if (state == 10 || state == 13) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mBleConnectListFragment != null) {
                            mBleConnectListFragment.clearAllDevice();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foot_activity_ble_connect);
        // Checks the scan permission at creation. If it is granted but location is off, prompts to
        // turn location on; if it is denied, shows a warning.
        PermissionUtils.bleScanPermission(this)
                .subscribe(granted -> {
                    if (granted) {
                        //已授权扫描权限
                        if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                            //定位开关未开启
                            alertOpenLocationService();
                        }
                    } else {
                        //授权拒绝
                        TipHelper.showWarnTip(BallBleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
                    }
                });
        mLayout = findViewById(R.id.layout_content);
        //加载扫描界面
        mBleScanFragment = BleScanFragment.newInstance();
        // The scan fragment gets both the connect callbacks and the device-found listener.
        mBleScanFragment.setIBleConnectView(mIBleConnectView);
        mBleScanFragment.setBleScanFragmentListener(mBleScanFragmentListener);
        if (getIntent().getBooleanExtra(EXTRA_OPEN_FOR_RESULT, false)) {
            // Deferred through mLayout.post rather than called at once, since commit below only
            // schedules the transaction.
            mLayout.post(new Runnable() {
                @Override
                public void run() {
                    mBleScanFragment.hideSkipBtn();
                }
            });
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, mBleScanFragment)
                .commit();

        // Registered here and unregistered in onDestroy.
        registerReceiver(mBluetoothStateBroadcastReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every entry must be granted. An empty grantResults array leaves isAllGranted true, so it
        // goes on to the location check.
        if (requestCode == PERMISSION_REQUEST_COARSE_LOCATION) {
            boolean isAllGranted = true;
            for (int res : grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                    setLocationService();
                }
            } else {
                TipHelper.showWarnTip(BallBleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (!DeviceUtil.isLocationEnable(BaseApp.getInstance())) {
                TipHelper.showWarnTip(BallBleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keeps the service bound only while the screen
        // is visible.
        SensorManager.getInstance().bindService(this,
                FootballService.class, mServiceConnectionListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SensorManager.getInstance().unbindService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending timeout so it cannot disconnect sensors or restart a scan after
        // destruction.
        mHandler.removeCallbacks(mDelayRun);
        unregisterReceiver(mBluetoothStateBroadcastReceiver);
        mBluetoothStateBroadcastReceiver = null;
        // Detaches listeners from both fragments and drops the references so late callbacks reach
        // no fragment.
        if (mBleConnectListFragment != null) {
            mBleConnectListFragment.unRegisterListener();
            mBleConnectListFragment.setIBleConnectView(null);
            mBleConnectListFragment = null;
        }
        if (mBleScanFragment != null) {
            mBleScanFragment.setBleScanFragmentListener(null);
            mBleScanFragment.unRegisterListener();
            mBleScanFragment = null;
        }

        // Clears the callback fields last, after the fragments no longer point at them.
        mBleScanFragmentListener = null;
        mIBleConnectView = null;
        mServiceConnectionListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth-enable result is handled; other codes pass through to super.
        if (requestCode == REQUEST_CODE_BLUETOOTH_ON) {
            if (resultCode != RESULT_OK) {
                TipHelper.showWarnTip(BallBleConnectActivity.this, R.string.connect_ble_cancel_turn_error);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key-up. It always sets RESULT_CANCELED, even without
        // EXTRA_OPEN_FOR_RESULT. It detaches the device listeners so no window switch happens
        // while finishing, and returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            if (mBleConnectListFragment != null) {
                mBleConnectListFragment.unRegisterListener();
                mBleConnectListFragment = null;
            }
            if (mBleScanFragment != null) {
                mBleScanFragment.setBleScanFragmentListener(null);
            }
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reports whether the screen was opened through redirectToTrain.
     */
    public boolean isOpenFromTrain() {
        Intent intent = getIntent();
        return intent.getBooleanExtra(EXTRA_OPEN_FOR_TRAIN, false);
    }

    /**
     * Returns to scanning. It reuses or recreates the scan fragment, drops the list fragment and
     * clears isChangeWndRunning so the next found device switches again. commitAllowingStateLoss
     * lets it run even after the state was saved.
     */
    public void showScanWnd() {
        mBleViewState = IBleScanView.BleViewState.Scan;
        if (this.mBleScanFragment == null) {
            this.mBleScanFragment = BleScanFragment.newInstance();
            this.mBleScanFragment.setBleScanFragmentListener(mBleScanFragmentListener);
        }
        this.mBleConnectListFragment = null;
        this.isChangeWndRunning = false;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, this.mBleScanFragment)
                .commitAllowingStateLoss();
    }

    public void showConnnectListWnd(ScanBleDevice device) {
        // The list fragment starts with the device that triggered the switch; later devices reach
        // it through onLoadFinished.
        mBleConnectListFragment = BleConnectListFragment.newInstance(device, getIntent().getBooleanExtra(EXTRA_OPEN_FOR_TRAIN, false));
        mBleConnectListFragment.setIBleConnectView(mIBleConnectView);

        // Fade and DetailTransition are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBleConnectListFragment.setSharedElementEnterTransition(new DetailTransition());
            if (mBleScanFragment != null) {
                mBleScanFragment.setExitTransition(new Fade());
            }
            mBleConnectListFragment.setEnterTransition(new Fade());
            mBleConnectListFragment.setSharedElementReturnTransition(new DetailTransition());
        }
        if (getIntent().getBooleanExtra(EXTRA_OPEN_FOR_RESULT, false)) {
            mBleConnectListFragment.setHideSkip(true);
        }
        // Requires mBleScanFragment to be non-null, since its shared element is read here without
        // a check.
        getSupportFragmentManager()
                .beginTransaction()
                .addSharedElement(mBleScanFragment.getSharedElement(), "connect_transition")
                .replace(R.id.layout_content, mBleConnectListFragment)
                .commitAllowingStateLoss();
        mBleViewState = IBleScanView.BleViewState.Conect;
    }

    /**
     * Asks for coarse location under LOCATION_CODE.
     */
    private void setLocationService() {
        final String perms[] = {
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        ActivityCompat.requestPermissions(this, perms, LOCATION_CODE);
    }

    public IBleScanView.BleViewState getBleViewState() {
        return mBleViewState;
    }

    /**
     * Shows a dialog that cannot be cancelled; its confirm button calls turnOnBluetooth.
     * BASKETBALL gets its own message, and every other device type gets the ball message.
     */
    public void showOpenBleDialog() {
        MessageAlert mAlert = new MessageAlert(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                turnOnBluetooth();
            }
        });
        mAlert.setCancelable(false);
        mAlert.setIconImage(R.mipmap.ic_bluetooth);
        if (BallBleScanHelper.getCurrentDeviceType() == EDeviceType.BASKETBALL) {
            mAlert.setMessage(R.string.connect_ble_turn_message_basketball);
        } else {
            mAlert.setMessage(R.string.connect_ble_turn_message_ball);
        }
        mAlert.show();
    }

    private void turnOnBluetooth() {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // On Android 12 and later, BLUETOOTH_CONNECT is needed to launch the enable request. When
        // it is missing, asks through PermissionUtils.bleScanPermission and launches only if that
        // reports granted; a denial launches nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.bleScanPermission(this)
                    .subscribe(granted -> {
                        if (granted) {
                            startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
                        }
                    });
        } else {
            startActivityForResult(intent, REQUEST_CODE_BLUETOOTH_ON);
        }
    }

    /**
     * Public entry for a found device. It follows the same lock and single-switch rule as
     * findDevice: the first device posts the switch, and later ones go to the list once it exists.
     */
    public void addDevice(final ScanBleDevice device) {
        synchronized (changeLock) {
            if (mBleConnectListFragment == null) {
                if (!isChangeWndRunning) {
                    isChangeWndRunning = true;
                    mLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            showConnnectListWnd(device);
                        }
                    });
                }
            } else {
                mBleConnectListFragment.onLoadFinished(device);
            }
        }
    }
}
