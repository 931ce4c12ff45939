/*
 * Fills the balance card of the shared attribute layout. The parent constructor calls
 * getChildView, which inflates the card body and keeps the two foot views. initData writes the
 * values into those views. The night and light configuration methods switch both views together.
 * The icon and title come from the parent's resource hooks.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;
import com.bravalin.insaitjoy.widget.MyAttributeLayout;

/**
 * Balance card in the shared attribute layout: each foot's share of the load in percent.
 */
public class BalanceAttributeView extends MyAttributeLayout {
    /**
     * Assigned in getChildView, which runs inside the super constructor, so no initializers.
     */
    protected ShinAttributeView mLeftFootView;
    protected ShinAttributeView mRightFootView;

    public BalanceAttributeView(Context context) {
        this(context, null);
    }

    public BalanceAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BalanceAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getChildView() {
        // Inflated without a parent, so root layout params from the XML are not applied here.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_balance, null);
        mLeftFootView = childView.findViewById(R.id.sav_balance_left);
        mRightFootView = childView.findViewById(R.id.sav_balance_right);
        return childView;
    }

    public void initData(BalanceModel model) {
        // The ratios are fractions of 1, shown rounded in percent: 0.456 shows 46.
        mLeftFootView.setValue((int) Math.round(model.getLeftFootRatio() * 100));
        // Each foot is rounded on its own, so the two can sum to 101. For example, 0.125 and 0.875
        // show 13 and 88.
        mRightFootView.setValue((int) Math.round(model.getRightFootRatio() * 100));
    }

    @Override
    protected void configNightType() {
        // Both foot views always take the same theme.
        mLeftFootView.setAttributeType(ShinAttributeType.NIGHT);
        mRightFootView.setAttributeType(ShinAttributeType.NIGHT);
    }

    @Override
    protected void configLightType() {
        mLeftFootView.setAttributeType(ShinAttributeType.LIGHT);
        mRightFootView.setAttributeType(ShinAttributeType.LIGHT);
    }

    @Override
    protected int getAttributeIconResId() {
        return R.mipmap.shin_ic_leg;
    }

    @Override
    protected int getTitleResId() {
        return R.string.performance_balance;
    }
}
