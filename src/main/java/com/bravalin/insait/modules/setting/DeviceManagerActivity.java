/*
 * Device picker that lists the shin guard and football devices, in one of two modes chosen by
 * EXTRA_IS_FROM_LOGIN. When opened through redirectToLogin, a pick saves the device type, opens
 * HomeActivity and closes this screen, and Skip saves FOOTBALL. When opened through redirectTo, a
 * pick opens DeviceInfoActivity for that type instead. The list is rebuilt in onResume, and each
 * row's tap reaches onClickSelect through DeviceListAdapter.
 */
package com.bravalin.insait.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.modules.home.activity.DeviceInfoActivity;
import com.bravalin.insait.modules.home.activity.HomeActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.entity.DeviceInfo;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insaitjoyball.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_device_manager)
public class DeviceManagerActivity extends BaseActivity
{
	/**
	 * Boolean extra; when it is absent the screen runs in the normal settings mode.
	 */
	protected static final String EXTRA_IS_FROM_LOGIN = "EXTRA_IS_FROM_LOGIN";

	@ViewInject(R.id.listView_device_manager_list)
	protected ListView mDeviceListView;

	@ViewInject(R.id.btn_device_skip)
	private Button mSkipBtn;
    @ViewInject(R.id.tv_title)
	private TextView mTitleTv;
    @ViewInject(R.id.img_btn_device_back)
	private ImageButton mBackBtn;
	protected DeviceListAdapter mDeviceListAdapter;

	private boolean mIsFromLogin;

	public static void redirectTo(Context context)
	{
		Intent intent = new Intent(context, DeviceManagerActivity.class);
		context.startActivity(intent);
	}

	public static void redirectToLogin(Context context)
	{
		Intent intent = new Intent(context, DeviceManagerActivity.class);
		intent.putExtra(EXTRA_IS_FROM_LOGIN, true);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The adapter starts with no data; rows appear once onResume calls updateDeviceList.
		mDeviceListAdapter = new DeviceListAdapter(this, null);
		mDeviceListView.setAdapter(mDeviceListAdapter);

		mIsFromLogin = getIntent().getBooleanExtra(EXTRA_IS_FROM_LOGIN, false);

		// Login mode offers Skip instead of Back and retitles the screen, so the user leaves by
		// picking a device or skipping.
		if (mIsFromLogin)
		{
			mSkipBtn.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.GONE);
            mTitleTv.setText(R.string.title_device_select);
		}

		findViewById(R.id.img_btn_device_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

        findViewById(R.id.btn_device_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping is treated as choosing FOOTBALL.
                redirectToHome(EDeviceType.FOOTBALL);
            }
        });
	}

	protected void updateDeviceList()
	{
		// Fixed order, shin guard first and football second, rebuilt on every resume.
		List<DeviceInfo> deviceList = new ArrayList<>();

		DeviceInfo shinGuardInfo = new DeviceInfo(EDeviceType.SHINGUARD);
		deviceList.add(shinGuardInfo);

		DeviceInfo stanceInfo = new DeviceInfo(EDeviceType.FOOTBALL);
		deviceList.add(stanceInfo);

		mDeviceListAdapter.replaceAll(deviceList);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		updateDeviceList();
	}

	protected void onClickSelect(DeviceInfo deviceInfo)
	{
		if (mIsFromLogin)
		{
			redirectToHome(deviceInfo.eDeviceType);
		} else
		{
			DeviceInfoActivity.redirectTo(this, deviceInfo.eDeviceType);
		}
	}

	/**
	 * Saves the type before leaving. When mIsFromLogin is false it only saves and finishes,
	 * without opening HomeActivity.
	 */
	private void redirectToHome(EDeviceType eDeviceType)
	{
		DeviceModuleHelper.saveDeviceType(eDeviceType);

		if (mIsFromLogin)
		{
			HomeActivity.redirectTo(this);
		}
        finish();
	}

	private class DeviceListAdapter extends AbsBaseAdapter<DeviceInfo, AbsBaseAdapter.ViewHolder>
	{
		public DeviceListAdapter(Context context, List<DeviceInfo> list)
		{
			super(context, list);
		}

		@Override
		protected View getConvertView(int position)
		{
			return View.inflate(getContext(), R.layout.item_device_manager_list, null);
		}

		@Override
		protected void convert(AbsBaseAdapter.ViewHolder holder, final DeviceInfo item, int position)
		{
			super.convert(holder, item, position);

			ImageView iconImg = (ImageView) holder.getView(R.id.img_device_manager_item_icon);
			TextView itemNameTv = (TextView) holder.getView(R.id.tv_device_manager_item_name);

			iconImg.setImageResource(item.eDeviceType.icon);
			itemNameTv.setText(item.eDeviceType.descResId);

			// item is final, so the listener keeps this row's own DeviceInfo; setting it on every
			// bind replaces any earlier listener on that view.
			holder.getView(R.id.btnlayout_device_manager_info_content).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					onClickSelect(item);
				}
			});
		}
	}


}
