/*
 * Collects a four-character invitation code through a single text field and mirrors each character
 * into its own box. It hands the finished code to an InvitationDialogListener for checking. Every
 * non-empty text change, and every delete key event, runs changeText, which fills the boxes and
 * calls onCheckCode when exactly four characters are present. After a failed check the caller uses
 * showErrorCodeTip, which switches the tip and boxes to the error style and clears the field. The
 * next typed character switches them back to the normal style. Window setup and the delayed
 * keyboard on show work as in EditDialog.
 */
package com.bravalin.insait.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Timer;
import java.util.TimerTask;

public class InvitationCodeDialog {

    private Dialog mDialog;
    private TextInputEditText mEditText;
    private TextView mInputTv_1, mInputTv_2, mInputTv_3, mInputTv_4, mTipTv;
    /**
     * Starts false. The first non-empty text therefore applies the normal style, and calling
     * changeCodeType(false) before any typing returns early without changing the style.
     */
    private boolean isNormal;
    /**
     * Stays null until setInvitationDialogListener is called. While it is null, a complete code is
     * shown but never reported.
     */
    private InvitationDialogListener mListener;

    public interface InvitationDialogListener {
        void onCheckCode(String code);
    }

    public InvitationCodeDialog(Activity activity) {
        if (mDialog != null) return;
        mDialog = new Dialog(activity, R.style.MyDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_dialog_invitation, null);
        mEditText = contentView.findViewById(R.id.etv_input_invitation);
        mInputTv_1 = contentView.findViewById(R.id.tv_inputNum1);
        mInputTv_2 = contentView.findViewById(R.id.tv_inputNum2);
        mInputTv_3 = contentView.findViewById(R.id.tv_inputNum3);
        mInputTv_4 = contentView.findViewById(R.id.tv_inputNum4);
        mTipTv = contentView.findViewById(R.id.tip_invitation);
        contentView.findViewById(R.id.btn_close_invitation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button only dismisses the dialog. No listener call is made.
                dismiss();
            }
        });

        addEditTextListener();
        mDialog.setContentView(contentView);

        Window win = mDialog.getWindow();
        if (win != null) {
            win.setWindowAnimations(0);
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance());
            contentView.measure(0, 0);
            params.height = contentView.getMeasuredHeight();
            params.alpha = 9.0f;
            win.setAttributes(params);
        }
    }

    private void addEditTextListener() {
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, so this runs on both the press and the release of
                // delete. Returning false lets the field still perform the deletion. This handles
                // the case afterTextChanged skips: once the field is empty, changeText receives
                // the empty text here and blanks all four boxes.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    changeText(mEditText.getText().toString());
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d("", s.toString());
                // Empty text is skipped, so the setText("") in showErrorCodeTip does not run
                // changeText. The error style then stays until the next character is typed.
                if (s.toString().length() > 0) {
                    changeText(s.toString());
                }
            }
        });
    }

    // Spreads the typed code over the four digit boxes and reports it once complete.
    private void changeText(String text) {
        // Any non-empty text returns the tip and boxes to the normal style.
        if (text.length() > 0) changeCodeType(true);
        if (text.length() <= 3) {
            mInputTv_4.setText("");
        } else {
            // Each box takes one character by index. For example, "ab7" fills boxes one to three
            // with a, b and 7 and blanks box four. Text longer than four, such as "abcde", shows
            // a, b, c and d, and no check is made.
            mInputTv_4.setText(text.substring(3, 4));
        }
        if (text.length() <= 2) {
            mInputTv_3.setText("");
        } else {
            mInputTv_3.setText(text.substring(2, 3));
        }
        if (text.length() <= 1) {
            mInputTv_2.setText("");
        } else {
            mInputTv_2.setText(text.substring(1, 2));
        }
        if (text.length() <= 0) {
            mInputTv_1.setText("");
        } else {
            mInputTv_1.setText(text.substring(0, 1));
        }

        // Fires on each change that leaves exactly four characters. Deleting one character and
        // typing it again reports the same code again.
        if (text.length() == 4 && mListener != null) {
            mListener.onCheckCode(text);
        }
    }

    // Shows the soft keyboard after a short delay so the dialog has time to appear.
    private void waitPop() {
        Timer timer = new Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        }, 300);
    }

    private void changeCodeType(boolean isNormal) {
        // The early return skips resetting the text and backgrounds on each keystroke when the
        // style is already correct.
        if (this.isNormal == isNormal) return;
        this.isNormal = isNormal;
        int normalColor = Color.parseColor("#363636");
        int errorColor = Color.parseColor("#F83F4F");
        if (isNormal) {
            mTipTv.setText(R.string.tip_invitation_code_normal);
            mTipTv.setTextColor(normalColor);
            mInputTv_1.setBackgroundResource(R.drawable.bg_invitation_code_normal);
            mInputTv_2.setBackgroundResource(R.drawable.bg_invitation_code_normal);
            mInputTv_3.setBackgroundResource(R.drawable.bg_invitation_code_normal);
            mInputTv_4.setBackgroundResource(R.drawable.bg_invitation_code_normal);
        } else {
            mTipTv.setText(R.string.tip_invitation_code_error);
            mTipTv.setTextColor(errorColor);
            mInputTv_1.setBackgroundResource(R.drawable.bg_invitation_code_error);
            mInputTv_2.setBackgroundResource(R.drawable.bg_invitation_code_error);
            mInputTv_3.setBackgroundResource(R.drawable.bg_invitation_code_error);
            mInputTv_4.setBackgroundResource(R.drawable.bg_invitation_code_error);
        }
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
            mEditText.setFocusable(true);
            mEditText.requestFocus();
            waitPop();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void showErrorCodeTip() {
        // The style changes first, then the field is cleared. Because changeText skips empty text,
        // the four boxes keep showing the rejected characters, in the error style, until the next
        // edit.
        changeCodeType(false);
        mEditText.setText("");
    }

    public void setInvitationDialogListener(InvitationDialogListener listener) {
        // Replaces any earlier listener. It may be set before or after show.
        this.mListener = listener;
    }
}
