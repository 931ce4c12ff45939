/*
 * Shows a ResetPasswordFragment prefilled with the email passed in, which LoginActivity takes from
 * its account field. The screen slides in from the right and, on back, slides out the other way.
 */
package com.bravalin.insait.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.ui.fragment.ResetPasswordFragment;

public class ResetPasswordActivity extends FragmentActivity {
    protected Fragment mContent;

    public static void redirectTo(Context context, String emailValue) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("email_value", emailValue);
        context.startActivity(intent);
        // The screen still starts for any context; only an Activity gets the slide-in transition.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_main);
        mContent = ResetPasswordFragment.newInstance(getIntent().getStringExtra("email_value"));

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the closing always uses the reverse slide in backAction.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backAction();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void backAction() {
        finish();
        // Called after finish so it sets this screen's closing animation, mirroring the slide used
        // to open it.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
