/*
 * Shows the "me" settings panel as a scroll view that inflates setting_me_view into itself, opens
 * a settings screen for each tapped row, and reflects the device type now selected. resumeView
 * reads that type from DeviceModuleHelper to set the device row's name and icon. It shows the
 * medal row only for FOOTBALL and sets the rank switch from the per-device close-rank flag that
 * BaseApp holds. A tap on the rank switch sends a PUT request, and BaseApp's flag is written only
 * once the server reports success. initData must run before resumeView, because it looks up the
 * views that resumeView writes to.
 */
package com.bravalin.insait.modules.home.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insait.modules.home.activity.DefinitionActivity;
import com.bravalin.insait.modules.home.activity.DeviceInfoActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insait.modules.setting.AboutActivity;
import com.bravalin.insait.modules.setting.FeedbackActivity;
import com.bravalin.insait.modules.setting.SettingActivity;
import com.bravalin.insait.modules.setting.medal.MedalActivity;
import com.bravalin.insait.modules.user.ClubListActivity;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.SwitchView;
import com.google.gson.JsonObject;

import org.xutils.x;

/**
 * 我的设置栏目内容
 */
public class MeSettingView extends ScrollView implements View.OnClickListener {

    protected final static String TAG = "MeSettingView";

    private TextView mDeviceNameTv;//设备名称
    private ImageView mDeviceImgV;
    /**
     * Medal row, hidden or shown per device type by showCollectionAndMedal.
     */
    private View mMedalItem;
    /**
     * Switch whose on state means ranking is open, the opposite of BaseApp's close-rank flag.
     */
    private SwitchView mRankSwitchView;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Like the XML constructors below, this one inflates and binds the layout through initData
     * straight after super.
     */
    public MeSettingView(Activity context) {
        super(context);
        initData();
    }

    public MeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public MeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    /**
     * Call after construction and whenever the selected device may have changed. Only FOOTBALL,
     * BASKETBALL and SHINGUARD set the name and icon; any other type leaves them as they were, but
     * the rank switch is still updated.
     */
    public void resumeView() {
        EDeviceType deviceType = DeviceModuleHelper.getCurrentDeviceType();
        switch (deviceType) {
            case FOOTBALL:
                mDeviceNameTv.setText(getResources().getString(R.string.sensor_my_ball));
                mDeviceImgV.setImageResource(EDeviceType.FOOTBALL.icon);
                // Only the football device shows the medal row.
                showCollectionAndMedal(true);
                break;
            case BASKETBALL:
                mDeviceNameTv.setText(getResources().getString(R.string.sensor_my_basketball));
                mDeviceImgV.setImageResource(EDeviceType.BASKETBALL.icon);
                showCollectionAndMedal(false);
                break;
            case SHINGUARD:
                mDeviceNameTv.setText(getResources().getString(R.string.sensor_my_shinguard));
                mDeviceImgV.setImageResource(EDeviceType.SHINGUARD.icon);
                showCollectionAndMedal(false);
                break;
        }
        updateRankToggle(BaseApp.getInstance().getIsCloseRank(deviceType));
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this scroll
     * view. The views resumeView updates are then cached, and this view is set as the click
     * listener of every row and of the rank switch.
     */
    protected void initData() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(getContext()).inflate(R.layout.setting_me_view, this, true);
        x.view().inject(this);

        mDeviceNameTv = findViewById(R.id.tv_device_manager_item_name);
        mDeviceImgV = findViewById(R.id.img_device_manager_item_icon);
        mMedalItem = findViewById(R.id.layout_setting_medal);
        mRankSwitchView = findViewById(R.id.switchBtn_setting_rank);
        findViewById(R.id.layout_setting_club).setOnClickListener(this);//俱乐部
        findViewById(R.id.layout_setting_medal).setOnClickListener(this);//我的奖牌
        findViewById(R.id.layout_device).setOnClickListener(this);//设备管理
        findViewById(R.id.layout_setting_interpretation).setOnClickListener(this);//指标解读
        findViewById(R.id.layout_setting_about).setOnClickListener(this);//关于
        findViewById(R.id.layout_setting_feedback).setOnClickListener(this);//意见反馈
        findViewById(R.id.layout_setting).setOnClickListener(this);//设置

        // Taps on the switch go through onClick, which asks the server before storing the new rank
        // setting.
        findViewById(R.id.switchBtn_setting_rank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Routes each registered row to its screen. Device management and metric definitions
        // receive the current device type, so they open for that device.
        switch (v.getId()) {
            case R.id.layout_setting_club://俱乐部
                ClubListActivity.redirectTo(getContext());
                break;
            case R.id.layout_setting_medal://我的奖牌
                MedalActivity.redirectTo(getContext());
                break;
            case R.id.layout_device://设备管理
                DeviceInfoActivity.redirectTo(getContext(), DeviceModuleHelper.getCurrentDeviceType());
                break;
            case R.id.layout_setting_interpretation://指标解读
                DefinitionActivity.redirectTo(getContext(), DeviceModuleHelper.getCurrentDeviceType());
                break;
            case R.id.layout_setting_about://关于
                AboutActivity.redirectTo(getContext());
                break;
            case R.id.layout_setting_feedback://意见反馈
                FeedbackActivity.redirectTo(getContext());
                break;
            case R.id.layout_setting://设置
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                getContext().startActivity(settingIntent);
                break;
            case R.id.switchBtn_setting_rank:
                UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                EDeviceType deviceType = DeviceModuleHelper.getCurrentDeviceType();
                // The requested state is the opposite of the stored one. For example, if ranking
                // is stored as closed (true), closeRank becomes false and the URL ends in /0.
                boolean closeRank = !BaseApp.getInstance().getIsCloseRank(deviceType);
                // The progress dialog stays up while the request is out; the callback dismisses it
                // on both success and failure.
                TipHelper.showProgressDialog(getContext(), false);
                // Shin guards use their own path and every other device type uses the football
                // path. The last segment is 1 to close ranking and 0 to open it.
                String url = String.format(deviceType == EDeviceType.SHINGUARD ?
                        "joy-shinguard/rank/toggle/%s/%d" : "joy-football/ranking/toggle/%s/%d",
                        userInfo.getUserId(), closeRank ? 1 : 0);
                HttpApiClient.putByAccessToken(getContext(), url, null,
                        new ApiResponseHandler() {
                            @Override
                            public void onResponse(boolean succeed, JsonObject response, ErrorCode error) {
                                super.onResponse(succeed, response, error);
                                TipHelper.dismissProgressDialog();
                                // The flag is written only on success, so the next tap again
                                // starts from the state the server confirmed.
                                if (succeed) {
                                    BaseApp.getInstance().setIsCloseRank(deviceType, closeRank);
                                    updateRankToggle(closeRank);
                                } else {
                                    // On failure the switch is redrawn for the old state, which
                                    // undoes what the tap showed.
                                    updateRankToggle(!closeRank);
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Closed ranking (true) shows the switch off, and open ranking shows it on.
     */
    protected void updateRankToggle(boolean closeRank) {
        mRankSwitchView.toggleSwitch(!closeRank);
    }

    /**
     * false uses GONE, so the hidden row takes no space in the layout.
     */
    private void showCollectionAndMedal(boolean show) {
        mMedalItem.setVisibility(!show ? GONE : VISIBLE);
    }
}
