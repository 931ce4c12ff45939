/*
 * Builds a cancelable dialog anchored to the bottom of the screen, offering football, shin guard
 * and cancel, and forwards each choice to the one listener set by setDeviceBottomSheetListener.
 * The dialog is created once in the constructor. Dismissing it clears mDialog, after which show
 * and dismiss do nothing, so each instance can be shown through a single dismissal. Item clicks do
 * not close the dialog themselves; that is left to the listener or a call to dismiss().
 */
package com.bravalin.insait.modules.home.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

/**
 * 设备选择界面
 */
public class DeviceBottomSheet {
    private final static String TAG = DeviceBottomSheet.class.getSimpleName();

    /**
     * Becomes null once the dialog is dismissed, which is why show and dismiss check it first.
     */
    private Dialog mDialog;

    public interface DeviceBottomSheetListener {
        void onClickDevice(EDeviceType deviceType);

        void onClickCancel();
    }

    private DeviceBottomSheetListener mListener;

    public DeviceBottomSheet(Activity activity) {
        if (mDialog != null) {
            return;
        }
        mDialog = new Dialog(activity, R.style.MyDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the reference after any dismissal makes this instance single-use.
                mDialog = null;
            }
        });
        // A back press or a touch outside reaches the listener as onClickCancel, the same as
        // tapping the cancel item.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (null != mListener) {
                    mListener.onClickCancel();
                }
            }
        });
        View view = LayoutInflater.from(activity).inflate(R.layout.view_device_bottom_sheet, null);
        view.findViewById(R.id.select_item_football).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickDevice(EDeviceType.FOOTBALL);
                }
            }
        });
        view.findViewById(R.id.select_item_shin_guard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickDevice(EDeviceType.SHINGUARD);
                }
            }
        });

        view.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickCancel();
                }
            }
        });

        mDialog.setContentView(view);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            // Full screen width, so the sheet spans edge to edge along the bottom.
            lp.width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance()); // 宽度
            // Measuring with unspecified specs (0, 0) gives the content's natural height, which is
            // then used as the window height so the sheet only takes the space it needs.
            view.measure(0, 0);
            lp.height = view.getMeasuredHeight();
            lp.alpha = 9f; // 透明度
            dialogWindow.setAttributes(lp);
        }
    }

    public void show() {
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and null silences all
     * choices.
     */
    public void setDeviceBottomSheetListener(DeviceBottomSheetListener listener) {
        mListener = listener;
    }
}
