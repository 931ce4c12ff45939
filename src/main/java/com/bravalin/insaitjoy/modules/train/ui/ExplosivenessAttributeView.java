/*
 * Supplies the explosiveness section of an attribute layout as four ShinAttributeView rows:
 * maximum acceleration, sharp count, jump count and maximum jump height. getChildView inflates the
 * layout and captures the rows. Because of that, initData and the night and light style hooks only
 * work after getChildView has run. One initData overload reads sharp and jump data from a
 * DexterityModel. The other reads everything from the ExplosivenessModel alone.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.DexterityModel;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;
import com.bravalin.insaitjoy.widget.MyAttributeLayout;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

public class ExplosivenessAttributeView extends MyAttributeLayout {

    protected ShinAttributeView mMaxAccelerationView;
    protected ShinAttributeView mSharpCountView;
    protected ShinAttributeView mJumpCountView;
    protected ShinAttributeView mMaxJumpHeightView;

    public ExplosivenessAttributeView(Context context) {
        super(context);
    }

    public ExplosivenessAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExplosivenessAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleResId() {
        return R.string.performance_explosiveness;
    }

    @Override
    protected int getAttributeIconResId() {
        return R.mipmap.ic_burst_s;
    }

    @Override
    protected View getChildView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_explosiveness, null);
        mMaxAccelerationView = view.findViewById(R.id.sav_explosiveness_maxAcceleration);
        mSharpCountView = view.findViewById(R.id.sav_dexterity_sharpCount);
        mJumpCountView = view.findViewById(R.id.sav_dexterity_jumpCount);
        mMaxJumpHeightView = view.findViewById(R.id.sav_dexterity_maxJumpHeight);

        // Row weights depend on locale: both rows get 0.21 under a Chinese locale, and otherwise
        // sharp count gets 0.25 and jump count 0.17.
        if (DeviceUtil.isChineseLocale()) {
            mSharpCountView.setWeightSum(0.21f);
            mJumpCountView.setWeightSum(0.21f);
        }else {
            mSharpCountView.setWeightSum(0.25f);
            mJumpCountView.setWeightSum(0.17f);
        }
        // The rows captured above are the fields that initData and both style methods write to.
        return view;
    }

    public void initData(ExplosivenessModel explosivenessModel, DexterityModel dexterityModel) {
        // Acceleration is passed as a float. The other three rows come from the dexterity model,
        // so both models must be non-null.
        mMaxAccelerationView.setValue(explosivenessModel.getMaxAcceleration().floatValue());
        mSharpCountView.setValue(dexterityModel.getSharpCount());
        mJumpCountView.setValue(dexterityModel.getJumpCount());
        // Height above 2.0 is capped at 200. Otherwise it is scaled by 100 and truncated, e.g.
        // 1.857 becomes 185 and exactly 2.0 becomes 200.
        mMaxJumpHeightView.setValue(dexterityModel.getMaxJumpHeight().doubleValue() > 2.0 ? 200 : (int)(dexterityModel.getMaxJumpHeight().doubleValue() * 100));
    }

    /**
     * Same as the two-model overload, but sharp count, jump count and jump height are taken from
     * the explosiveness model itself.
     */
    public void initData(ExplosivenessModel explosivenessModel) {
        mMaxAccelerationView.setValue(explosivenessModel.getMaxAcceleration().floatValue());
        mSharpCountView.setValue(explosivenessModel.getSharpCount());
        mJumpCountView.setValue(explosivenessModel.getJumpCount());
        mMaxJumpHeightView.setValue(explosivenessModel.getMaxJumpHeight().doubleValue() > 2.0 ? 200 : (int)(explosivenessModel.getMaxJumpHeight().doubleValue() * 100));
    }

    @Override
    protected void configNightType() {
        // Night style is applied to all four rows.
        mMaxAccelerationView.setAttributeType(ShinAttributeType.NIGHT);
        mSharpCountView.setAttributeType(ShinAttributeType.NIGHT);
        mJumpCountView.setAttributeType(ShinAttributeType.NIGHT);
        mMaxJumpHeightView.setAttributeType(ShinAttributeType.NIGHT);
    }

    @Override
    protected void configLightType() {
        // Light style is applied to all four rows.
        mMaxAccelerationView.setAttributeType(ShinAttributeType.LIGHT);
        mSharpCountView.setAttributeType(ShinAttributeType.LIGHT);
        mJumpCountView.setAttributeType(ShinAttributeType.LIGHT);
        mMaxJumpHeightView.setAttributeType(ShinAttributeType.LIGHT);
    }
}
