/*
 * Shows a centered dialog with a title and one text field, and passes taps on its confirm and
 * cancel buttons to an EditDialogListener. The constructor builds the dialog, sets up the window
 * with no animation and the current screen width, and sizes it once. Callers then adjust the field
 * through the setters and call show, which focuses the field and opens the keyboard after a delay.
 * When the dialog is dismissed, its dismiss listener clears the Dialog reference, so later dismiss
 * calls do nothing.
 */
package com.bravalin.insait.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Timer;
import java.util.TimerTask;

public class EditDialog {
    private Dialog mDialog;
    private TextInputEditText mEditText;
    private TextView mTitleText;


    public EditDialog(Activity activity, EditDialogListener listener) {
        mDialog = new Dialog(activity, R.style.MyDialog);
        // The back key can cancel the dialog, but a touch outside it cannot.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }
        });
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null);
        mEditText = contentView.findViewById(R.id.edit_dialog_input);
        mTitleText = contentView.findViewById(R.id.tv_dialog_title);
        // Limits typing to ASCII letters and digits. A later setKeyListener call replaces this
        // limit.
        mEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"));
        contentView.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw text, without trimming. The dialog stays open, so closing it is
                // left to the listener.
                if (listener != null) listener.onConfirmClick(mEditText.getText().toString());
            }
        });
        contentView.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancelClick();
            }
        });

        mDialog.setContentView(contentView);

        Window win = mDialog.getWindow();
        if (win != null) {
            win.setWindowAnimations(0);
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = win.getAttributes();
            params.x = 0;
            params.y = 0;
            params.width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance());
            // A measure spec of 0 means UNSPECIFIED with size 0, so the window height becomes the
            // content's natural height.
            contentView.measure(0, 0);
            params.height = contentView.getMeasuredHeight();
            params.alpha = 9.0f;
            win.setAttributes(params);
        }
    }

    public void show() {
        // The guard stops a second call from scheduling a second keyboard timer while the dialog
        // is already up.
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

    public void setCurrentName(String name) {
        mEditText.setText(name);
    }

    public void setKeyListener(KeyListener keyListener) {
        mEditText.setKeyListener(keyListener);
    }

    public void setMaxLength(int length) {
        // Replaces every existing input filter. The key listener is not a filter, so the character
        // limit stays.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setTitle(@StringRes int titleID) {
        mTitleText.setText(titleID);
    }

    // Shows the soft keyboard after a short delay so the dialog has time to appear.
    private void waitPop() {
        Timer timer = new Timer();
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                // The timer is cancelled inside its own task, so its background thread ends after
                // this single run.
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditText, 0);
            }
        }, 300);
    }

    /**
     * Only the two button taps are reported. Closing through the back key is not reported.
     */
    public interface EditDialogListener {
        void onConfirmClick(String editStr);

        void onCancelClick();
    }
}
