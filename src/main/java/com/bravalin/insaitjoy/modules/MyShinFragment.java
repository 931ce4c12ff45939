/*
 * Shows whether a shin guard suite is paired and lets the user bind, unbind or open its info.
 * onStart reads the suite from the app singleton and switches the labels, colours and button
 * between the paired and unpaired looks. A click starts the bind or unbind activity for a result
 * with code 13002 or 13003. onActivityResult sets a flag, and the runnable that onResume posts
 * shows the matching tip after 500 ms and clears the flag.
 */
package com.bravalin.insaitjoy.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseFragment;
import com.bravalin.insaitjoy.modules.ble.ui.bind.ShinBindActivity;
import com.bravalin.insaitjoy.modules.ble.ui.bind.ShinUnbindActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.sdk.ble.SensorManager;
import com.bravalin.sdk.shinguard.ShinSuiteModel;

public class MyShinFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MyShinFragment";
    protected Button mBindBtn;
    protected View mInfoLayout;
    protected TextView mNameTv;
    protected TextView mTypeTv;

    public static MyShinFragment newInstance() {
        return new MyShinFragment();
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();

        mBindBtn = mCacheView.findViewById(R.id.btn_shinguard);

        // info
        mInfoLayout = mCacheView.findViewById(R.id.layout_shin_info);
        mNameTv = mCacheView.findViewById(R.id.shin_view_tv_name);
        mTypeTv = mCacheView.findViewById(R.id.tv_bind_type);

        // The bind button and the info row both route to onClick, which tells them apart by view
        // id.
        mCacheView.findViewById(R.id.btn_shinguard).setOnClickListener(this);
        mCacheView.findViewById(R.id.layout_shin_info).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode + " " + data);
        // Only RESULT_OK sets a flag, so a cancelled bind or unbind shows no tip. The codes here
        // must match the ones passed in onClick.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13002:
                    showPaired = true;
                    break;
                case 13003:
                    showUnpaired = true;
                    break;
            }
        }
    }

    /**
     * These flags are set in onActivityResult and cleared by the delayed runnable, so each tip
     * shows once per successful result.
     */
    private boolean showPaired, showUnpaired;

    @Override
    public void onStart() {
        super.onStart();

        // Every time the fragment starts, all sensor connections are dropped before the paired
        // state is read.
        SensorManager.getInstance().disconnectFromAllSensors();
        ShinSuiteModel shinModel = BaseApp.getInstance().getShinSuitModel();
        // A null suite model means nothing is paired, and this null test is the only thing that
        // picks between the two looks.
        if (shinModel != null) {
            // bind
            mCacheView.findViewById(R.id.tv_shin_joy).setVisibility(View.INVISIBLE);

            mNameTv.setText(shinModel.getName());
            mTypeTv.setText(R.string.title_shin_paired);
            mTypeTv.setTextColor(ContextCompat.getColor(mTypeTv.getContext(), R.color.blue_3764E1));

            mBindBtn.setText(R.string.shin_info_unbind);
            mBindBtn.setBackgroundResource(R.drawable.sl_stroke_blue_btn);
            mBindBtn.setTextColor(ContextCompat.getColor(mBindBtn.getContext(), R.color.blue_3764E1));

            // The info row is visible only while paired, so its click can open the info screen
            // only when a suite exists.
            mInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // unbind
            mCacheView.findViewById(R.id.tv_shin_joy).setVisibility(View.VISIBLE);
            mNameTv.setText(R.string.device_shinguard_joy);
            mTypeTv.setText(R.string.title_shin_unpaired);
            mTypeTv.setTextColor(ContextCompat.getColor(mTypeTv.getContext(), R.color.white_alpha50));

            mBindBtn.setText(R.string.button_bind);
            mBindBtn.setBackgroundResource(R.drawable.bg_radius_386adc);
            mBindBtn.setTextColor(Color.WHITE);

            mInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Even when a result arrived, the tip appears only after this 500 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showPaired) {
                    TipHelper.showTip(MyShinFragment.this.getActivity(), R.string.tip_shin_paired);
                    showPaired = false;
                }
                if (showUnpaired) {
                    TipHelper.showTip(MyShinFragment.this.getActivity(), R.string.tip_shin_unpaired);
                    showUnpaired = false;
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shinguard: {
                // 绑定设备
                ShinSuiteModel shinModel = BaseApp.getInstance().getShinSuitModel();
                // The choice is made from the model at click time rather than from the button
                // text, so it matches the current pairing even if the screen has not refreshed
                // yet.
                if (shinModel != null) {
                    ShinUnbindActivity.redirectForResult(getContext(), 13003);
                } else {
                    //  扫描设备
                    ShinBindActivity.redirectForResult(getContext(), 13002);
                }
                break;
            }
            case R.id.layout_shin_info: {
                // Shin 信息
                ShinInfoActivity.redirectTo(getContext());
                break;
            }
            case R.id.img_common_titlebar_back: {
                getActivity().finish();
                break;
            }
        }
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_shinguard_my;
    }
}
