/*
 * Displays the shin guard suite's name, left and right battery bars, firmware and hardware
 * versions and an upgrade tip, and turns taps into ShinInfoListener calls that the host activity
 * handles. changeName, changeDeviceInfo, setDeviceVersion and setUpgradeTip post to mHandler.
 * showTitleDialog, dismissEdit and showUpgradeFailImg touch views directly, so they belong on the
 * UI thread. At most one rename dialog is open, held in mEditDialog, and names longer than five
 * characters never reach the listener.
 */
package com.bravalin.insaitjoy.modules;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.dialog.EditDialog;
import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.BatteryBar;
import com.bravalin.sdk.ble.model.BatteryInfo;

public class ShinInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ShinInfoFragment";

    public static ShinInfoFragment newInstance() {
        ShinInfoFragment fragment = new ShinInfoFragment();
        return fragment;
    }

    protected BatteryBar mBatteryLeft;
    protected BatteryBar mBatteryRight;
    protected TextView mSensorNameTv;
    protected TextView mFirmwareVersionTv;
    protected TextView mHardwareVersionTv;
    protected View mContentLayout;
    protected TextView mUpgradeTipTv;
    protected Button mUpgradeBtn;


    protected boolean mWriting;
    /**
     * The open rename dialog, or null. showTitleDialog replaces it rather than stacking a new one,
     * and cancel and dismissEdit clear it.
     */
    protected EditDialog mEditDialog;
    protected ShinInfoListener mListener;

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mSensorNameTv = (TextView) mCacheView.findViewById(R.id.tv_shin_info_name);
        mContentLayout = mCacheView.findViewById(R.id.layout_shin_info_content);
        mBatteryLeft = (BatteryBar) mCacheView.findViewById(R.id.bar_shin_connect_battery_left);
        mBatteryRight = (BatteryBar) mCacheView.findViewById(R.id.bar_shin_connect_battery_right);
        mFirmwareVersionTv = (TextView) mCacheView.findViewById(R.id.tv_firmware_version);
        mHardwareVersionTv = (TextView) mCacheView.findViewById(R.id.tv_hardware_version);
        mUpgradeBtn = (Button) mCacheView.findViewById(R.id.btn_dialog_confirm);
        mUpgradeTipTv = (TextView) mCacheView.findViewById(R.id.tv_sensor_version_tip);
        // Both bars run 0 to 100 with a low proportion of 0.35, which on a max of 100 is 35.
        mBatteryRight.setLowProportion(0.35f);
        mBatteryRight.setMax(100);
        mBatteryLeft.setLowProportion(0.35f);
        mBatteryLeft.setMax(100);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Click listeners are attached here, once the activity exists and mCacheView has been
        // built.
        initClickListener();
    }

    private void initClickListener() {
        mCacheView.findViewById(R.id.img_common_back).setOnClickListener(this);
        mCacheView.findViewById(R.id.layout_shin_info_name).setOnClickListener(this);
        mCacheView.findViewById(R.id.img_shin_name_edit).setOnClickListener(this);
        mCacheView.findViewById(R.id.btn_dialog_confirm).setOnClickListener(this);
        mCacheView.findViewById(R.id.layout_shin_reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the host directly. Both name views start an edit through the listener.
        // Reset asks for confirmation first. The upgrade button uses the dialog-confirm id.
        switch (v.getId()) {
            case R.id.img_common_back:
                requireActivity().finish();
                break;
            case R.id.layout_shin_info_name:
            case R.id.img_shin_name_edit:
                mWriting = true;
                if (mListener != null) {
                    mListener.onStartEdit();
                }
                break;
            case R.id.layout_shin_reset:
                showResetDialog();
                break;
            case R.id.btn_dialog_confirm:
                if (mListener != null) {
                    mListener.onStartUpgrade();
                }
                break;
        }
    }

    public void changeName(String newName) {
        mHandler.post(() -> {
            // A null name shows as empty text.
            mSensorNameTv.setText(newName == null ? "" : newName);
        });
    }

    public void changeDeviceInfo(String name, BatteryInfo left, BatteryInfo right) {
        mHandler.post(() -> {
            mSensorNameTv.setText(name == null ? "" : name);
            // A null side keeps its previous bar value.
            if (left != null) {
                Log.d(TAG, "left battery " + left.getVolume());
                mBatteryLeft.setProcess(left.getVolume());
            }
            if (right != null) {
                Log.d(TAG, "right battery " + right.getVolume());
                mBatteryRight.setProcess(right.getVolume());
            }
        });
    }


    public void setDeviceVersion(String firmware, String hardware) {
        mHandler.post(() -> {
            // A null value leaves the previous text in place.
            if (firmware != null) {
                mFirmwareVersionTv.setText(firmware);
            }
            if (hardware != null) {
                mHardwareVersionTv.setText(hardware);
            }
        });
    }

    public void setUpgradeTip(String version) {
        mHandler.post(() -> {
            // A non-null version shows the button and a tip formatted with it. Null hides both
            // with INVISIBLE, so the layout keeps their space.
            if (version != null) {
                mUpgradeBtn.setVisibility(View.VISIBLE);
                mUpgradeTipTv.setVisibility(View.VISIBLE);
                String tip = String.format(getResources().getString(R.string.shin_info_version_update_tip), version);
                mUpgradeTipTv.setText(tip);
            } else {
                mUpgradeBtn.setVisibility(View.INVISIBLE);
                mUpgradeTipTv.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void showUpgradeFailImg(boolean isFail) {
        // Returns without effect when the view is not built yet or the layout has no error image.
        if (mCacheView == null) return;
        ImageView imageView = (ImageView) mCacheView.findViewById(R.id.img_upgrade_error);
        if (imageView != null) {
            imageView.setVisibility(isFail ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void showTitleDialog() {
        // The dialog is prefilled without the "JOY " text; replace removes every occurrence, for
        // example "JOY Ace" becomes "Ace".
        String currName = mSensorNameTv.getText().toString();
        if (currName.startsWith("JOY ")) {
            currName = currName.replace("JOY ", "");
        }
        // Any open dialog is closed first so only one rename dialog exists.
        if (mEditDialog != null) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
        mEditDialog = new EditDialog(getActivity(), new EditDialog.EditDialogListener() {
            @Override
            public void onConfirmClick(String title) {
                // Over five characters, a warning shows and the dialog stays open. A valid name
                // goes to the listener without closing the dialog; the host calls dismissEdit
                // after a successful rename.
                if (title.length() > 5) {
                    TipHelper.showWarnTip(getActivity(), R.string.sensor_error_name_length);
                    return;
                }
                if (mListener != null) {
                    mListener.onChangeName(title);
                }
            }

            @Override
            public void onCancelClick() {
                mEditDialog.dismiss();
                mEditDialog = null;
                if (mListener != null) {
                    mListener.onCancelEdit();
                }
            }
        });
        mEditDialog.setCurrentName(currName);
        // This limits input to five characters as typed, matching the check in onConfirmClick.
        mEditDialog.setMaxLength(5);
        mEditDialog.setTitle(R.string.护腿板名称);
        mEditDialog.show();
    }

    public void dismissEdit() {
        if (mEditDialog != null) {
            mEditDialog.dismiss();
            mEditDialog = null;
        }
    }

    public void showResetDialog() {
        // Reset reaches the listener only on confirm, and the alert closes after that call.
        MessageAlert messageAlert = new MessageAlert(getContext(), (dialog, which) -> {
            if (mListener != null) {
                mListener.onResetDevice();
            }
            dialog.dismiss();
        });
        messageAlert.setCancelable(true);
        messageAlert.setConfirmText(R.string.button_ok);
        messageAlert.setCancelText(R.string.button_cancel);
        messageAlert.setMessage(R.string.msg_dialog_reset);
        messageAlert.setTitle(R.string.title_dialog_reset);
        messageAlert.show();
    }

    public void setListener(ShinInfoListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.shin_activity_my_sensor;
    }

    /**
     * Implemented by the host activity. Each method fires on a tap or dialog action here, and the
     * host decides whether a reconnect is needed first.
     */
    public interface ShinInfoListener {
        void onChangeName(String newName);

        void onResetDevice();

        void onStartEdit();

        void onStartUpgrade();

        void onCancelEdit();
    }
}
