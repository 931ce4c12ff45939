/*
 * Inflates dialog_message_alert without a window title and keeps references to its icon, title,
 * message and two button views. Callers fill those views through setters that take resource ids.
 * Button listeners are read from fields when clicked, so they can be set or replaced at any time
 * before the click.
 */
package com.bravalin.insait.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

/**
 * Alert with an optional icon and title, a message, a confirm button and a cancel button. The
 * cancel button shows when there is a confirm listener or a cancel text/listener is set. Either
 * button closes the alert, then calls its listener.
 */
public class MessageAlert extends Dialog {
    protected ImageView mIconImgV;
    protected TextView mTitleTv;
    protected TextView mMessageTv;
    protected TextView mConfirmBtn;
    protected TextView mCancelBtn;
    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;

    public MessageAlert(Context context) {
        this(context, null);
    }

    public MessageAlert(Context context, DialogInterface.OnClickListener onConfirm) {
        super(context, R.style.MyDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message_alert);
        mIconImgV = findViewById(R.id.message_alert_icon);
        mTitleTv = findViewById(R.id.message_alert_title);
        mMessageTv = findViewById(R.id.message_alert_message);
        mConfirmBtn = findViewById(R.id.message_alert_confirm);
        mCancelBtn = findViewById(R.id.message_alert_cancel);
        mConfirmListener = onConfirm;
        // After this, the setters can only turn the cancel button on, never off; for example,
        // setConfirmListener(null) leaves it as it was.
        mCancelBtn.setVisibility(onConfirm != null ? View.VISIBLE : View.GONE);
        mConfirmBtn.setOnClickListener(v -> {
            // Dismissing before calling the listener means a listener that opens another dialog
            // does so after this one is dismissed.
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this, BUTTON_POSITIVE);
            }
        });
        mCancelBtn.setOnClickListener(v -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
        });
        // When a window is present, it gets a transparent background and full width, with its
        // height wrapping the content.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Only the resource-id overload is overridden; the inherited setTitle(CharSequence) sets the
     * Dialog's own title and leaves mTitleTv untouched.
     */
    @Override
    public void setTitle(int titleRes) {
        mTitleTv.setText(titleRes);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageRes) {
        mMessageTv.setText(messageRes);
    }

    public void setConfirmText(int textRes) {
        mConfirmBtn.setText(textRes);
    }

    public void setCancelText(int textRes) {
        mCancelBtn.setText(textRes);
        mCancelBtn.setVisibility(View.VISIBLE);
    }

    public void setIconImage(int imageRes) {
        mIconImgV.setImageResource(imageRes);
        mIconImgV.setVisibility(View.VISIBLE);
    }

    public void setIcon(int imageRes) {
        setIconImage(imageRes);
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        mConfirmListener = listener;
        if (listener != null) {
            mCancelBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cancel button even when the listener is null, which gives a cancel button that
     * only closes the alert.
     */
    public void setCancelListener(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
        mCancelBtn.setVisibility(View.VISIBLE);
    }
}
