/*
 * Binds a strength card in a list item. It shows maximum kick power and a score header, themed
 * once at construction. The constructor finds the value view, the header and the divider lines,
 * configures the header's title, icon and theme, then applies the night or light style. initData
 * writes the scaled kick power and the score.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;

public class StrengthView extends ShinViewHolder {
    private ShinAttributeView mMaxKickPowerView;
    private ShinShareAttributeTopView mTopView;
    private View mTopLine;
    private View mBottomLine;

    /**
     * The divider lines are looked up before the switch because configLightType makes them
     * visible.
     */
    public StrengthView(Context context, View itemView, int attributeType) {
        super(context, itemView);
        mMaxKickPowerView = (ShinAttributeView) itemView.findViewById(R.id.sav_strength_maxKickPower);

        mTopView = (ShinShareAttributeTopView) itemView.findViewById(R.id.layout_attribute_top);
        mTopView.setTitleResId(R.string.performance_power);
        mTopView.setIconResId(R.mipmap.ic_power_s);
        mTopView.setAttributeType(attributeType);
        mTopLine = itemView.findViewById(R.id.line_top_strength);
        mBottomLine = itemView.findViewById(R.id.line_bottom_strength);

        // 0 is night and 1 is light; any other value skips theming.
        switch (attributeType) {
            case 0:
                configNightType();
                break;
            case 1:
                configLightType();
                break;
        }
    }

    /**
     * Kick power is shown divided by 10, so 250 displays as 25. The score goes to the header.
     */
    public void initData(StrengthModel model) {
        mMaxKickPowerView.setValue(model.getMaxKickPower() / 10);
        mTopView.setProcess(model.getScore());
    }

    /**
     * Divider lines keep their layout visibility in the night theme.
     */
    protected void configNightType() {
        itemView.setBackgroundResource(R.drawable.bg_radius8_1d1d35);
        mMaxKickPowerView.setAttributeType(ShinAttributeType.NIGHT);
    }

    protected void configLightType() {
        itemView.setBackgroundResource(R.drawable.bg_white);
        mMaxKickPowerView.setAttributeType(ShinAttributeType.LIGHT);
        mTopLine.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.VISIBLE);
    }
}
