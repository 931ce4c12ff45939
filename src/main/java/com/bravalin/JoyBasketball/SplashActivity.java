/*
 * Launch screen that fades in the logo and app name over two seconds and then, when the animation
 * ends, opens MainActivity if a user is logged in or StartPageActivity if not. It finishes itself
 * so Back does not return here. onCreate also passes a null profile to SettingsStore.saveProfile.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.bean.ProfileData;
import com.bravalin.JoyBasketball.data.SettingsStore;
import com.bravalin.JoyBasketball.util.UserManager;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity implements Animation.AnimationListener {
	
	private boolean animationFinished;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		View tvAppName = (View) findViewById(R.id.tv_splash_appName);
		View logo = (View) findViewById(R.id.iv_splash_logo);
		// Opacity goes from 0.2 to 1.0 over 2000 ms; both views share one animation, so the end
		// callback is reached once.
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(2000);
		animation.setAnimationListener(this);
		tvAppName.setAnimation(animation);
		logo.setAnimation(animation);
		animation.start();
		
		SettingsStore localData = new SettingsStore(this);
		localData.saveProfile((ProfileData) null);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		animationFinished = true;

		if(UserManager.getInstance().isLoggedIn()) {
			Intent i = new Intent(context, MainActivity.class);
			startActivity(i);
		}
		else {
			Intent i = new Intent(context, StartPageActivity.class);
			startActivity(i);
		}
		// Removes the splash screen from the back stack after the next screen starts.
		finish();
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
