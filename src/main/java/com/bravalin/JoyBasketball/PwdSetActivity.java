/*
 * Collects a new password twice, checks both fields when the confirm button is tapped or Done is
 * pressed on the second field, then sends the first field's text through UserApi. The extra passed
 * to start() picks the submit mode: PHONE_NUMBER submits it as a phone-account password, and
 * FINISH updates the password directly. Each field's text watcher clears that field's error marker
 * as soon as it is edited. During submission the progress bar is shown and the button is disabled.
 * The result goes to OnSubmitCallback or OnUpdateCallback, each built with this activity.
 */
package com.bravalin.JoyBasketball;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.data.UserApi;
import com.bravalin.JoyBasketball.type.AccountType;
import com.bravalin.JoyBasketball.util.TimeUtils;

/**
 * 密码设置界面
 */
public class PwdSetActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
	
	private EditText pwdEdit, pwdConfirmEdit;
	private TextView pwdTip, pwdConfirmTip;
	View progressBar;
	Button confirmButton;
	
	/**
	 * Submit mode, read once from the launching intent in onCreate; it holds PHONE_NUMBER or
	 * FINISH.
	 */
	private int actionOnSuccess;
	
	/**
	 * 提交密码的方式：按手机号账号提交
	 */
	public static final int PHONE_NUMBER = 2;
	/**
	 * 提交密码的方式：直接更新密码
	 */
	public static final int FINISH = 3;
	
	/**
	 * 转到密码设置界面
	 * 
	 * @param context
	 * 		Context
	 * @param actionOnSuccess
	 * 		提交密码的方式：PHONE_NUMBER 或 FINISH
	 */
	public static void start(Context context, int actionOnSuccess) {
		Intent i = new Intent(context, PwdSetActivity.class);
		// This key must match the one read in onCreate, or the activity falls back to the
		// phone-number mode.
		i.putExtra("com.bravalin.JoyBasketball.KEY_ACTION_ON_SUCCESS", actionOnSuccess);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_set);

		// If the extra is missing, the default is PHONE_NUMBER (2).
		actionOnSuccess = getIntent().getIntExtra("com.bravalin.JoyBasketball.KEY_ACTION_ON_SUCCESS", PHONE_NUMBER);

		pwdEdit = (EditText) findViewById(R.id.edit_pwdSet_pwd1);
		pwdConfirmEdit = (EditText) findViewById(R.id.edit_pwdSet_pwd2);
		pwdEdit.addTextChangedListener(new PasswordWatcher());
		pwdConfirmEdit.addTextChangedListener(new ConfirmPasswordWatcher());
		// Only the confirm field listens for editor actions, so pressing Done on the first field
		// never triggers a submit.
		pwdConfirmEdit.setOnEditorActionListener(this);
		
		pwdTip = (TextView) findViewById(R.id.tv_pwdSet_tip1);
		pwdConfirmTip = (TextView) findViewById(R.id.tv_pwdSet_tip2);

		progressBar = (View) findViewById(R.id.probar_pwdSet);
		confirmButton = (Button) findViewById(R.id.tv_pwdSet_confirm);
		confirmButton.setOnClickListener(this);
	}
	
	/**
	 * 以手机号账号方式提交密码
	 * @param api
	 * @param password
	 */
	private void submitByPhone(UserApi api, String password) {
		// Submits under AccountType.PH; the callback holds this activity so it can act on the
		// screen when the request ends.
		api.submitPassword(password, AccountType.PH, new OnSubmitCallback(this));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 只处理Done事件
		if(EditorInfo.IME_ACTION_DONE == actionId) {
			// onClick never reads its view argument, so passing null runs the same validation and
			// submit path as tapping the button.
			onClick(null);
		}
		// Returning false leaves the IME's own handling of the action in place.
		return false;
	}
	
	/**
	 * 验证新密码
	 */
	private class PasswordWatcher implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit resets the field to its normal background and hides the tip, undoing the
			// error state set by validateFirstPassword.
			pwdEdit.setBackgroundResource(R.color.bg_editext);
			pwdTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 验证再次输入的密码
	 */
	private class ConfirmPasswordWatcher implements TextWatcher {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Same reset as PasswordWatcher, but for the confirm field and its tip.
			pwdConfirmEdit.setBackgroundResource(R.color.bg_editext);
			pwdConfirmTip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks run in order (empty, then length, then format), and the first failure highlights the
	 * field, shows its tip and returns false. For example, "abc12" (5 chars) fails on length,
	 * while a 10-char string rejected by isPasswordFormatValid gets the format message.
	 */
	private boolean validateFirstPassword() {
		Editable pwd1 = pwdEdit.getText();
		if(pwd1.length() == 0) {
			// 密码不能为空
			pwdEdit.setBackgroundResource(R.drawable.word_5);
			pwdTip.setText(getString(R.string.errorPasswordEmpty));
			pwdTip.setVisibility(View.VISIBLE);
			return false;
		}
		// The bounds are inclusive: lengths 6 and 15 pass, while 5 and 16 show passwordHint.
		if(pwd1.length() < 6 || pwd1.length() > 15) {
			// 密码应为6到15位
			pwdEdit.setBackgroundResource(R.drawable.word_5);
			pwdTip.setText(getString(R.string.passwordHint));
			pwdTip.setVisibility(View.VISIBLE);
			return false;
		}
		if(!TimeUtils.isPasswordFormatValid(pwdEdit.getText())) {
			// 密码格式不正确
			pwdEdit.setBackgroundResource(R.drawable.word_5);
			pwdTip.setText(getString(R.string.errorPasswordIncorrectFormat));
			pwdTip.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	/**
	 * 验证再次输入的密码
	 * @return
	 */
	private boolean validateConfirmPassword() {
		// Checks the confirm field for emptiness, a length under 6, a mismatch with the first
		// field after trimming both, and then its format, stopping at the first failure.
		Editable pwd1 = pwdEdit.getText();
		Editable pwd2 = pwdConfirmEdit.getText();
		if(pwd2.length() == 0) {
			// 请再输入一遍密码
			pwdConfirmEdit.setBackgroundResource(R.drawable.word_5);
			pwdConfirmTip.setText(getString(R.string.errorPasswordEmpty));
			pwdConfirmTip.setVisibility(View.VISIBLE);
			return false;
		}
		else if(pwd2.length() < 6) {
			// 密码为6到15个字符。
			pwdConfirmEdit.setBackgroundResource(R.drawable.word_5);
			pwdConfirmTip.setText(getString(R.string.passwordHint));
			pwdConfirmTip.setVisibility(View.VISIBLE);
			return false;
		}
		else if(!pwd1.toString().trim().equals(pwd2.toString().trim())) {
			// 密码不一致，请重新输入。
			pwdConfirmEdit.setBackgroundResource(R.drawable.word_5);
			pwdConfirmTip.setText(getString(R.string.errorPasswordNotSame));
			pwdConfirmTip.setVisibility(View.VISIBLE);
			return false;
		}
		
		if(!TimeUtils.isPasswordFormatValid(pwd2)) {
			// 密码格式不正确
			pwdConfirmEdit.setBackgroundResource(R.drawable.word_5);
			pwdConfirmTip.setText(getString(R.string.errorPasswordIncorrectFormat));
			pwdConfirmTip.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// The first field is validated before the confirm field, so while it fails the confirm
		// field's tip is left as it was.
		if(!validateFirstPassword()) {
			return;
		}
		if(!validateConfirmPassword()) {
			return;
		}
		
		// The screen is locked before the async request, so repeated taps or Done presses cannot
		// send a second request while one is pending.
		progressBar.setVisibility(View.VISIBLE);
		confirmButton.setEnabled(false);
		confirmButton.setText("");
		
		// Sends the first field's untrimmed text.
		final String pwd = pwdEdit.getText().toString();
		final UserApi api = new UserApi(this);
		// The mode from the intent decides whether submitPassword or updatePassword is called.
		switch(actionOnSuccess) {
			case PHONE_NUMBER:
				submitByPhone(api, pwd);
				break;
			case FINISH:
				submitDirect(api, pwd);
				break;
		}
	}
	
	/**
	 * 直接提交新密码
	 * 
	 * @param api
	 * @param password
	 */
	private void submitDirect(UserApi api, final String password) {
		api.updatePassword(password, new OnUpdateCallback(this));
	}
}
