/*
 * Binds a stamina card inside a list item, showing the same values and bars as the stamina
 * attribute layout but through a view holder over an existing itemView. The constructor finds
 * every child view, sets up the shared top header with the title, icon and theme, sets the bar
 * maximums and applies the theme once. setInitData then fills the values, the bars and the
 * header's score from a StaminaModel. The attribute type is not stored, so the theme cannot change
 * after construction.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.widget.MyProgressBar;

public class StaminaView extends ShinViewHolder {
    private MyProgressBar mRunningProBar;
    private MyProgressBar mHighSpeedProBar;
    private MyProgressBar mSprintProBar;

    private ShinAttributeView mDistanceView;
    private ShinAttributeView mStepsView;
    private ShinAttributeView mKColView;

    private TextView mDistanceTitleTv;
    private TextView mHighSpeedTitleTv;
    private TextView mSprintTitleTv;
    private View mTopLine;
    private View mBottomLine;

    /**
     * Maximum for all three bars, in the model's distance units.
     */
    private int MAX_DISTANCE = 1000 * 10;

    private ShinShareAttributeTopView mTopView;

    public StaminaView(Context context, View itemView, int attributeType) {
        super(context, itemView);
        // The header view shows the card's title and icon and receives the theme value directly;
        // it later shows the score.
        mTopView = (ShinShareAttributeTopView) itemView.findViewById(R.id.layout_attribute_top);
        mTopView.setTitleResId(R.string.performance_stamina);
        mTopView.setIconResId(R.mipmap.ic_stamina_s);
        mTopView.setAttributeType(attributeType);

        mRunningProBar = (MyProgressBar) itemView.findViewById(R.id.processBar_stamina_running);
        mHighSpeedProBar = (MyProgressBar) itemView.findViewById(R.id.processBar_stamina_highSpeed);
        mSprintProBar = (MyProgressBar) itemView.findViewById(R.id.processBar_stamina_sprint);

        mDistanceView = (ShinAttributeView) itemView.findViewById(R.id.sav_stamina_distance);
        mStepsView = (ShinAttributeView) itemView.findViewById(R.id.sav_stamina_steps);
        mKColView = (ShinAttributeView) itemView.findViewById(R.id.sav_stamina_kcal);

        mDistanceTitleTv = (TextView) itemView.findViewById(R.id.tv_stamina_running_title);
        mHighSpeedTitleTv = (TextView) itemView.findViewById(R.id.tv_stamina_high_speed_title);
        mSprintTitleTv = (TextView) itemView.findViewById(R.id.tv_stamina_sprint_title);
        mTopLine = itemView.findViewById(R.id.line_top_stamina);
        mBottomLine = itemView.findViewById(R.id.line_bottom_stamina);

        // Set before any data is bound, so setInitData always measures distances against 10000.
        mRunningProBar.setMax(MAX_DISTANCE);
        mHighSpeedProBar.setMax(MAX_DISTANCE);
        mSprintProBar.setMax(MAX_DISTANCE);
        // 0 gives the night theme and 1 the light theme; other values leave the background and
        // colors as the layout defines them.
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
     * Uses the same distance and fraction logic as the attribute layout, plus the header score.
     */
    public void setInitData(StaminaModel model) {
        mDistanceView.setValue(model.getSpeedInMPer());
        mStepsView.setValue(model.getSteps());
        mKColView.setValue(model.getEnergyConsumption());

        int runningDistance = model.getRunningDistance();
        int highSpeedRunningDistance = model.getHighSpeedRunningDistance();
        int sprintDistance = model.getSprintDistance();
        mRunningProBar.setProcess(model.getRunningDistance());
        // Zero or negative running distance would make the fractions Infinity or NaN, so both
        // sub-bars are reset to 0 instead.
        if (runningDistance > 0) {
            // Example: running 5000 and high speed 2000 give setSection(0.4f, 2000).
            mHighSpeedProBar.setSection((float) (highSpeedRunningDistance / (runningDistance * 1.0)), highSpeedRunningDistance);
            mSprintProBar.setSection((float) (sprintDistance / (runningDistance * 1.0)), sprintDistance);
        } else {
            mHighSpeedProBar.setProcess(0);
            mSprintProBar.setProcess(0);
        }
        // The score goes to the header, not to any of the three bars.
        mTopView.setProcess(model.getScore());
    }


    /**
     * Leaves the divider lines untouched, so their visibility stays whatever the layout sets.
     */
    protected void configNightType() {
        itemView.setBackgroundResource(R.drawable.bg_radius8_1d1d35);
        mDistanceView.setAttributeType(ShinAttributeType.NIGHT);
        mStepsView.setAttributeType(ShinAttributeType.NIGHT);
        mKColView.setAttributeType(ShinAttributeType.NIGHT);

        mDistanceTitleTv.setTextColor(ContextCompat.getColor(mContext, ShinAttributeType.NIGHT.mTitleColor));
        mHighSpeedTitleTv.setTextColor(ContextCompat.getColor(mContext, ShinAttributeType.NIGHT.mTitleColor));
        mSprintTitleTv.setTextColor(ContextCompat.getColor(mContext, ShinAttributeType.NIGHT.mTitleColor));
    }

    protected void configLightType() {
        itemView.setBackgroundResource(R.drawable.bg_white);
        mDistanceView.setAttributeType(ShinAttributeType.LIGHT);
        mStepsView.setAttributeType(ShinAttributeType.LIGHT);
        mKColView.setAttributeType(ShinAttributeType.LIGHT);

        mDistanceTitleTv.setTextColor(ContextCompat.getColor(mContext, ShinAttributeType.LIGHT.mTitleColor));
        mHighSpeedTitleTv.setTextColor(ContextCompat.getColor(mContext, ShinAttributeType.LIGHT.mTitleColor));
        mSprintTitleTv.setTextColor(ContextCompat.getColor(mContext, ShinAttributeType.LIGHT.mTitleColor));
        // Only the light theme makes the divider lines visible.
        mTopLine.setVisibility(View.VISIBLE);
        mBottomLine.setVisibility(View.VISIBLE);
    }
}
