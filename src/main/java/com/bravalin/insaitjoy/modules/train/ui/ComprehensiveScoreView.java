/*
 * Shows an overall score level with its text, a beat percentage and five attribute rows for one
 * training model. The constructor finds all views and sets the five rows to the NORMAL style.
 * initData does nothing for a null model. Otherwise it picks a locale-dependent weight for the
 * explosiveness row and fills the score and beat. It updates the rows only when the model carries
 * performance data.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.common.ShinConstant;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

public class ComprehensiveScoreView extends ShinViewHolder {
    private ImageView mRankImgV;
    private TextView mRankScoreTv;

    private LinearLayout mBeatLayout;

    private ShinAttributeView mStaminaView;
    private ShinAttributeView mBalanceView;
    private ShinAttributeView mExplosivenessView;
    private ShinAttributeView mSpeedView;
    /**
     * Named for power, but it is filled with the strength score.
     */
    private ShinAttributeView mPowerView;
    private TextView mBeatTv;

    public ComprehensiveScoreView(Context context, View itemView) {
        super(context, itemView);
        mRankImgV = itemView.findViewById(R.id.img_shin_home_rank);
        mRankScoreTv = itemView.findViewById(R.id.tv_shin_home_rank_score);

        mBeatLayout = itemView.findViewById(R.id.layout_shin_home_beat);

        mBeatTv = itemView.findViewById(R.id.tv_shin_home_performance_beat);

        mStaminaView = itemView.findViewById(R.id.shin_home_stamina);
        mBalanceView = itemView.findViewById(R.id.shin_home_balance);
        mExplosivenessView = itemView.findViewById(R.id.shin_home_explosiveness);
        mSpeedView = itemView.findViewById(R.id.shin_home_speed);
        mPowerView = itemView.findViewById(R.id.shin_home_power);

        mStaminaView.setAttributeType(ShinAttributeType.NORMAL);
        mBalanceView.setAttributeType(ShinAttributeType.NORMAL);
        mExplosivenessView.setAttributeType(ShinAttributeType.NORMAL);
        mSpeedView.setAttributeType(ShinAttributeType.NORMAL);
        mPowerView.setAttributeType(ShinAttributeType.NORMAL);
    }

    public void initData(ShinTrainModel item) {
        if (item != null) {
            // The explosiveness row gets weight 0.2 under a Chinese locale and 0.25 otherwise, and
            // this is reapplied on every bind.
            if (DeviceUtil.isChineseLocale()) {
                mExplosivenessView.setWeightSum(0.2f);
            }else {
                mExplosivenessView.setWeightSum(0.25f);
            }
            mRankImgV.setImageResource(ShinConstant.getScoreLevel(item.getScore()));
            // Formatted with %s, which for an integer score gives the same "/85" text as %d would.
            mRankScoreTv.setText(String.format("/%s", item.getScore()));

            // The beat layout is made visible on each bind and is never hidden here. The
            // percentage truncates like the composite card, so 0.5 becomes "50%".
            mBeatLayout.setVisibility(View.VISIBLE);
            float neckValueTemp = item.getBeat();
            String beat = String.valueOf((int) (neckValueTemp * 100) + "%");
            mBeatTv.setText(String.format(mContext.getResources().getString(R.string.performance_of_beat), beat));

            Performance performance = item.getPerformance();
            // With no performance data, the five rows keep whatever values they showed before.
            if (performance != null) {
                mStaminaView.setValue(performance.getStamina().getScore());
                mBalanceView.setValue(performance.getBalance().getScore());
                mExplosivenessView.setValue(performance.getExplosiveness().getScore());
                mSpeedView.setValue(performance.getSpeed().getScore());
                mPowerView.setValue(performance.getStrength().getScore());
            }
        }
    }
}
