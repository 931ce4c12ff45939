/*
 * Hosts the password-reset screen. After the layout is set, PwdForgetFragment.newInstance(2) is
 * placed in frag_container through the transaction object, and the back button gets a
 * BackClickListener bound to this activity.
 */
package com.bravalin.JoyBasketball;

import android.os.Bundle;
import android.support.v4.app.C;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.fragment.PwdForgetFragment;

public class PwdForgetActivity extends BaseActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                setContentView(R.layout.activity_pwd_forget);

                C transaction = q().a();
                transaction.a(R.id.frag_container, PwdForgetFragment.newInstance(2));
                transaction.a();

                findViewById(R.id.ibtn_pwdForget_back).setOnClickListener(new BackClickListener(this));
        }
}
