/*
 * Renders a stamina panel as a custom attribute layout that picks a Chinese or English layout,
 * shows three numeric stamina values and three distance progress bars, and themes them dark or
 * light. The superclass is expected to call getChildView while it is being constructed, which
 * finds all child views and applies the theme. The constructor then sets the bar maximums.
 * setInitData fills in a StaminaModel afterwards.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.widget.MyAttributeLayout;
import com.bravalin.insaitjoy.widget.MyProgressBar;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

public class StaminaAttributeView extends MyAttributeLayout {
    protected MyProgressBar mRunningProBar;
    protected MyProgressBar mHighSpeedProBar;
    protected MyProgressBar mSprintProBar;

    protected ShinAttributeView mDistanceView;
    protected ShinAttributeView mStepsView;
    protected ShinAttributeView mKColView;

    protected TextView mDistanceTitleTv;
    protected TextView mHighSpeedTitleTv;
    protected TextView mSprintTitleTv;
    /**
     * Ceiling shared by all three progress bars, 10000 in the same units as the model's distances.
     * Its initializer runs only after the super constructor returns, so it already holds 10000
     * when the constructor body uses it.
     */
    protected int MAX_DISTANCE = 1000 * 10;

    public StaminaAttributeView(Context context) {
        this(context, null);
    }

    public StaminaAttributeView(Context context, AttributeSet attrs) {
        // Passes -1 as the default style attribute rather than 0.
        this(context, attrs, -1);
    }

    public StaminaAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Relies on getChildView having run inside the super constructor, since that is the only
        // place the bars are assigned. Because the bar fields have no initializers, Java keeps the
        // values written during the super constructor instead of resetting them to null.
        mRunningProBar.setMax(MAX_DISTANCE);
        mHighSpeedProBar.setMax(MAX_DISTANCE);
        mSprintProBar.setMax(MAX_DISTANCE);
    }

    @Override
    protected View getChildView() {
        int layoutId;
        // Only the layout file differs by locale; both must define the same view ids, or the casts
        // and lookups below fail.
        if (DeviceUtil.isChineseLocale()){
            layoutId = R.layout.shin_view_attribute_stamina;
        }else{
            layoutId = R.layout.shin_view_attribute_stamina_en;
        }
        // Inflated without a parent, so nothing is attached here and the root's XML layout
        // parameters are not applied. Attaching is left to whatever takes the returned view.
        View childView = LayoutInflater.from(getContext()).inflate(layoutId,null);
        mRunningProBar = (MyProgressBar) childView.findViewById(R.id.processBar_stamina_running);
        mHighSpeedProBar = (MyProgressBar) childView.findViewById(R.id.processBar_stamina_highSpeed);
        mSprintProBar = (MyProgressBar) childView.findViewById(R.id.processBar_stamina_sprint);
        mDistanceView = (ShinAttributeView) childView.findViewById(R.id.sav_stamina_distance);
        mStepsView = (ShinAttributeView) childView.findViewById(R.id.sav_stamina_steps);
        mKColView = (ShinAttributeView) childView.findViewById(R.id.sav_stamina_kcal);

        mDistanceTitleTv = (TextView) childView.findViewById(R.id.tv_stamina_running_title);
        mHighSpeedTitleTv = (TextView) childView.findViewById(R.id.tv_stamina_high_speed_title);
        mSprintTitleTv = (TextView) childView.findViewById(R.id.tv_stamina_sprint_title);
        // 0 selects the night theme and 1 the light theme; any other value leaves the children
        // with their layout defaults.
        switch (mAttributeType) {
            case 0:
                configNightType();
                break;
            case 1:
                configLightType();
                break;
        }
        return childView;
    }

    /**
     * The distance view shows the model's getSpeedInMPer value. The running bar shows the raw
     * running distance against MAX_DISTANCE. The other two bars show a fraction of the running
     * distance together with their own raw distance.
     */
    public void setInitData(StaminaModel model) {
        mDistanceView.setValue(model.getSpeedInMPer());
        mStepsView.setValue(model.getSteps());
        mKColView.setValue(model.getEnergyConsumption());

        int runningDistance = model.getRunningDistance();
        int highSpeedRunningDistance = model.getHighSpeedRunningDistance();
        int sprintDistance = model.getSprintDistance();
        mRunningProBar.setProcess(model.getRunningDistance());
        // Guards the division. With zero running distance the double division would yield Infinity
        // or NaN, so both sub-bars are set to 0 instead.
        if (runningDistance > 0) {
            // Fraction of running distance covered at high speed; for example, running 4000 and
            // high speed 1000 give setSection(0.25f, 1000).
            mHighSpeedProBar.setSection((float) (highSpeedRunningDistance / (runningDistance * 1.0)), highSpeedRunningDistance);
            mSprintProBar.setSection((float) (sprintDistance / (runningDistance * 1.0)), sprintDistance);
        } else {
            mHighSpeedProBar.setProcess(0);
            mSprintProBar.setProcess(0);
        }
    }

    @Override
    protected void configNightType() {
        // Uses the fields set in getChildView, so it must not run before that method.
        mDistanceView.setAttributeType(ShinAttributeType.NIGHT);
        mStepsView.setAttributeType(ShinAttributeType.NIGHT);
        mKColView.setAttributeType(ShinAttributeType.NIGHT);

        mDistanceTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NIGHT.mTitleColor));
        mHighSpeedTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NIGHT.mTitleColor));
        mSprintTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NIGHT.mTitleColor));
    }

    @Override
    protected void configLightType() {
        mDistanceView.setAttributeType(ShinAttributeType.LIGHT);
        mStepsView.setAttributeType(ShinAttributeType.LIGHT);
        mKColView.setAttributeType(ShinAttributeType.LIGHT);
        mDistanceTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.LIGHT.mTitleColor));
        mHighSpeedTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.LIGHT.mTitleColor));
        mSprintTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.LIGHT.mTitleColor));
    }

    @Override
    protected int getAttributeIconResId() {
        return R.mipmap.ic_stamina_s;
    }

    @Override
    protected int getTitleResId() {
        return R.string.performance_stamina;
    }
}
