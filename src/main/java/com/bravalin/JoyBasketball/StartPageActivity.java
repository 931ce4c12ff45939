/*
 * Login and register screen: a ViewPager holds two fragments, and two checkable tabs mirror the
 * current page. Tapping a tab checks it and moves the pager, and e() updates the tabs from a page
 * position. Activity results are forwarded to every fragment, and any loading dialog is dismissed
 * on resume.
 */
package com.bravalin.JoyBasketball;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckedTextView;

import com.bravalin.JoyBasketball.adapter.FragmentListAdapter;
import com.bravalin.JoyBasketball.base.BaseActivity;
import com.bravalin.JoyBasketball.base.BaseFragment;
import com.bravalin.JoyBasketball.fragment.PwdForgetFragment;
import com.bravalin.JoyBasketball.fragment.WeChatHandler;
import com.bravalin.JoyBasketball.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录与注册界面
 */
public class StartPageActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private ViewPager pager;
	private List<BaseFragment> fragments;
	private CheckedTextView loginTab, registerTab;
	
	/**
	 * Keeps exactly one of the two tabs checked.
	 */
	public void selectTab(boolean toLogin) {
		loginTab.setChecked(toLogin);
		registerTab.setChecked(!toLogin);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_page);
		
		loginTab = (CheckedTextView) findViewById(R.id.chkTv_startPage_login);
		registerTab = (CheckedTextView) findViewById(R.id.chkTv_startPage_register);
		loginTab.setOnClickListener(this);
		registerTab.setOnClickListener(this);
		
		// The order matters: index 0 pairs with the login tab and index 1 with the register tab,
		// matching onClick and e().
		fragments = new ArrayList<BaseFragment>();
		fragments.add(new WeChatHandler());
		fragments.add(PwdForgetFragment.newInstance(3));
		pager = (ViewPager) findViewById(R.id.vp_startPage);
		pager.a(this);
		FragmentListAdapter adapter = new FragmentListAdapter(q(), fragments);
		pager.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each fragment receives every result and gets the unchanged request code to tell results
		// apart.
		for(int i = 0; i < fragments.size(); i++) {
			fragments.get(i).handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes a loading dialog still showing when the user returns to this screen.
		DialogUtils.dismissLoading();
	}
	
	@Override
	public void d(int state) {
		
	}
	
	@Override
	public void e(int position) {
		// Position 0 checks the login tab; any other position checks the register tab.
		boolean toLogin = (position == 0);
		selectTab(toLogin);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
			case R.id.chkTv_startPage_login:
				selectTab(true);
				// Tabs are checked before the page moves, so the tab state updates right away on a
				// tap.
				pager.setCurrentItem(0);
				break;
			case R.id.chkTv_startPage_register:
				selectTab(false);
				pager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

}
