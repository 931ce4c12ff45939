/*
 * Builds a bottom-anchored action sheet in a Dialog with share, save, delete and cancel buttons,
 * and forwards each tap to an optional VideoShareDialogListener before dismissing. The dialog, its
 * layout and its window size are all set up once in the constructor, and show and dismiss only
 * change whether it is visible. Any dismissal, from a button or from the back key, runs the
 * dismiss listener, which sets mDialog to null.
 */
package com.bravalin.insait.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class VideoShareDialog {

    /**
     * Callbacks for the four buttons; each runs before the dialog dismisses itself, and none fires
     * while no listener is set.
     */
    public interface VideoShareDialogListener {
        public void onClickShare();

        public void onClickSave();

        public void onClickDelete();

        public void onClickCancel();
    }

    protected Dialog mDialog;
    private VideoShareDialogListener mListener;

    public VideoShareDialog(Activity activity){
        if (mDialog != null){
            return;
        }

        mDialog = new Dialog(activity, R.style.MyDialog);
        // Touches outside do not close the sheet, but setCancelable(true) lets the back key close
        // it, which still runs the dismiss listener without calling onClickCancel.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });

        // Inflated with a null parent, so the root's own layout params are not applied; the window
        // width and height are set explicitly below instead.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_share_video_sheet, null);

        contentView.findViewById(R.id.video_share_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickShare();
                }

                // Dismissal comes after the callback on every button, so the listener runs while
                // the dialog is still showing.
                dismiss();
            }
        });

        contentView.findViewById(R.id.video_share_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickSave();
                }

                dismiss();
            }
        });

        contentView.findViewById(R.id.video_share_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickDelete();
                }

                dismiss();
            }
        });

        contentView.findViewById(R.id.select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    mListener.onClickCancel();
                }

                dismiss();
            }
        });

        mDialog.setContentView(contentView);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        // Gravity.BOTTOM together with x and y set to zero pins the sheet to the bottom edge of
        // the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = 0;// 新位置Y坐标
        // The width is the current screen width, read through the application instance rather than
        // the activity passed in.
        lp.width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance()); // 宽度
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural height, which
        // becomes the window height.
        contentView.measure(0, 0);
        lp.height = contentView.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度

        dialogWindow.setAttributes(lp);
    }

    public void show(){
        // The isShowing check stops a second call from re-showing a dialog that is already
        // visible.
        if(!mDialog.isShowing()){
            mDialog.show();
        }
    }

    public void dismiss(){
        // Does nothing when mDialog is null or not showing, so both the button handlers and
        // outside callers can call it.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    public void setVideoShareDialogListener(VideoShareDialogListener videoShareDialogListener){
        // The listener can be set or replaced at any time before a tap; passing null turns the
        // callbacks off.
        mListener = videoShareDialogListener;
    }
}
