/*
 * A ShinViewHolder version of the speed card for lists. The constructor finds the gauge pointer,
 * three value views, a title header and two divider lines in itemView and styles them once for
 * night or light. initData then fills them from a SpeedModel. Unlike SpeedAttributeView, it also
 * sets the header's progress from the model's score and colours the item background.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;

public class SpeedView extends ShinViewHolder {

    /**
     * Full scale of the gauge in metres per second, the same as SpeedAttributeView.
     */
    protected int MAX_SPEED = 10;

    private ImageView mSpeedValueImg;

    private ShinAttributeView mSpeedValueView;
    private ShinAttributeView mHighCountView;
    private ShinAttributeView mSprintCountView;

    private ShinShareAttributeTopView mTopView;
    private View mTopLine;
    private View mBottomLine;

    public SpeedView(Context context, View itemView, int attributeType) {
        super(context, itemView);
        mSpeedValueImg = itemView.findViewById(R.id.img_speed_value);
        mSpeedValueView = itemView.findViewById(R.id.sav_speed_max_count);
        mHighCountView = itemView.findViewById(R.id.sav_speed_high_count);
        mSprintCountView = itemView.findViewById(R.id.sav_speed_sprint_count);

        mTopView = itemView.findViewById(R.id.layout_attribute_top);
        mTopView.setTitleResId(R.string.performance_speed);
        mTopView.setIconResId(R.mipmap.shin_ic_speed);
        // The header gets the same style code as the rest of the card, so its look matches the
        // body.
        mTopView.setAttributeType(attributeType);

        mTopLine = itemView.findViewById(R.id.line_top_speed);
        mBottomLine = itemView.findViewById(R.id.line_bottom_speed);

        // 0: night style, 1: light style
        switch (attributeType) {
            // The style is set once at construction, so a holder cannot switch type later. Values
            // other than 0 or 1 keep the layout's defaults.
            case 0:
                configNightType();
                break;
            case 1:
                configLightType();
                break;
        }
    }

    public void initData(SpeedModel speedModel) {
        // The score drives the header's progress bar, separately from the max-speed gauge.
        mTopView.setProcess(speedModel.getScore());
        mHighCountView.setValue(speedModel.getHighSpeedRunningCount());
        mSprintCountView.setValue(speedModel.getSprintCount());

        setSpeedValueRotation(speedModel.getMaxSpeed());
    }

    /**
     * Same conversion as SpeedAttributeView: km/h to m/s, clamped to MAX_SPEED, then spread over
     * 240 degrees starting at -120. For example, 27 km/h is 7.5 m/s, and 7.5 * 24 = 180 gives a
     * rotation of 60.
     */
    private void setSpeedValueRotation(int maxSpeedKmh) {
        float maxSpeedMs = (float) (maxSpeedKmh * 1000 / 3600.0);
        if (maxSpeedMs > MAX_SPEED) {
            maxSpeedMs = MAX_SPEED;
        }
        mSpeedValueView.setValue(maxSpeedMs);
        float process = maxSpeedMs * 240f / MAX_SPEED;
        int rotation = (int) (process - 120f);
        mSpeedValueImg.setRotation(rotation);
    }

    /**
     * Night style leaves the divider lines alone, so they keep the visibility set in the layout;
     * only light style makes them visible.
     */
    protected void configNightType() {
        itemView.setBackgroundResource(R.drawable.bg_radius8_1d1d35);
        mSpeedValueView.setAttributeType(ShinAttributeType.NIGHT);
        mHighCountView.setAttributeType(ShinAttributeType.NIGHT);
        mSprintCountView.setAttributeType(ShinAttributeType.NIGHT);
        mSpeedValueImg.setImageResource(R.mipmap.shin_ic_pointer);
    }

    protected void configLightType() {
        itemView.setBackgroundResource(R.drawable.bg_white);
        mSpeedValueView.setAttributeType(ShinAttributeType.LIGHT);
        mHighCountView.setAttributeType(ShinAttributeType.LIGHT);
        mSprintCountView.setAttributeType(ShinAttributeType.LIGHT);
        mSpeedValueImg.setImageResource(R.mipmap.shin_ic_pointer_light);
        mTopLine.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.VISIBLE);
    }

}
