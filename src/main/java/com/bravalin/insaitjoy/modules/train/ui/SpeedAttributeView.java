/*
 * Shows speed results inside the MyAttributeLayout frame: a gauge pointer for top speed plus
 * counts of high-speed runs and sprints. getChildView builds the content and caches its four child
 * views, which initData needs, so it must run first. initData fills in the counts, applies the
 * night or light style chosen by mAttributeType, then rotates the pointer. The icon and title come
 * from the two resource-id overrides.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;
import com.bravalin.insaitjoy.widget.MyAttributeLayout;

public class SpeedAttributeView extends MyAttributeLayout {

    /**
     * Full scale of the gauge in metres per second; faster speeds are clamped to it.
     */
    protected int MAX_SPEED = 10;

    protected ImageView mSpeedValueImg;

    protected ShinAttributeView mSpeedValueView;
    protected ShinAttributeView mHighCountView;
    protected ShinAttributeView mSprintCountView;

    public SpeedAttributeView(Context context) {
        super(context);
    }

    public SpeedAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getChildView() {
        // Inflated with no parent, so the root's XML layout params are not applied at this point.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_speed, null);

        mSpeedValueImg = view.findViewById(R.id.img_speed_value);
        mSpeedValueView = view.findViewById(R.id.sav_speed_max_count);
        mHighCountView = view.findViewById(R.id.sav_speed_high_count);
        mSprintCountView = view.findViewById(R.id.sav_speed_sprint_count);

        return view;
    }

    public void initData(SpeedModel speedModel) {
        mHighCountView.setValue(speedModel.getHighSpeedRunningCount());
        mSprintCountView.setValue(speedModel.getSprintCount());

        // 0: night style, 1: light style
        switch (mAttributeType) {
            // mAttributeType values other than 0 and 1 match no case, so no style is applied and
            // the layout's defaults stay.
            case 0:
                configNightType();
                break;
            case 1:
                configLightType();
                break;
        }

        setSpeedValueRotation(speedModel.getMaxSpeed());
    }

    public void setSpeedValueRotation(int maxSpeedKmh) {
        // Converts km/h to m/s. The int product is computed before dividing by a double; for
        // example, 36 km/h gives 36000 / 3600.0 = 10.0 m/s.
        float maxSpeedMs = (float) (maxSpeedKmh * 1000 / 3600.0);
        if (maxSpeedMs > MAX_SPEED) {
            maxSpeedMs = MAX_SPEED;
        }
        mSpeedValueView.setValue(maxSpeedMs);
        // Maps 0 to MAX_SPEED onto a 240-degree sweep centred on zero: 0 m/s gives -120, 5 m/s
        // gives 0, 10 m/s or more gives +120. Negative input is not clamped and rotates past -120.
        float process = maxSpeedMs * 240f / MAX_SPEED;
        // The cast truncates toward zero. For example, 13 km/h is about 3.611 m/s, times 24 is
        // about 86.67, minus 120 is about -33.33, which becomes -33.
        int rotation = (int) (process - 120f);
        mSpeedValueImg.setRotation(rotation);
    }

    @Override
    protected void configNightType() {
        mSpeedValueView.setAttributeType(ShinAttributeType.NIGHT);
        mHighCountView.setAttributeType(ShinAttributeType.NIGHT);
        mSprintCountView.setAttributeType(ShinAttributeType.NIGHT);
        mSpeedValueImg.setImageResource(R.mipmap.shin_ic_pointer);
    }

    @Override
    protected void configLightType() {
        mSpeedValueView.setAttributeType(ShinAttributeType.LIGHT);
        mHighCountView.setAttributeType(ShinAttributeType.LIGHT);
        mSprintCountView.setAttributeType(ShinAttributeType.LIGHT);
        mSpeedValueImg.setImageResource(R.mipmap.shin_ic_pointer_light);
    }

    @Override
    protected int getAttributeIconResId() {
        return R.mipmap.shin_ic_speed;
    }

    @Override
    protected int getTitleResId() {
        return R.string.performance_speed;
    }
}
