/*
 * Feedback form that takes a description and a reply email, plus a row that opens the dialer with
 * a support number. Submit validates the input locally, then passes it to FeedbackHelper. The
 * helper's callback either shows a success tip and closes the page a second later, or shows a
 * failure tip and keeps the form. An email error turns the underline red until the next edit of
 * the email field, and touching outside the focused field hides the keyboard.
 */
package com.bravalin.insait.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置-反馈页面
 */
@ContentView(R.layout.activity_setting_feedback)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;
    @ViewInject(R.id.et_feedback_description)
    private EditText mDescriptionEt;
    @ViewInject(R.id.et_feedback_email)
    private EditText mEmailEt;
    @ViewInject(R.id.line_feedback_email)
    private View mEmailLine;
    @ViewInject(R.id.tv_feedback_phone)
    private TextView mPhoneNumTv;

    /**
     * True while the email underline shows the error color; EditTextChange checks it so the color
     * is reset only once.
     */
    protected boolean isErrorTip;

    /**
     * 跳转至此页面
     *
     * @param context 前文
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleTv.setText(R.string.setting_title_feedback);
        mPhoneNumTv.setText("400 555 0100");
        mEmailEt.addTextChangedListener(new EditTextChange());

        setClickListener();
    }

    /**
     * 设置View事件
     */
    private void setClickListener() {
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
        findViewById(R.id.layout_feedback_phone).setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked. A press outside the visible bounds of the focused
        // EditText clears its focus and hides the soft keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (view instanceof EditText) {
                Rect r = new Rect();
                view.getGlobalVisibleRect(r);
                int rawX = (int) ev.getRawX();
                int rawY = (int) ev.getRawY();
                if (!r.contains(rawX, rawY)) {
                    // Turning focusability off removes focus, and re-enabling
                    // focusable-in-touch-mode right away lets a later tap focus the field again.
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(true);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the outside touch still reaches the view under it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_titlebar_back:
                finish();
                break;
            case R.id.btn_feedback_submit:
                submitFeedback();
                break;
            case R.id.layout_feedback_phone:
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400 555 0100"));
                startActivity(intent);
                break;
        }
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // Checks run in order and stop at the first failure: empty description, empty email, then
        // email format. Only the two email checks mark the email line.
        String description = mDescriptionEt.getText().toString().trim();
        if (description.length() == 0) {
            TipHelper.showWarnTip(this, R.string.error_feedback_description_null);
            return;
        }
        String email = mEmailEt.getText().toString().trim();
        if (email.length() == 0) {
            TipHelper.showWarnTip(this, R.string.error_feedback_email_null);
            showEmailError(true);
            return;
        }
        if (!TelephoneUtils.isEmail(email)) {
            TipHelper.showWarnTip(this, R.string.error_feedback_email);
            showEmailError(true);
            return;
        }
        FeedbackHelper feedbackHelper = new FeedbackHelper(this);
        feedbackHelper.submitDescription(description, email, new FeedbackHelper.FeedbackHelperCallback() {
            @Override
            public void onFeedbackSubmit(boolean isSuccess) {
                submitCallback(isSuccess);
            }
        });
    }

    /**
     * 执行提交回调，并finish页面
     *
     * @param isSuccess 是否提交成功
     */
    private void submitCallback(boolean isSuccess) {
        if (isSuccess) {
            TipHelper.showTip(this, R.string.tip_feedback_success);
            // Closes the page one second after the success tip is shown; on failure the form stays
            // open for another try.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            TipHelper.showWarnTip(this, R.string.error_feedback_failure);
        }
    }


    private void showEmailError(boolean error){
        isErrorTip = error;
        if (error){
            mEmailLine.setBackgroundResource(R.color.red_F66241);
        }else {
            mEmailLine.setBackgroundResource(R.color.line_2A2C49);
        }
    }

    private class EditTextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.e("","beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit after an error restores the normal underline. Because isErrorTip is
            // cleared, later keystrokes do not reset the color again.
            if (isErrorTip){
                showEmailError(false);
            }
        }
    }
}
