/*
 * Password-reset screen for an email passed in the arguments. Views are found in setupCacheViews,
 * and one click listener sends back, send-code and done taps to their actions. Sending a code
 * checks the account, asks ResetPasswordPresenter for a code, and disables the button with a
 * 60-second countdown right away, without waiting for the presenter's answer. Done checks account,
 * code and password in that order and passes them to the presenter.
 */
package com.bravalin.insait.modules.user.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.user.presenter.ResetPasswordPresenter;
import com.bravalin.insait.modules.user.ui.IResetPasswordView;
import com.bravalin.insaitjoyball.utils.TextTool;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.MyInputView;

public class ResetPasswordFragment extends BaseFragment {

    protected MyInputView mAccountInput;

    protected MyInputView mVerificationCodeInput;

    protected MyInputView mPasswordInput;

    protected TextView mDoneTvBtn;

    protected TextView mSendTvBtn;

    protected ImageView mBackBtn;

    protected CountDownTimer mCountDownTimer;

    protected ResetPasswordPresenter mResetPasswordPresenter;
    public static final String EXTRA_EMAIL_VALUE = "email_value";

    public static ResetPasswordFragment newInstance(String emailValue) {
        Bundle args = new Bundle();
        args.putString(EXTRA_EMAIL_VALUE, emailValue);

        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // The account field is read-only; its text is set from the argument in onActivityCreated.
        mAccountInput = (MyInputView) mCacheView.findViewById(R.id.input_reset_email);
        mAccountInput.setEditTextEnabled(false);
        mAccountInput.setAccountType(R.string.input_hint_account);

        mVerificationCodeInput = (MyInputView) mCacheView.findViewById(R.id.input_verification_code);
        mVerificationCodeInput.setNumberType(R.string.title_verification_code);
        // Codes can be at most 6 characters long.
        mVerificationCodeInput.setInputMaxLength(6);

        mPasswordInput = (MyInputView) mCacheView.findViewById(R.id.input_password);
        mPasswordInput.setPasswordType();

        mDoneTvBtn = (TextView) mCacheView.findViewById(R.id.textView_reset_btn);

        mBackBtn = (ImageView) mCacheView.findViewById(R.id.btn_reset_back);

        mSendTvBtn = (TextView) mCacheView.findViewById(R.id.textView_reset_send_get_code);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSendTvBtn.setOnClickListener(mOnClickListener);
        mDoneTvBtn.setOnClickListener(mOnClickListener);
        mBackBtn.setOnClickListener(mOnClickListener);


        mAccountInput.setTextValue(getExtraEmailValue());

        mResetPasswordPresenter = new ResetPasswordPresenter(getActivity(), mIResetPasswordView);
    }

    public String getExtraEmailValue() {
        // Returns "" when there are no arguments or the key is missing.
        return getArguments() != null ? getArguments().getString(EXTRA_EMAIL_VALUE, "") : "";
    }

    protected void onClickSendBtnAction() {
        String account = mAccountInput.getTextValue();
        // A failed check returns without marking the field, unlike the register screen.
        if (!TextTool.checkAccount(getActivity(), account)) return;

        mResetPasswordPresenter.onSendGetVerificationCode(account);

        // The button is disabled and the countdown started whatever the request's outcome; only
        // onFinish, 60 seconds later, turns it back on.
        mSendTvBtn.setEnabled(false);

        runDownTimer();

        mSendTvBtn.setTextColor(ContextCompat.getColor(mSendTvBtn.getContext(),R.color.color_FFC800));

    }

    public void runDownTimer() {
        // Each tick shows whole seconds left, for example 42,700 ms / 1000 = 42, shown as "42s".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                mSendTvBtn.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            public void onFinish() {
                mSendTvBtn.setEnabled(true);
                mSendTvBtn.setText(R.string.button_send_text);

                mSendTvBtn.setTextColor(Color.WHITE);
            }

        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops the timer from changing mSendTvBtn after the fragment is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * The first failed check stops the method; only an empty code shows a warning tip here.
     */
    protected void onClickDoneBtnAction() {
        String emailValue = mAccountInput.getTextValue();
        if (!TextTool.checkAccount(getActivity(), emailValue)) return;

        String vfCode = mVerificationCodeInput.getTextValue();

        if (TextUtils.isEmpty(vfCode)) {
            TipHelper.showWarnTip(getActivity(), R.string.login_verification_code_empty);
            return;
        }

        String passwordText = mPasswordInput.getTextValue();
        if (!TextTool.checkPassword(getActivity(), passwordText)) return;

        mResetPasswordPresenter.onResetPassword(emailValue, passwordText, vfCode);
    }

    protected void onClickCancelBtnAction() {
        getActivity().finish();
        // Set right after finish(), this gives the closing screen a slide-out-to-the-right
        // animation.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each case ends in break, so each tap runs exactly one action; other view ids do
            // nothing.
            switch (view.getId()) {
                case R.id.btn_reset_back: {
                    onClickCancelBtnAction();
                }
                break;

                case R.id.textView_reset_send_get_code: {
                    onClickSendBtnAction();
                }
                break;

                case R.id.textView_reset_btn: {
                    onClickDoneBtnAction();
                }
                break;
            }
        }
    };

    protected  IResetPasswordView mIResetPasswordView = new  IResetPasswordView() {
        @Override
        public void getVerificationCodeResult(boolean isOk) {

        }
    };
}
