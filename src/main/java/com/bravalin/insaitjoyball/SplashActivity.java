/*
 * Launch screen that fades the splash layout in over one second, then hands control to the login
 * check and finishes itself when the fade ends. On a first run, detected by an empty stored
 * LOAD_VERSION, it records the current version name before that check.
 */
package com.bravalin.insaitjoyball;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalin.insait.common.helper.SplashRedirectHelper;
import com.bravalin.insait.guide.GuidePagerActivity;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.SpUtils;

public class SplashActivity extends AppCompatActivity {
    protected final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that only brings an existing task to the front finishes at once, so no second
        // splash or redirect runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Hides both the navigation bar and the status bar while the splash is shown.
        int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);

        setContentView(R.layout.activity_splash);

        View layoutRoot = findViewById(R.id.layout_splash_root);
        layoutRoot.setBackgroundResource(R.drawable.bg_shape_gradient);
        ImageView imageLogo = findViewById(R.id.img_splash_logo);
        imageLogo.setImageResource(R.mipmap.ic_logo_common_en);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // The end callback fires after this 1000 ms fade and drives the redirect.
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(mAnimationListener);
        layoutRoot.setAnimation(alphaAnimation);

        alphaAnimation.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAnimationListener = null;
    }

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The redirect starts before finish, so the next screen opens as this one closes.
            endAnimationToLogin();
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void endAnimationToLogin() {
        String lastVersion = SpUtils.getInstance().getString("LOAD_VERSION", "");
        // An empty LOAD_VERSION marks a first launch. Logout writes this key back, so it stays set
        // after logging out.
        if (TextUtils.isEmpty(lastVersion)){
            // isJoyBasketball always returns true, so the version is saved and the guide pages are
            // not opened here.
            if(BaseApp.isJoyBasketball()){
                String currentVersion = DeviceUtil.getVersionName(this);
                SpUtils.getInstance().putString("LOAD_VERSION",currentVersion);
                SplashRedirectHelper.loginCheck(this);
            }else {
                startActivity(new Intent(this, GuidePagerActivity.class));
            }

        } else {
            SplashRedirectHelper.loginCheck(this);
        }
    }
}
