/*
 * Shows a RegisterFragment that is given the account or name typed elsewhere and an auth flag.
 * Both entry points start it for result with request code 11001 when the caller is an Activity,
 * and LoginActivity closes itself when that code comes back with RESULT_OK.
 */
package com.bravalin.insait.modules.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.ui.fragment.RegisterFragment;
import com.bravalin.insaitjoyball.BaseActivity;

public class RegisterActivity extends BaseActivity {
    protected Fragment mContent;

    /**
     * A non-Activity context cannot receive a result, so it gets a plain start with no transition.
     */
    public static void redirectTo(Context context, String accountOrName) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("account_or_name", accountOrName);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 11001);
            activity.overridePendingTransition(R.anim.anim_result_bottom_in, R.anim.anim_result_bottom_out);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as redirectTo, but also sets is_auth so the fragment is built in auth mode.
     */
    public static void redirectToAuth(Context context, String accountOrName) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("account_or_name", accountOrName);
        intent.putExtra("is_auth", true);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 11001);
            activity.overridePendingTransition(R.anim.anim_result_bottom_in, R.anim.anim_result_bottom_out);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_main);
        // The auth flag defaults to false, and the account string may be null if the extra is
        // missing.
        boolean is_auth = getIntent().getBooleanExtra("is_auth", false);
        mContent = RegisterFragment.newInstance(getIntent().getStringExtra("account_or_name"), is_auth);

        // Allows committing after state has been saved, trading possible loss of the fragment on
        // restore for no exception.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commitAllowingStateLoss();
    }
}
