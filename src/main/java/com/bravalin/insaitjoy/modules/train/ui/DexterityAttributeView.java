/*
 * Supplies the agility section of an attribute layout: its title string, icon and an inflated
 * child layout. It also fills three text fields with sharp count, jump count and maximum jump
 * height. The text fields are marked for xUtils view injection by id, so they must be injected
 * from the inflated layout before initData is called.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.train.entity.DexterityModel;
import com.bravalin.insaitjoy.widget.MyAttributeLayout;

import org.xutils.view.annotation.ViewInject;

public class DexterityAttributeView extends MyAttributeLayout {

    @ViewInject(R.id.tv_dexterity_sharpCount)
    protected TextView mSharpCountTv;
    @ViewInject(R.id.tv_dexterity_jumpCount)
    protected TextView mJumpCountTv;
    @ViewInject(R.id.tv_dexterity_maxJumpHeight)
    protected TextView mMaxJupHeightTv;

    public DexterityAttributeView(Context context) {
        super(context);
    }

    public DexterityAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DexterityAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTitleResId() {
        return R.string.performance_agility;
    }

    @Override
    protected int getAttributeIconResId() {
        return R.mipmap.shin_ic_agile;
    }

    @Override
    protected View getChildView() {
        // Inflated with no parent, so the root element's layout params are not applied at this
        // point.
        return LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_dexterity, null);
    }

    /**
     * The model and its max jump height must be non-null, because the height is unboxed with
     * doubleValue. The counts are shown as plain integers.
     */
    public void initData(DexterityModel dexterityModel) {
        mSharpCountTv.setText(String.valueOf(dexterityModel.getSharpCount()));
        mJumpCountTv.setText(String.valueOf(dexterityModel.getJumpCount()));
        // Jump height in metres shown in centimetres, capped at 200
        mMaxJupHeightTv.setText(String.valueOf(dexterityModel.getMaxJumpHeight().doubleValue() > 2.0 ? 200 : (int)(dexterityModel.getMaxJumpHeight().doubleValue() * 100)));
    }
}
