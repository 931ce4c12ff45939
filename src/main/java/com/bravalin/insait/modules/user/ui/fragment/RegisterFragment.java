/*
 * Registration screen with two modes chosen by a bundle flag: plain account registration, and an
 * auth mode for registering after a social login. The mode picks the layout, how the fields are
 * set up and the order in which they are checked. The get-code button disables itself when a code
 * is requested; the presenter's answer through mIRegisterView then starts a 60-second countdown or
 * turns the button back on. Done checks the fields and passes them to RegisterPresenter; auth mode
 * also sends the login type and social token read from SpUtils.
 */
package com.bravalin.insait.modules.user.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insait.modules.user.entity.RegisterSocialInfo;
import com.bravalin.insait.modules.user.presenter.RegisterPresenter;
import com.bravalin.insait.modules.user.ui.IRegisterView;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.insaitjoyball.utils.TextTool;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.MyInputView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterFragment extends BaseFragment {

    @ViewInject(R.id.input_register_account)
    protected MyInputView mAccountInput;

    @ViewInject(R.id.input_nickname)
    protected MyInputView mNickNameInput;

    @ViewInject(R.id.input_password)
    protected MyInputView mPasswordInput;

    @ViewInject(R.id.input_register_verification_code)
    protected MyInputView mVerificationCodeInput;

    @ViewInject(R.id.textView_register_done_btn)
    protected TextView mDoneTvBtn;

    @ViewInject(R.id.textView_register_get_code)
    protected TextView mGetVfCodeTvBtn;


    protected CountDownTimer mCountDownTimer;

    protected RegisterPresenter mRegisterPresenter;

    protected IRegisterView mIRegisterView = new IRegisterView() {
        @Override
        public void onResponseGetCode(final boolean result) {
            // The result may not arrive on the thread of mHandler, so the button changes are
            // posted there.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The button stays disabled from the request until here. On success the
                    // countdown turns it back on when it ends; on failure it is turned back on at
                    // once.
                    if(result) {
                        runDownTimer();

                        mGetVfCodeTvBtn.setTextColor(ContextCompat.getColor(mGetVfCodeTvBtn.getContext(), R.color.color_FFC800));
                    }else{
                        mGetVfCodeTvBtn.setEnabled(true);

                        mGetVfCodeTvBtn.setTextColor(Color.WHITE);
                    }
                }
            });
        }

        @Override
        public void showRegisterResult(boolean isOk) {

        }
    };
    public static final String EXTRA_ACCOUNT_VALUE = "account_or_name";
    public static final String EXTRA_REGISTER_BY_AUTH = "is_auth";

    public static RegisterFragment newInstance(String account, boolean isAuth) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ACCOUNT_VALUE, account);
        args.putBoolean(EXTRA_REGISTER_BY_AUTH, isAuth);

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getViewLayoutRes() {
        // The layout depends only on the arguments, because fields and injected views are not
        // ready before the view is inflated.
        return isAuthRegister() ? R.layout.fragment_account_register_by_auth : R.layout.fragment_account_register;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fields marked @ViewInject stay null, and @Event handlers stay unbound, until this
        // injection runs; all the setup below depends on it.
        x.view().inject(this, mCacheView);

        mRegisterPresenter = new RegisterPresenter(getActivity(), mIRegisterView);

        // Auth mode leaves the account field editable and puts the passed value into the nickname.
        // Plain mode locks the account to the passed value and sends a code request at once.
        if(isAuthRegister()) {
            mAccountInput.setNumberType(R.string.input_hint_account);
            mNickNameInput.setTextValue(getExtraAccountValue());
        }else{
            mAccountInput.setEditTextEnabled(false);
            mAccountInput.setTextValue(getExtraAccountValue());

            // This needs mRegisterPresenter, which is created above.
            onClickSendBtnAction();
        }

        mNickNameInput.setNickNameType();

        mPasswordInput.setPasswordType();

        mVerificationCodeInput.setNumberType(R.string.title_verification_code);
        mVerificationCodeInput.setInputMaxLength(6);
    }

    protected boolean isAuthRegister(){
        // With no arguments the fragment counts as plain (not auth) registration.
        return getArguments()!=null && getArguments().getBoolean(EXTRA_REGISTER_BY_AUTH);
    }

    @Event(R.id.textView_register_get_code)
    private void onClickGetCodeBtn(View v) {
        onClickSendBtnAction();
    }



    @Event(R.id.textView_register_done_btn)
    private void onClickDoneBtn(View v) {
        onClickDoneAction();
    }

    @Event(R.id.textView_cancel_register_btn)
    private void onClickCancelBtn(View view) {
        getActivity().finish();
    }

    public String getExtraAccountValue(){
        // Returns "" when there are no arguments or the key is missing.
        return getArguments()!=null ? getArguments().getString(EXTRA_ACCOUNT_VALUE, "") : "";
    }

    public void onClickDoneAction(){
        String account = mAccountInput.getTextValue();
        String nickName = mNickNameInput.getTextValue();

        String vfCode = mVerificationCodeInput.getTextValue();

        // Both modes check the same three fields, in different order. Auth mode checks nickname,
        // account, then code; plain mode checks account, code, then nickname. The first failure
        // marks its field and stops, and the password is checked last in both modes.
        if(isAuthRegister()){
            if (!TextTool.checkNickName(getActivity(), nickName)) {
                mNickNameInput.showErrorTip(true);
                return;
            }

            if (!TextTool.checkAccount(getActivity(), account)) {
                mAccountInput.showErrorTip(true);
                return;
            }

            if (TextUtils.isEmpty(vfCode)) {
                TipHelper.showWarnTip(getActivity(), R.string.login_verification_code_empty);

                mVerificationCodeInput.showErrorTip(true);
                return;
            }
        }else {
            if (!TextTool.checkAccount(getActivity(), account)) {
                mAccountInput.showErrorTip(true);
                return;
            }

            if (TextUtils.isEmpty(vfCode)) {
                TipHelper.showWarnTip(getActivity(), R.string.login_verification_code_empty);

                mVerificationCodeInput.showErrorTip(true);
                return;
            }

            if (!TextTool.checkNickName(getActivity(), nickName)) {
                mNickNameInput.showErrorTip(true);
                return;
            }
        }

        String password = mPasswordInput.getTextValue();
        if(!TextTool.checkPassword(getActivity(), password)) {
            mPasswordInput.showErrorTip(true);
            return;
        }


        if(isAuthRegister()) {
            RegisterSocialInfo socialInfo = new RegisterSocialInfo();
            socialInfo.phone = account;
            socialInfo.nickName = nickName;
            socialInfo.vfCode = vfCode;
            socialInfo.password = password;

            // The login type and token come from SpUtils and default to "" when absent.
            socialInfo.loginType = LoginType.fromTag(SpUtils.getInstance().getString("login_type", ""));
            socialInfo.socialToken = SpUtils.getInstance().getString("login_socialToken", "");

            mRegisterPresenter.onRegisterActionByAuth(socialInfo);
        }else {
            mRegisterPresenter.onRegisterAction(account, vfCode, password, nickName);
        }
    }

    protected void onClickSendBtnAction() {
        // The button is disabled as soon as the request goes out, before any result, so more taps
        // are blocked until onResponseGetCode or the countdown turns it back on. An invalid
        // account returns before the button is disabled.
        synchronized (mGetVfCodeTvBtn) {
            String account = mAccountInput.getTextValue();
            if (!TextTool.checkAccount(getActivity(), account)) {
                mAccountInput.showErrorTip(true);
                return;
            }

            mRegisterPresenter.onSendGetVerificationCode(account);

            mGetVfCodeTvBtn.setEnabled(false);
        }
    }

    protected void runDownTimer() {
        // 60,000 ms in 1,000 ms ticks; the label shows whole seconds left, for example 59,400 ms /
        // 1000 = 59, shown as "59s".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                mGetVfCodeTvBtn.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            public void onFinish() {
                mGetVfCodeTvBtn.setEnabled(true);
                mGetVfCodeTvBtn.setText(R.string.button_send_text);

                mGetVfCodeTvBtn.setTextColor(Color.WHITE);
            }

        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops later ticks or onFinish from changing the button after the
        // fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }
}
