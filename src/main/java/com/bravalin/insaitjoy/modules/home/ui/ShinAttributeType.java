/*
 * Defines three color schemes for the attribute view. Each one holds color resource ids for the
 * title, value and unit texts, and ShinAttributeView turns those ids into actual colors with
 * ContextCompat.getColor.
 */
package com.bravalin.insaitjoy.modules.home.ui;

import com.bravalin.JoyBasketball.R;

public enum ShinAttributeType {
    /**
     * 表盘正常样式
     */
    NORMAL(R.color.color_737780, R.color.color_CC1D1D35, R.color.color_CC1D1D35),
    /**
     * 表盘夜间模式
     */
    NIGHT(R.color.line_E1E4E8_50, R.color.line_E1E4E8, R.color.line_E1E4E8),
    /**
     * 标题 数值 单位
     */
    LIGHT(R.color.color_737780, R.color.line_2A2C49, R.color.line_2A2C49);

    public int mTitleColor;
    public int mValueColor;
    public int mUnitColor;

    ShinAttributeType(int titleColor, int valueColor, int unitColor) {
        mTitleColor = titleColor;
        mValueColor = valueColor;
        mUnitColor = unitColor;
    }
}
