/*
 * Holds an explosiveness card: a header with title, icon and score bar, plus four attribute rows
 * for acceleration, sharp count, jump count and jump height. The constructor configures the header
 * and uses the attribute type code to pick a night or light style for the background and rows.
 * initData pushes one ExplosivenessModel into the header bar and the rows.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;

public class ExplosivenessView extends ShinViewHolder {

    private ShinShareAttributeTopView mTopView;

    private ShinAttributeView mMaxAccelerationView;
    private ShinAttributeView mSharpCountView;
    private ShinAttributeView mJumpCountView;
    private ShinAttributeView mMaxJumpHeightView;

    private View mTopLine;
    private View mBottomLine;

    public void initData(ExplosivenessModel explosivenessModel) {
        // Score goes to the header bar, which clamps it to its maximum (100 unless changed).
        mTopView.setProcess(explosivenessModel.getScore());
        mMaxAccelerationView.setValue(explosivenessModel.getMaxAcceleration().floatValue());
        mSharpCountView.setValue(explosivenessModel.getSharpCount());
        mJumpCountView.setValue(explosivenessModel.getJumpCount());
        // Height above 2.0 shows 200. Otherwise it is scaled by 100 and truncated, e.g. 1.42
        // becomes 142.
        mMaxJumpHeightView.setValue(explosivenessModel.getMaxJumpHeight().doubleValue() > 2.0 ? 200 : (int)(explosivenessModel.getMaxJumpHeight().doubleValue() * 100));

    }

    /**
     * Type codes other than 0 or 1 apply neither style, so the background, rows and divider lines
     * keep their layout defaults.
     */
    public ExplosivenessView(Context context, View itemView, int attributeType) {
        super(context, itemView);
        mTopView = itemView.findViewById(R.id.layout_attribute_top);
        mTopView.setTitleResId(R.string.performance_explosiveness);
        mTopView.setIconResId(R.mipmap.ic_burst_s);
        // The header gets the same code, but it only changes its look for 1.
        mTopView.setAttributeType(attributeType);

        mMaxAccelerationView = itemView.findViewById(R.id.sav_explosiveness_maxAcceleration);
        mSharpCountView = itemView.findViewById(R.id.sav_dexterity_sharpCount);
        mJumpCountView = itemView.findViewById(R.id.sav_dexterity_jumpCount);
        mMaxJumpHeightView = itemView.findViewById(R.id.sav_dexterity_maxJumpHeight);

        mTopLine = itemView.findViewById(R.id.line_top_explosiveness);
        mBottomLine = itemView.findViewById(R.id.line_bottom_explosiveness);

        // 0: night style, 1: light style
        if (attributeType == 0) {
            configNightType();
        } else if (attributeType == 1) {
            configLightType();
        }
    }

    /**
     * Dark rounded background. The divider lines are not touched, so they keep their layout
     * visibility.
     */
    protected void configNightType() {
        itemView.setBackgroundResource(R.drawable.bg_radius8_1d1d35);
        mMaxAccelerationView.setAttributeType(ShinAttributeType.NIGHT);
        mSharpCountView.setAttributeType(ShinAttributeType.NIGHT);
        mJumpCountView.setAttributeType(ShinAttributeType.NIGHT);
        mMaxJumpHeightView.setAttributeType(ShinAttributeType.NIGHT);
    }

    /**
     * White background, light rows, and both divider lines are made visible.
     */
    protected void configLightType() {
        itemView.setBackgroundResource(R.drawable.bg_white);
        mMaxAccelerationView.setAttributeType(ShinAttributeType.LIGHT);
        mSharpCountView.setAttributeType(ShinAttributeType.LIGHT);
        mJumpCountView.setAttributeType(ShinAttributeType.LIGHT);
        mMaxJumpHeightView.setAttributeType(ShinAttributeType.LIGHT);
        mTopLine.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.VISIBLE);
    }
}
