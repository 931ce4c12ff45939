/*
 * Runs the info screen for the paired shin guard suite held in BaseApp. It scans through a
 * ShinInfoPresenter and connects when a scanned suite's left address matches, then fills a
 * ShinInfoFragment with name, battery, versions and an upgrade tip. Rename and reset requests from
 * the fragment run at once if a live connection exists. Otherwise they set isWriting or
 * isResetting and rescan, and onSuiteModelConnected reads those flags to finish the action.
 * Presenter results arrive through mInfoCallback and mIBleConnectListener, and most are posted to
 * mHandler before they touch dialogs or views. All sensors are disconnected on pause, after a
 * rename, on cancelling an edit and when the check time runs out.
 */
package com.bravalin.insaitjoy.modules;

import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.dialog.ShinUpgradeDialog;
import com.bravalin.insait.common.dialog.UpgradePrecautionsAlert;
import com.bravalin.insaitjoy.modules.ble.presenter.ShinInfoPresenter;
import com.bravalin.insaitjoy.modules.ble.ui.IBleConnectListener;
import com.bravalin.insaitjoy.modules.ble.ui.bind.BaseShinBleActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.ble.dic.ScanErrorState;
import com.bravalin.sdk.ble.model.BatteryInfo;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows and edits one paired shin guard suite: scans for it, connects, then shows its name,
 * battery, versions and upgrade state. The flags isWriting and isResetting record which user
 * action should run once a connection is made.
 */
public class ShinInfoActivity extends BaseShinBleActivity {
    private static final String TAG = "ShinInfoActivity";

    /**
     * The upgrade dialog last opened by showUpgradeDialog, kept so that its own cancel callback
     * and the ignore button in confirmAppUpgradeDialog can dismiss it. It stays null until the
     * first upgrade.
     */
    protected ShinUpgradeDialog mUpgradeDialog;
    /**
     * Set when the user starts a rename. After a rescan, onSuiteModelConnected sees it and opens
     * the name dialog. It is cleared on a successful rename or a cancelled edit, but not when the
     * connection fails.
     */
    protected boolean isWriting;
    /**
     * Set when the user confirms a reset. After a rescan, onSuiteModelConnected runs the reset. It
     * is cleared when the reset reports back or the connection fails.
     */
    protected boolean isResetting;
    /**
     * True only from the delayed info display in onSuiteModelConnected until the next
     * removeTicker. Together with the presenter's own isConnected, it decides whether a user
     * action can run now or needs a rescan.
     */
    protected boolean isConnected;


    protected ShinInfoPresenter.ShinInfoCallback mInfoCallback = new ShinInfoPresenter.ShinInfoCallback() {
        @Override
        public void onRenameResult(String newName, boolean success) {
            mHandler.post(() -> {
                TipHelper.dismissProgressDialog();
                if (success) {
                    // On success the new name is written into the shared BaseApp suite model and
                    // shown, and the edit dialog closes. Then all sensors are dropped, so the next
                    // edit needs a fresh scan. On failure the dialog stays open for a retry.
                    isWriting = false;
                    ShinSuiteModel suiteModel = BaseApp.getInstance().getShinSuitModel();
                    suiteModel.setName(newName);
                    BaseApp.getInstance().setShinSuitModel(suiteModel);
                    ((ShinInfoFragment) mContent).changeName(newName);
                    ((ShinInfoFragment) mContent).dismissEdit();
                    SensorManager.getInstance().disconnectFromAllSensors();
                    Log.e(TAG, "on rename result success");
                } else {
                    TipHelper.showWarnTip(ShinInfoActivity.this, "重命名失败，请重试");
                }
            });
        }

        @Override
        public void onGetVersion(String firmware, String hardware) {
            ((ShinInfoFragment) mContent).setDeviceVersion(firmware, hardware);
            // The checkUpgrade result picks the tip. Cases 2 and 3 show the offered firmware
            // version when a version model exists, or fall through to default, which hides the
            // tip, when it is null. Case 1 leaves the tip untouched and asks for an app upgrade
            // instead.
            switch (mShinPresenter.checkUpgrade()) {
                case 2:
                case 3:
                    VersionModel versionModel = mShinPresenter.getVersionModel();
                    if (versionModel != null) {
                        ((ShinInfoFragment) mContent).setUpgradeTip(versionModel.firmwareVersion);
                        break;
                    }
                default:
                    ((ShinInfoFragment) mContent).setUpgradeTip(null);
                    break;
                case 1:
                    mHandler.post(() -> confirmAppUpgradeDialog());
                    break;
            }
        }
    };

