/*
 * Runs a two-step sign-in screen: the user first enters an account, which the presenter checks,
 * and only then is a password panel expanded below it. The presenter reports results through the
 * ILoginView callbacks, and the shared isCheckAccountOk flag records which step is showing. That
 * flag decides what the Next/Done button submits and makes the expand and collapse animations run
 * once per change. Buttons for Facebook, Google and Twitter sign-in are handed straight to the
 * presenter, and the agreement links open bundled HTML pages.
 */
package com.bravalin.insait.modules.user;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.presenter.LoginPresenter;
import com.bravalin.insait.modules.user.ui.ILoginView;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.modules.event.EventWebViewActivity;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.TextTool;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.MyInputView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "LoginActivity";
    /**
     * Extra key read in the runnable posted from onCreate; when true, the repeat-login warning is
     * shown.
     */
    protected static final String EXTRA_IS_REPEAT = "is_repeat";

    @ViewInject(R.id.input_login_account)
    protected MyInputView mAccountInput;
    @ViewInject(R.id.layout_password)
    protected View mPasswordLayout;
    @ViewInject(R.id.input_password)
    protected MyInputView mPasswordInput;
    @ViewInject(R.id.textView_next_or_done_btn)
    protected TextView mNextOrDoneBtnTv;

    /**
     * True while the password panel is open; showInputPasswordAnim and hideInputPasswordAnim
     * return early when it already has their target value.
     */
    protected boolean isCheckAccountOk;

    private LoginPresenter mLoginPresenter;

    /**
     * Callbacks given to the presenter; the two UI callbacks go through runOnUiThread, so the
     * presenter may call them from any thread.
     */
    private final ILoginView mILoginView = new ILoginView() {
        @Override
        public String getAccount() {
            return mAccountInput.getTextValue();
        }

        @Override
        public void onValidAccount() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showInputPasswordAnim();
                }
            });
        }

        @Override
        public void onInValidPassword() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPasswordInput.showErrorTip(true);
                }
            });
        }
    };

    /**
     * The context must be an Activity, because it is cast to one to set the zoom transition after
     * starting.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(343965696);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    /**
     * Static guard shared by all instances: set by redirectTo(Context, boolean) and cleared in
     * onDestroy, so while a login screen exists further calls to that overload start nothing; the
     * single-argument redirectTo neither reads nor sets it.
     */
    protected static boolean isActivity;

    public static void redirectTo(Context context, boolean isRepeat) {
        // Locking on the class makes the check and set of isActivity one step, so two threads
        // calling at once cannot both start the screen.
        synchronized (LoginActivity.class) {
            if (!isActivity) {
                isActivity = true;
                Logger.e(TAG, "创建登录界面");
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(880836608);
                Bundle bundle = new Bundle();
                bundle.putBoolean(EXTRA_IS_REPEAT, isRepeat);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoginPresenter = new LoginPresenter(this, mILoginView);
        initOnClickListener();

        // The password panel starts collapsed; showInputPasswordAnim makes it visible and expands
        // it.
        mPasswordLayout.setVisibility(View.GONE);
        mPasswordInput.setPasswordType();
        mAccountInput.setEmailType();

        // Sets the account field's state icon; it is shown only after the account is accepted, and
        // tapping it calls onClickStateAction, which goes back to the account step.
        mAccountInput.setStateImgResId(R.mipmap.ic_close, 0);

        findViewById(R.id.linear_login_other).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_login_fb).setOnClickListener(this);

        findViewById(R.id.layout_login_agreement_en).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_login_agreement_en).setOnClickListener(this);
        findViewById(R.id.tv_login_privacy_policy_en).setOnClickListener(this);

        // Deferred through mHandler rather than shown inline; a missing extras bundle counts as
        // not repeated.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle extras = getIntent().getExtras();
                boolean isRepeat = extras == null ? false : extras.getBoolean(EXTRA_IS_REPEAT);
                if (isRepeat) {
                    showRepeatLog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11001 is the request code RegisterActivity uses with startActivityForResult; an OK
        // result closes this screen, other results for it are ignored, and every other code goes
        // to the presenter.
        if (requestCode == 11001) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else {
            mLoginPresenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a progress dialog left open when another screen came up is
        // dismissed on return.
        TipHelper.dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the static guard so a later redirectTo(context, isRepeat) can open a new login
        // screen.
        isActivity = false;
    }

    public void showRepeatLog() {
        TipHelper.showWarnTip(this, R.string.error_repeat_login);
    }

    private void initOnClickListener() {
        // Tapping the state icon on the account field collapses the password panel and returns to
        // the account step.
        mAccountInput.setIMyInputViewListener(new MyInputView.IMyInputViewListener() {
            @Override
            public void onClickStateAction() {
                hideInputPasswordAnim();
            }
        });

        findViewById(R.id.textView_forget_password).setOnClickListener(this);
        findViewById(R.id.textView_next_or_done_btn).setOnClickListener(this);

        findViewById(R.id.btn_login_google).setOnClickListener(this);
        findViewById(R.id.btn_login_twitter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Facebook, agreement and privacy views get this listener in onCreate; the other ids
        // get it in initOnClickListener.
        switch (v.getId()) {
            case R.id.textView_forget_password:
                ResetPasswordActivity.redirectTo(LoginActivity.this, mAccountInput.getTextValue());
                break;

            case R.id.textView_next_or_done_btn:
                onClickNextOrDoneAction();
                break;

            case R.id.btn_login_fb:
                mLoginPresenter.onClickLoginFbAction();
                break;

            case R.id.btn_login_google:
                mLoginPresenter.onClickLoginGoogle();
                break;

            case R.id.btn_login_twitter:
                mLoginPresenter.onClickLoginTwitter();
                break;

            case R.id.tv_login_agreement_en:
                // Both links load HTML bundled in the app's assets; the third argument passed is
                // null.
                String url = "file:///android_asset/agreement_en/agreement.html";
                EventWebViewActivity.redirectTo(LoginActivity.this, url, null);
                break;
            case R.id.tv_login_privacy_policy_en:
                String url2 = "file:///android_asset/privacy_policy_en/privacy_policy.html";
                EventWebViewActivity.redirectTo(LoginActivity.this, url2, null);
                break;
        }
    }

    /**
     * Locks the account field, shows its state icon, relabels the button to Done and expands the
     * panel from 0 to 104 dp converted to pixels.
     */
    public void showInputPasswordAnim() {
        if (isCheckAccountOk) {
            return;
        }
        isCheckAccountOk = true;
        mAccountInput.setEditTextEnabled(false);
        mAccountInput.showEditStateImg();

        mNextOrDoneBtnTv.setText(R.string.button_done);

        int routeHeight = ScreenUtil.dip2px(LoginActivity.this, 104.0F);
        animateOpen(mPasswordLayout, routeHeight);
    }

    /**
     * Undoes showInputPasswordAnim; clearing the password means text typed for the previous
     * account is not sent with an edited one.
     */
    public void hideInputPasswordAnim() {
        if (!isCheckAccountOk) {
            return;
        }
        isCheckAccountOk = false;
        mAccountInput.setEditTextEnabled(true);
        mAccountInput.hideStateImg();

        mNextOrDoneBtnTv.setText(R.string.button_next);
        mPasswordInput.clearData();

        animateClose(mPasswordLayout).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {

            }
        });
    }

    // 点击【下一步】/【完成】按钮操作方法
    protected void onClickNextOrDoneAction() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The account field's window token also covers the password field, so the keyboard is
        // hidden whichever field has focus.
        imm.hideSoftInputFromWindow(mAccountInput.getWindowToken(), 0);

        // Password step: both fields are checked again because either may have changed since the
        // account step.
        if (isCheckAccountOk) {
            // 检查账号和密码
            String accountStr = mAccountInput.getTextValue();
            if (!TextTool.checkAccount(LoginActivity.this, accountStr)) {
                mAccountInput.showErrorTip(true);
                return;
            }

            String passwordStr = mPasswordInput.getTextValue();
            if (!TextTool.checkPassword(LoginActivity.this, passwordStr)) {
                mPasswordInput.showErrorTip(true);
                return;
            }

            // Reached only when both the account and the password pass their checks.
            mLoginPresenter.onClickAccountLogin(accountStr, passwordStr);
        } else {
            // 检查账号
            String accountStr = mAccountInput.getTextValue();
            if (!TextTool.checkAccount(LoginActivity.this, accountStr)) {
                mAccountInput.showErrorTip(true);
                return;
            }

            // The presenter checks the account; if it accepts it, it calls onValidAccount, which
            // opens the password step.
            mLoginPresenter.onClickAccountNext(accountStr);
        }
    }

    /**
     * The view is made visible before animating so each height change during the run is drawn.
     */
    private void animateOpen(final View view, int height) {
        view.setVisibility(View.VISIBLE);
        createDropAnimator(view, 0, height).start();
    }

    private ValueAnimator animateClose(final View view) {
        // Starts from the current measured height; hiding the view at the end stops a zero-height
        // view staying in the layout. The animator is returned so callers can attach more
        // listeners.
        int height = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, height, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Builds but does not start an animator that writes each animated integer into the view's
     * layout height and reapplies the params to trigger layout; for example, going 0 to 300 steps
     * through the heights in between.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
