/*
 * Decides whether the connected football sensor's firmware or the app itself needs upgrading, and
 * drives either path. checkUpgrade compares the sensor firmware with the newest and oldest stored
 * versions and keeps the newest model in maxVersionModel. If the sensor is newer than anything the
 * app knows, it disconnects all sensors and asks the user to update the app. runSensorUpgrade
 * later reuses maxVersionModel and mBluetoothDevice to fetch and check the firmware zip. It then
 * starts a DFU service whose progress listener reports the outcome through UpgradeManagerCallback.
 */
package com.bravalin.insaitjoyball.modules.upgrade;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;
import com.bravalin.insaitjoyball.modules.upgrade.helper.UpdateHelper;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.util.BleConst;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 更新管理器
 */
public class UpgradeManager {
    protected static final String TAG = "UpgradeManager";
    protected Activity mActivity;
    private UpdateHelper mUpdateHelper;
    /**
     * Newest known firmware model, set by checkUpgrade; runSensorUpgrade fails at once while it is
     * still null, so checkUpgrade must run first.
     */
    private VersionModel maxVersionModel;
    /**
     * Bound to the main looper so the upgrade dialog is always built on the UI thread, whatever
     * thread checkUpgrade is called from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private UpgradeManagerCallback mUpgradeManagerCallback;

    private MessageAlert upgradeAlertDialog;
    /**
     * When true, a failed firmware download also sends the upgrade-state broadcast.
     */
    private boolean isBroadCast;
    /**
     * Target of the DFU run; checkUpgrade fills it only for results 1 and 2, so for result 3 it
     * comes only through setBluetoothDevice.
     */
    private BluetoothDevice mBluetoothDevice;

    public UpgradeManager(Activity activity) {
        this.mActivity = activity;
        mUpdateHelper = new UpdateHelper();
    }

