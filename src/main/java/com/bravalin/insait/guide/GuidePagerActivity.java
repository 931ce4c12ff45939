package com.bravalin.insait.guide;

import android.app.Activity;
import android.os.Bundle;

import com.bravalin.insait.common.helper.SplashRedirectHelper;

/**
 * First-run guide of other app flavors. It has no pages here: it goes straight on to the login
 * check.
 */
public class GuidePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashRedirectHelper.loginCheck(this);
        finish();
    }
}
