/*
 * Connects to one scanned device and, when the sensor asks for it, runs a calibration guide before
 * reporting success. onConnectDevice registers mConnectionListener for that device and asks
 * SensorConnectHelper to connect. Results then arrive through two paths: the helper's callback
 * reports upgrade, calibration, connect and training hand-off events, and the connection listener
 * reports drops and failures. Both paths share mCalibrationGuideView, whose presence switches them
 * into calibration handling, and the single upgradeAlertDialog slot. connectSuccess and
 * onShowTrainWnd set mActivity to null, so later callbacks that check it skip their UI work.
 */
package com.bravalin.insaitjoyball.modules.ble.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.BallBleConnectActivity;
import com.bravalin.insaitjoyball.modules.ble.helper.SensorConnectHelper;
import com.bravalin.insaitjoyball.modules.ble.helper.SensorSaveHelper;
import com.bravalin.insaitjoyball.modules.ble.ui.CalibrationGuideView;
import com.bravalin.insaitjoyball.modules.ble.ui.inter.IBleConnectView;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.BleReceiverHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.inter.ConnectionListener;
import com.bravalin.sdk.ble.model.ScanBleDevice;
import com.bravalin.sdk.ble.util.LogUtil;

public class BleConnectListPresenter {
    private IBleConnectView mIBleConnectView;
    private Activity mActivity;
    protected SensorConnectHelper mSensorConnectHelper;
    protected SensorManager mSensorManager;
    /**
     * Set by onRequestCalibration and cleared by connectSuccess, onShowTrainWnd and the reconnect
     * dialog's button.
     */
    protected CalibrationGuideView mCalibrationGuideView;//校准弹出框
    /**
     * Shared by the calibration-success and reconnect dialogs; while it is non-null, both show
     * methods return at once, so only one of these dialogs is open at a time.
     */
    protected MessageAlert upgradeAlertDialog;

    public BleConnectListPresenter(Activity context, boolean isUpagrade) {
        this.mActivity = context;
        mSensorManager = SensorManager.getInstance();
        // The helper callback is attached right after construction, so helper events can reach
        // this presenter as soon as a connect starts.
        mSensorConnectHelper = new SensorConnectHelper(context, isUpagrade);
        mSensorConnectHelper.setSensorConnectHelperCallback(mSensorConnectHelperCallback);
    }

    /**
     * 解除监听
     */
    public void unregisterListener() {
        // Stops helper events and any calibration on the sensor before the callback and helper are
        // dropped; once the helper is null, no connect or calibration call may follow.
        mSensorConnectHelper.unRegisterListener();
        mSensorConnectHelper.sendStopCalibration();
        mSensorConnectHelper.setSensorConnectHelperCallback(null);
        mSensorConnectHelper = null;
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
    }


    public void onConnectDevice(ScanBleDevice scanBleDevice) {
        if (mIBleConnectView != null) {
            mIBleConnectView.showConnectLoading();
        }
        // Removing the listener first keeps it registered only once when the user taps connect
        // again.
        BleReceiverHelper.unregisterConnectListener(mConnectionListener);
        BleReceiverHelper.registerConnectionListener(mActivity, mConnectionListener, scanBleDevice.getBluetoothDevice());
        mSensorConnectHelper.connectDevice(scanBleDevice);
    }