    public void setBroadCast(boolean broadCast) {
        isBroadCast = broadCast;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    /**
     * 检查升级
     *
     * @param firmwareVersion
     * @param hardwareVersion
     */
    public int checkUpgrade(String firmwareVersion, String hardwareVersion) {
        // hardwareVersion is only checked for emptiness here and takes no part in the comparisons
        // below.
        if (TextUtils.isEmpty(firmwareVersion) || TextUtils.isEmpty(hardwareVersion)) {
            return -1;
        }
        // Result codes: -1 empty input, 1 app too old, 2 firmware below the minimum, 3 firmware
        // below the newest, 0 nothing to do. Example: sensor 1.2, newest 1.5, minimum 1.0 gives
        // neither case 1 nor case 2 and returns 3.
        double sensorVersion = UpdateHelper.resolveVersionStr(firmwareVersion);
        maxVersionModel = mUpdateHelper.getMaxVersion(EDeviceType.FOOTBALL);
        if (null != maxVersionModel) {
            double maxAppVersion = UpdateHelper.resolveVersionStr(maxVersionModel.firmwareVersion);
            if (sensorVersion > maxAppVersion) {//app升级
                mBluetoothDevice = SensorManager.getInstance().getSelectedDevice();
                runRequestAppUpgrade();
                return 1;
            }
        }
        // Code 3 sits inside this block, so with no minimum model stored the method returns 0 even
        // when the sensor is older than the newest version.
        VersionModel minModel = mUpdateHelper.getMinVersion(EDeviceType.FOOTBALL);
        if (null != minModel) {
            double minSensorVersion = UpdateHelper.resolveVersionStr(minModel.firmwareVersion);
            if (sensorVersion < minSensorVersion) {//设备升级
                mBluetoothDevice = SensorManager.getInstance().getSelectedDevice();
                return 2;
            } else if (null != maxVersionModel) {
                double maxAppVersion = UpdateHelper.resolveVersionStr(maxVersionModel.firmwareVersion);
                if (sensorVersion < maxAppVersion) {//设备可升级
                    return 3;
                }
            }
        }
        return 0;
    }

    public void setUpgradeManagerCallback(UpgradeManagerCallback upgradeManagerCallback) {
        this.mUpgradeManagerCallback = upgradeManagerCallback;
    }

    /**
     * 请求app升级
     */
    private void runRequestAppUpgrade() {
        SensorManager.getInstance().disconnectFromAllSensors();
        // Posted rather than called directly so that the dialog is built on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                confirmAppUpgradeDialog();
            }
        });
    }

    private synchronized void confirmAppUpgradeDialog() {
        // Guards against stacking dialogs when checkUpgrade reports result 1 repeatedly; both
        // buttons clear the field so a later request can show a new one.
        if (null != upgradeAlertDialog) return;
        upgradeAlertDialog = new MessageAlert(mActivity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String appMarketUrl = "http://app.mi.com/details?id=com.bravalin.insaitjoyball";
                Uri uri = Uri.parse(appMarketUrl); //指定网址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri); //指定Action
                // Confirming only opens the app store page through ACTION_VIEW; no callback result
                // is sent on this path.
                mActivity.startActivity(intent); //启动Activity
                upgradeAlertDialog = null;
            }
        });
        upgradeAlertDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mUpgradeManagerCallback) {
                    mUpgradeManagerCallback.onAppUpgradeResult(false);
                }
                upgradeAlertDialog = null;
            }
        });
        upgradeAlertDialog.setTitle(R.string.upgrade_app_title);
        upgradeAlertDialog.setMessage(R.string.upgrade_app_tip);
        upgradeAlertDialog.show();
    }

    /**
     * Reports onUpgrading, then uses a cached firmware zip if its MD5 matches, or else downloads
     * it and checks it again before flashing. Every failure ends in onSensorUpgradeResult(false).
     */
    public void runSensorUpgrade() {
        // Without a newest version there is nothing to flash.
        if (null == maxVersionModel) {
            if (null != mUpgradeManagerCallback) {
                mUpgradeManagerCallback.onSensorUpgradeResult(false);
            }
            return;
        }
        if (null != mUpgradeManagerCallback) {
            mUpgradeManagerCallback.onUpgrading();
        }
        // The cache file is named after the expected MD5, so a newer firmware never reuses an
        // older file of the same name.
        String fileName = FileUtils.getDownPath(maxVersionModel.firmwareFileMd5 + ".zip");
        File file = new File(fileName);
        if (file.exists() && maxVersionModel.firmwareFileMd5.equals(FileUtils.getFileMD5(file))) {
            onUpgradeSensor(FileUtils.getSensorUpgradePath(fileName));
            return;
        }
        final DownFileDialog dialog = new DownFileDialog(mActivity);
        dialog.setDownFileDialogListener(new DownFileDialog.DownFileDialogListener() {
            @Override
            public void onDownloadFinish(String downloadedPath) {
                Logger.d(TAG, "下载固件文件结束");
                File downloadedFile = new File(fileName);
                // A missing file or an MD5 mismatch deletes the file and goes through
                // onDownloadFail, so a broadcast is also sent here when isBroadCast is set.
                if (!downloadedFile.exists() || !maxVersionModel.firmwareFileMd5.equals(FileUtils.getFileMD5(downloadedFile))) {
                    Logger.e(TAG, "固件文件MD5校验失败");
                    downloadedFile.delete();
                    onDownloadFail();
                    return;
                }
                // Moved onto the UI thread before starting DFU.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpgradeSensor(FileUtils.getSensorUpgradePath(fileName));
                    }
                });
            }

            @Override
            public void onDownloadFail() {
                Logger.e(TAG, "下载固件文件失败");
                if (isBroadCast) {
                    sendBroadCastUpgradeState();
                }
                if (null != mUpgradeManagerCallback) {
                    mUpgradeManagerCallback.onSensorUpgradeResult(false);
                }
            }
        });
        dialog.startDown(maxVersionModel.firmwareFileUrl, FileUtils.getDownPath(maxVersionModel.firmwareFileMd5 + ".zip"));
    }

    /**
     * Needs both a device and a non-empty path. It registers the progress listener before start so
     * the earliest DFU events are not lost.
     */
    private void onUpgradeSensor(String fileUrl) {
        if (null == mBluetoothDevice) {
            if (null != mUpgradeManagerCallback) {
                mUpgradeManagerCallback.onSensorUpgradeResult(false);
            }
            return;
        }
        if (TextUtils.isEmpty(fileUrl)) {
            if (null != mUpgradeManagerCallback) {
                mUpgradeManagerCallback.onSensorUpgradeResult(false);
            }
            return;
        }
        registerDfuProgressListener();
        DfuServiceInitiator dfuServiceInitiator = new DfuServiceInitiator(mBluetoothDevice.getAddress())
                .setDeviceName(mBluetoothDevice.getName())
                .setKeepBond(true);
        dfuServiceInitiator.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        dfuServiceInitiator.setDisableNotification(true);
        // The buttonless DFU switch uses these custom service and characteristic UUIDs instead of
        // the library defaults.
        dfuServiceInitiator.setCustomUuidsForExperimentalButtonlessDfu(BleConst.UUID_SERVICE_SENSOR_UPGRADE, BleConst.UUID_SERVICE_W_TO_DFU);
        Uri uri = Uri.parse(fileUrl);
        dfuServiceInitiator.setZip(uri, uri.getPath());

        // Android O and later need a notification channel before the DFU foreground service can
        // post its notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mActivity);
        }
        dfuServiceInitiator.start(mActivity, DfuService.class);
    }

    /**
     * Only the completed, aborted and error events change state; the others just log. Each of
     * those three reports once and unregisters the listener, so each run registers a fresh one.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.i(TAG, "onDeviceConnecting");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.i(TAG, "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.i(TAG, "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            Log.i(TAG, "onProgressChanged" + percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.i(TAG, "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.i(TAG, "onDfuCompleted");
            finishDfu();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.i(TAG, "onDfuAborted");
            stopDfu();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.i(TAG, "onError");
            stopDfu();
        }
    };

    private void registerDfuProgressListener() {
        DfuServiceListenerHelper.registerProgressListener(mActivity, mDfuProgressListener);
    }

    private void unRegisterDfuProgressListener() {
        DfuServiceListenerHelper.unregisterProgressListener(mActivity, mDfuProgressListener);
    }

    /**
     * dfu过程失败结束
     */
    private void stopDfu() {
        if (null != mUpgradeManagerCallback) {
            mUpgradeManagerCallback.onSensorUpgradeResult(false);
        }
        unRegisterDfuProgressListener();
    }

    private void finishDfu() {
        if (null != mUpgradeManagerCallback) {
            mUpgradeManagerCallback.onSensorUpgradeResult(true);
        }
        unRegisterDfuProgressListener();
    }

    /**
     * 发送升级状态的广播
     */
    private void sendBroadCastUpgradeState() {
        Intent intent = new Intent("com.bravalin.insaits3.SENSOR.UPGRADE_START");
        intent.putExtra("com.bravalin.insaits3.SENSOR.UPGRADE_STATE", 2);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Implemented by the screen: onUpgrading marks the start of a sensor upgrade; the two result
     * methods carry success or failure.
     */
    public interface UpgradeManagerCallback {
        void onUpgrading();

        void onSensorUpgradeResult(boolean result);

        void onAppUpgradeResult(boolean result);
    }
}
