/*
 * Renders a strength panel as a custom attribute layout holding one value view for maximum kick
 * power. The superclass is expected to call getChildView during construction to find that view.
 * The theme methods then switch it between night and light, and initData writes the model's value
 * scaled down by ten.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;
import com.bravalin.insaitjoy.widget.MyAttributeLayout;

public class StrengthAttributeView extends MyAttributeLayout {
    protected ShinAttributeView mMaxKickPowerView;


    public StrengthAttributeView(Context context) {
        this(context, null);
    }

    public StrengthAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StrengthAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getChildView() {
        // Always uses the same layout regardless of locale, unlike the stamina panel.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_strength, null);
        mMaxKickPowerView = (ShinAttributeView) childView.findViewById(R.id.sav_strength_maxKickPower);
        return childView;
    }

    @Override
    protected void configNightType() {
        mMaxKickPowerView.setAttributeType(ShinAttributeType.NIGHT);
    }

    @Override
    protected void configLightType() {
        mMaxKickPowerView.setAttributeType(ShinAttributeType.LIGHT);
    }
    /**
     * Shows one tenth of the model's maximum kick power; a stored 250, for example, displays as
     * 25.
     */
    public void initData(StrengthModel model) {
        mMaxKickPowerView.setValue(model.getMaxKickPower()/10);
    }

    @Override
    protected int getAttributeIconResId() {
        return R.mipmap.ic_power_s;
    }

    @Override
    protected int getTitleResId() {
        return R.string.performance_power;
    }
}