    /**
     * Dialog work is posted with runOnUiThread.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {
        public void onDisconnected() {
            if (mIBleConnectView != null) {
                mIBleConnectView.connectDeviceFail();
            }
            // During calibration, a drop also opens the reconnect dialog.
            if (mCalibrationGuideView != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        showReconnectDialog();
                    }
                });

            }

        }

        public void onServiceDiscovered() {
        }

        public void onConnecting() {

        }

        public void onConnectFail() {
            // During calibration, a failure only opens the reconnect dialog and returns, so
            // neither the warning tip nor connectDeviceFail runs.
            if (mCalibrationGuideView != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        showReconnectDialog();
                    }
                });
                return;
            }
            // The tip and the return to the scan window are skipped when the user disconnected on
            // purpose.
            if (mActivity != null && !SensorManager.getInstance().isUserDisconnected()) {
                if (mActivity instanceof BallBleConnectActivity) {
                    ((BallBleConnectActivity) mActivity).showScanWnd();
                }
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        TipHelper.showWarnTip(mActivity, R.string.connect_ble_error);
                    }
                });
            }
            if (mIBleConnectView != null) {
                mIBleConnectView.connectDeviceFail();
            }
        }
    };


    private SensorConnectHelper.SensorConnectHelperCallback mSensorConnectHelperCallback = new SensorConnectHelper.SensorConnectHelperCallback() {

        // One-slot guard: a second upgrade result that arrives while this dialog is open is
        // dropped, and the button click clears the slot.
        protected MessageAlert resultAlertDialog;

        public void onResponseUpgradeResult(final boolean isUpgradeSuccess) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (isUpgradeSuccess) {
                        resultUpgradeDialog(R.string.sensor_upgrade_completed_title);
                    } else {
                        resultUpgradeDialog(R.string.sensor_upgrade_failed_title);
                    }
                }
            });
        }

        /**
         * 显示升级结果
         */
        public synchronized void resultUpgradeDialog(final int errorSignIn) {
            if (resultAlertDialog != null) {
                return;
            }
            resultAlertDialog = new MessageAlert(mActivity, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mActivity instanceof BallBleConnectActivity) {
                        ((BallBleConnectActivity) mActivity).showScanWnd();
                    }
                    resultAlertDialog = null;
                }
            });
            resultAlertDialog.setMessage(errorSignIn);
            resultAlertDialog.setCancelable(false);
            resultAlertDialog.show();
        }


        // Stops the progress dialog and tells the scan screen to stop scanning. The first request
        // creates the guide, and any later request only resets it to step one.
        public void onRequestCalibration() {
            TipHelper.dismissProgressDialog();
            // Sends state 1, which BleScanPresenter's receiver handles by stopping its BLE scan.
            sendBroadCastStopScan();
            if (mActivity == null) return;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mCalibrationGuideView != null) {
                        mCalibrationGuideView.showStep1Ready();
                    } else {
                        if (mIBleConnectView != null) {
                            mIBleConnectView.onRequestCalibration();
                        }
                        mCalibrationGuideView = CalibrationGuideView.showGuideOrIgnore(mActivity);
                        mCalibrationGuideView.setSensorConnectHelper(mSensorConnectHelper);

                        mCalibrationGuideView.setCalibrationGuideCallBack(new CalibrationGuideView.CalibrationGuideCallBack() {
                            @Override
                            public void onClickCloseWnd() {
                                // Closing the guide abandons calibration and finishes as a normal
                                // successful connection.
                                mSensorConnectHelper.unRegisterListener();
                                mSensorConnectHelper.sendStopCalibration();
                                connectSuccess();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onCalibrationValidation(final int state) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The guide is created only for states 1 and 2. The runnable is already on
                        // the UI thread, so runOnUiThread inside onRequestCalibration runs at
                        // once, and the guide exists before the switch. For example, state 2 with
                        // no guide creates it and then shows step one as started. States 3 to 5
                        // without a guide are only logged, and values outside 1 to 5 are ignored.
                        if (state == 1 || state == 2) {
                            if (mCalibrationGuideView == null) {
                                onRequestCalibration();
                            }
                        }
                        if (mCalibrationGuideView != null) {
                            LogUtil.w("BleConnectListPresenter", "state==" + state);
                            switch (state) {
                                case 1:
                                    mCalibrationGuideView.showStep1Ready();
                                    break;
                                case 2:
                                    mCalibrationGuideView.showStep1Start();
                                    break;
                                case 3:
                                    mCalibrationGuideView.showStep2Ready();
                                    break;
                                case 4:
                                    mCalibrationGuideView.showStep2Start();
                                    break;
                                case 5:
                                    mCalibrationGuideView.showStep3Start();
                                    break;
                            }
                        } else {
                            LogUtil.w("BleConnectListPresenter", "mCalibrationGuideView==null");
                        }
                    }
                });
            }

        }


        // On success, a calibration in progress ends with the success dialog; otherwise
        // connectSuccess runs at once. On failure, the view is told only when isConnectErrorSignIn
        // is true.
        public void onResponseConnectResult(final boolean connectResult, final boolean isConnectErrorSignIn) {
            TipHelper.dismissProgressDialog();
            if (connectResult) {
                if (mCalibrationGuideView != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            showCalibrationSuccessDialog();
                        }
                    });
                } else {
                    connectSuccess();
                }

            } else {
                if (isConnectErrorSignIn) {//连接失败
                    if (mIBleConnectView != null) {
                        mIBleConnectView.connectDeviceFail();
                    }
                }
            }
        }

        // Opens the training screen with the battery levels and status, then ends this flow like
        // connectSuccess does, but without telling the view.
        public void onShowTrainWnd(int sensorBattery, int ballBattery, int trainStatus) {
            if (mActivity != null) {
                TrainMainActivity.redirectTo(mActivity, sensorBattery, ballBattery, trainStatus);
            }
            mSensorConnectHelper.unRegisterListener();
            runSaveSensor();
            if (mCalibrationGuideView != null) {
                mCalibrationGuideView.dismissView();
                mCalibrationGuideView = null;
            }
            mActivity = null;
        }
    };

    public void setIBleConnectView(IBleConnectView iBleConnectView) {
        mIBleConnectView = iBleConnectView;
    }


    /**
     * Starts a new background thread each time it is called, from connectSuccess or
     * onShowTrainWnd.
     */
    public void runSaveSensor() {
        new Thread(new Runnable() {
            public void run() {
                SensorSaveHelper sensorSaveHelper = new SensorSaveHelper();
                sensorSaveHelper.runSaveSensorInfo();
            }
        }).start();
    }

    public void secretStartCalibration() {
        mSensorConnectHelper.secretStartCalibration();
    }


    /**
     * The single OK button completes the connection through connectSuccess.
     */
    protected void showCalibrationSuccessDialog() {
        if (upgradeAlertDialog != null) {
            return;
        }
        upgradeAlertDialog = new MessageAlert(mActivity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                connectSuccess();
                upgradeAlertDialog = null;
            }
        });
        upgradeAlertDialog.setCancelable(false);
        upgradeAlertDialog.setMessage(R.string.sensor_calibration_success);
        upgradeAlertDialog.setTitle(R.string.sensor_calibration_tip);
        upgradeAlertDialog.setIconImage(R.mipmap.ic_tip_success);
        upgradeAlertDialog.show();
    }

    protected synchronized void showReconnectDialog() {
        if (upgradeAlertDialog != null) {
            return;
        }
        // All sensors are disconnected before the dialog opens. Its button closes the guide and
        // shows the scan window again.
        SensorManager.getInstance().disconnectFromAllSensors();
        upgradeAlertDialog = new MessageAlert(mActivity, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mCalibrationGuideView != null) {
                    mCalibrationGuideView.dismissView();
                    mCalibrationGuideView = null;
                }
                if (mActivity instanceof BallBleConnectActivity) {
                    ((BallBleConnectActivity) mActivity).showScanWnd();
                }
                upgradeAlertDialog = null;
            }
        });
        upgradeAlertDialog.setCancelable(false);
        upgradeAlertDialog.setMessage(R.string.sensor_calibration_disconnect);
        upgradeAlertDialog.setConfirmText(R.string.button_accept);
        upgradeAlertDialog.show();
    }

    /**
     * Final step of a connection: notify the view, save sensor info in the background, close any
     * guide and release the activity.
     */
    protected void connectSuccess() {
        if (mIBleConnectView != null) {
            mIBleConnectView.connectDeviceSuccess();
        }
        runSaveSensor();
        if (mCalibrationGuideView != null) {
            mCalibrationGuideView.dismissView();
            mCalibrationGuideView = null;
        }
        mActivity = null;
    }

    protected void sendBroadCastStopScan() {
        Intent updateIntent = new Intent("com.bravalin.insaits3.SENSOR.UPGRADE_START");
        updateIntent.putExtra("com.bravalin.insaits3.SENSOR.UPGRADE_STATE", 1);
        // With no activity, no broadcast is sent, and scanning is not stopped.
        if (mActivity != null) {
            mActivity.sendBroadcast(updateIntent);
        }
    }
}