    protected IBleConnectListener mIBleConnectListener = new IBleConnectListener() {
        @Override
        public void onScanDevice(List<ShinSuiteModel> suiteModelList) {
            mHandler.post(() -> showFindDevice(suiteModelList));
        }

        @Override
        public void onDeviceConnect(ShinSuiteModel suitModel, boolean connect) {
            mHandler.post(() -> {
                // endConnection runs for both outcomes. On failure the edit dialog closes and a
                // pending reset is dropped.
                endConnection();
                if (connect) {
                    onSuiteModelConnected(suitModel);
                } else {
                    showNotConnected();
                    ((ShinInfoFragment) mContent).dismissEdit();
                    isResetting = false;
                }
            });
        }

        @Override
        public void showError(ScanErrorState scanErrorState) {
            // Only BleClose is handled: the scan stops and the user is asked to turn Bluetooth on.
            // Other scan errors are ignored here.
            if (scanErrorState == ScanErrorState.BleClose) {
                stopScanDevice();
                showOpenBleDialog();
            }
        }

        @Override
        public void onDeviceDisconnect() {
            mHandler.post(() -> {
                Log.d("TAG", "onDeviceDisconnect");
            });
        }

        // Bind, unbind and user-id events have no use on this screen.
        @Override
        public void onDeviceBind(ShinSuiteModel suiteModel, boolean isBound) {
        }

        @Override
        public void onDeviceUnbind(boolean isUnbind) {
        }

        @Override
        public void onDeviceUserId(String userId) {
        }
    };

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, ShinInfoActivity.class);
        // REORDER_TO_FRONT brings a running instance forward instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored suite supplies the addresses that scanDevice and showFindDevice match
        // against.
        mSuiteModel = BaseApp.getInstance().getShinSuitModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops every BLE connection, so returning always needs a new scan.
        SensorManager.getInstance().disconnectFromAllSensors();
        Log.e(TAG, "onPause: ");
    }

    @Override
    protected void onDestroy() {
        ((ShinInfoFragment) mContent).dismissEdit();
        super.onDestroy();
    }

    @Override
    protected void startScanDevice() {
        super.startScanDevice();
        // The progress dialog appears only if the presenter reports that the scan started.
        if (scanDevice()) {
            TipHelper.showProgressDialog(this, false);
        }
    }

    @Override
    protected void retryScan() {
        startScanDevice();
    }

    protected boolean scanDevice() {
        // The presenter is created lazily. It is recreated after onStartUpgrade sets it to null,
        // and the info callback is attached again each time.
        if (mShinPresenter == null) {
            mShinPresenter = new ShinInfoPresenter(this, mIBleConnectListener);
            ((ShinInfoPresenter) mShinPresenter).setCallback(mInfoCallback);
        }
        if (mSuiteModel != null) {
            // These filters are built but not passed on to the presenter
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(new ScanFilter.Builder().setDeviceAddress(mSuiteModel.getLeft().getAddress()).build());
            filters.add(new ScanFilter.Builder().setDeviceAddress(mSuiteModel.getRight().getAddress()).build());
        }
        return mShinPresenter.startScanDevice(mSuiteModel);
    }

    @Override
    protected void showFindDevice(List<ShinSuiteModel> suiteModelList) {
        super.showFindDevice(suiteModelList);
        // Matching uses the left guard's address only. A found suite replaces mSuiteModel, then
        // scanning stops and a connect begins. An empty list or no match leaves the scan running.
        if (mSuiteModel.getLeft() != null && suiteModelList.size() > 0) {
            ShinSuiteModel shinSuiteModel = getShinSuitModel(mSuiteModel.getLeft().getAddress());
            if (shinSuiteModel != null) {
                mSuiteModel = shinSuiteModel;
                stopScanDevice();
                startConnect(shinSuiteModel);
            }
        }
    }

    @Override
    protected void onCheckTimeUp() {
        // When the check time runs out on a live connection, the ticker stops, which also clears
        // isConnected, and the sensors disconnect.
        if (isConnected && mShinPresenter.isConnected(mSuiteModel)) {
            removeTicker();
            SensorManager.getInstance().disconnectFromAllSensors();
            Log.e(TAG, "onCheckTimeUp: ");
        }
        super.onCheckTimeUp();
    }

    @Override
    protected void removeTicker() {
        super.removeTicker();
        // Every path that stops the ticker also marks the screen as not connected, so the next
        // rename or reset rescans.
        isConnected = false;
    }

    @Override
    protected void notFoundDevice(int confirmBtnTxtRes) {
        // Confirm retries the scan; cancel closes the screen.
        MessageAlert msgAlert = new MessageAlert(this, (dialog, which) -> {
            retryScan();
            dialog.dismiss();
        });
        msgAlert.setCancelListener((dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        msgAlert.setTitle(R.string.title_dialog_shin_not_found);
        msgAlert.setMessage(R.string.msg_dialog_shin_not_found);
        msgAlert.setCancelText(R.string.button_close);
        msgAlert.setConfirmText(confirmBtnTxtRes);
        showAlert(msgAlert);
    }

    @Override
    protected void cancelConnect() {
        super.cancelConnect();
        // Abandoning a connection attempt leaves the screen.
        finish();
    }

    protected void onSuiteModelConnected(ShinSuiteModel suitModel) {
        // The connected suite is saved to BaseApp before any follow-up. A pending rename takes
        // priority over a pending reset. With neither pending, the info shows after 600 ms, and
        // only then do the ticker and isConnected start. Battery comes from mSuiteModel's devices,
        // while the name comes from suitModel.
        BaseApp.getInstance().setShinSuitModel(suitModel);
        if (isWriting) {
            mHandler.post(() -> {
                TipHelper.dismissProgressDialog();
                ((ShinInfoFragment) mContent).showTitleDialog();
            });
        } else if (isResetting) {
            mHandler.post(() -> toResetDevice());
        } else {
            mHandler.postDelayed(() -> {
                startTicker();
                isConnected = true;
                TipHelper.dismissProgressDialog();
                BatteryInfo left = ((ShinInfoPresenter) mShinPresenter).getBatteryInfo(mSuiteModel.getLeftDevice());
                BatteryInfo right = ((ShinInfoPresenter) mShinPresenter).getBatteryInfo(mSuiteModel.getRightDevice());
                ((ShinInfoFragment) mContent).changeDeviceInfo(suitModel.getName(), left, right);
            }, 600);
        }
    }

    @Override
    protected void showShinConnectFragment() {
        ShinInfoFragment fragment = ShinInfoFragment.newInstance();
        fragment.setListener(new ShinInfoFragment.ShinInfoListener() {
            @Override
            public void onChangeName(String newName) {
                ((ShinInfoPresenter) mShinPresenter).sendWriteName(newName);
                TipHelper.showProgressDialog(ShinInfoActivity.this, false);
            }

            @Override
            public void onStartEdit() {
                mHandler.post(() -> {
                    isWriting = true;
                    // If still connected, the dialog opens now, and the ticker stops so the
                    // timeout cannot disconnect mid-edit. Otherwise a rescan leads to
                    // onSuiteModelConnected opening the dialog.
                    if (isConnected && mShinPresenter.isConnected(mSuiteModel)) {
                        ((ShinInfoFragment) mContent).showTitleDialog();
                        removeTicker();
                    } else {
                        startScanDevice();
                    }
                });
            }

            @Override
            public void onResetDevice() {
                mHandler.post(() -> {
                    isResetting = true;
                    // This follows the same pattern as a rename: reset now if connected, or rescan
                    // and let onSuiteModelConnected reset.
                    if (isConnected && mShinPresenter.isConnected(mSuiteModel)) {
                        toResetDevice();
                        removeTicker();
                    } else {
                        startScanDevice();
                    }
                });
            }

            @Override
            public void onCancelEdit() {
                // Cancelling clears the pending rename and drops the connection.
                isWriting = false;
                SensorManager.getInstance().disconnectFromAllSensors();
                Log.e(TAG, "onCancelEdit: ");
            }

            @Override
            public void onStartUpgrade() {
                mHandler.post(() -> {
                    if (mShinPresenter != null) {
                        // The upgrade is refused only when no downloaded file exists under the
                        // "shinguard" plus firmware-version path and no network is available.
                        // Otherwise the presenter's listeners are removed and the presenter is
                        // dropped, so scan and connect callbacks stop reaching this screen.
                        if (FileUtils.getAllFilePath(FileUtils.getDownPath("shinguard" + (mShinPresenter.getVersionModel() != null ? mShinPresenter.getVersionModel().firmwareVersion : null))) == null && !TelephoneUtils.isNetworkAvailable()) {
                            TipHelper.showWarnTip(ShinInfoActivity.this, R.string.rank_load_error);
                            return;
                        }
                        mShinPresenter.shinUnRegisterListener();
                        mShinPresenter = null;
                    }
                    removeTicker();
                    Log.e(TAG, "on start upgrade ");
                    // The upgrade dialog opens only after the user accepts the precautions alert.
                    UpgradePrecautionsAlert upgradePrecautionsAlert = new UpgradePrecautionsAlert(ShinInfoActivity.this, (dialog, which) -> {
                        showUpgradeDialog();
                    });
                    upgradePrecautionsAlert.setMessage(R.string.msg_dialog_shin_precaution);
                    upgradePrecautionsAlert.showIcon(false);
                    upgradePrecautionsAlert.show();
                });
            }
        });
        switchFragmentNormal(fragment);
    }

    protected void toResetDevice() {
        // This avoids a second progress dialog when one is already showing, for example from the
        // scan.
        if (!TipHelper.isShowing()) {
            TipHelper.showProgressDialog(this);
        }
        // isResetting clears either way. On success the shared suite is removed and the screen
        // closes; on failure a warning allows a retry.
        mShinPresenter.reset(mSuiteModel, isSuccess -> {
            isResetting = false;
            TipHelper.dismissProgressDialog();
            if (isSuccess) {
                BaseApp.getInstance().setShinSuitModel(null);
                finish();
            } else {
                TipHelper.showWarnTip(this, "恢复失败，请重试");
            }
        });
    }

    protected void showUpgradeDialog() {
        mUpgradeDialog = new ShinUpgradeDialog(this, new ShinUpgradeDialog.ShinUpgradeDialogListener() {
            @Override
            public void onClickCancel() {
                mUpgradeDialog.dismiss();
                // After closing, a non-cancelable notice appears only if the upgrade failed. The
                // fragment's error image follows the same flag.
                if (mUpgradeDialog.isUpgradeFail()) {
                    MessageAlert msgAlert = new MessageAlert(ShinInfoActivity.this, null);
                    msgAlert.setCancelable(false);
                    msgAlert.setMessage(R.string.msg_dialog_upgrade_error);
                    msgAlert.setConfirmText(R.string.button_know);
                    msgAlert.show();
                }
                ((ShinInfoFragment) mContent).showUpgradeFailImg(mUpgradeDialog.isUpgradeFail());
            }

            @Override
            public void onUpgradeSuccessfully() {
                mHandler.post(() -> {
                    finish();
                });
            }
        });
        mUpgradeDialog.show();
    }

    protected void confirmAppUpgradeDialog() {
        // Confirm opens the app's download page with an ACTION_VIEW intent.
        MessageAlert msgAlert = new MessageAlert(this, (dialog, which) -> {
            Uri uri = Uri.parse("http://app.mi.com/details?id=com.bravalin.insaitjoyball");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        msgAlert.setCancelListener((dialog, which) -> {
            // Ignoring the app upgrade also closes any open firmware upgrade dialog.
            if (mUpgradeDialog != null) {
                mUpgradeDialog.dismiss();
            }
        });
        msgAlert.setTitle(R.string.upgrade_app_title);
        msgAlert.setMessage(R.string.upgrade_app_tip);
        msgAlert.setCancelText(R.string.button_ignore);
        msgAlert.setConfirmText(R.string.button_go_upgrade);
        msgAlert.show();
    }
}
