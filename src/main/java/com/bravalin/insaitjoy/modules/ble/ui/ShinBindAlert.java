/*
 * Confirmation dialog with cancel and confirm buttons; only confirm notifies the listener, and
 * either button closes the dialog. It can be dismissed with the back key but not by touching
 * outside it.
 */
package com.bravalin.insaitjoy.modules.ble.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

/**
 * 绑定设备 alert
 */
public class ShinBindAlert extends AlertDialog implements View.OnClickListener {

    private ShinBindAlertListener mListener;

    private TextView mMessageTv;

    private Button mCancelBtn;

    private Button mConfirmBtn;

    private Context mContext;

    public ShinBindAlert(Context context, ShinBindAlertListener listener) {
        super(context);
        mListener = listener;
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below exist only after the content view is set here, which happens
        // when the dialog is first created for showing.
        setContentView(R.layout.dialog_shin_bind);

        mMessageTv = (TextView) findViewById(R.id.tv_dialog_message);

        mCancelBtn = (Button) findViewById(R.id.btn_dialog_cancel);
        mCancelBtn.setOnClickListener(this);

        mConfirmBtn = (Button) findViewById(R.id.btn_dialog_confirm);
        mConfirmBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_cancel:
                dismiss();
                break;

            case R.id.btn_dialog_confirm:
                if (mListener != null) {
                    // The listener runs before dismiss, so it is called while the dialog is still
                    // showing; with a null listener confirm just closes the dialog.
                    mListener.onConfirmClick(v);
                }
                dismiss();
                break;

            default:
                break;

        }

    }

    /**
     * 监听接口
     */
    public interface ShinBindAlertListener {
       void onConfirmClick(View view);
    }
}
