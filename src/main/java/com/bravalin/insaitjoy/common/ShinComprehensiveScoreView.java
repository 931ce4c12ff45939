/*
 * A vertical layout that inflates a score card and fills it from a training model: a grade badge
 * with the overall score, a "beat X% of players" line, and five attribute bars. The constructor
 * builds and looks up every child and sets each bar to the NORMAL attribute type. Values appear
 * only once setComprehensiveScoreData is called, and a null model leaves the card unchanged.
 */
package com.bravalin.insaitjoy.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeType;
import com.bravalin.insaitjoy.modules.home.ui.ShinAttributeView;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

import org.xutils.x;

public class ShinComprehensiveScoreView extends LinearLayout {
    protected ImageView mRankImgV;
    protected TextView mRankScoreTv;
    protected LinearLayout mBeatLayout;
    protected TextView mBeatTv;
    protected ShinAttributeView mStaminaView;
    protected ShinAttributeView mBalanceView;
    protected ShinAttributeView mExplosivenessView;
    protected ShinAttributeView mSpeedView;

    protected ShinAttributeView mPowerView;

    public ShinComprehensiveScoreView(Context context) {
        this(context, null);
    }

    public ShinComprehensiveScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShinComprehensiveScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Each call to the shorter constructors goes through this one, so inflation and lookups
        // happen once whichever constructor is used.
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below search those children.
        View view = inflater.inflate(R.layout.shin_view_comprehensive_score, this, true);

        mRankImgV = view.findViewById(R.id.img_shin_home_rank);
        mRankScoreTv = view.findViewById(R.id.tv_shin_home_rank_score);
        mBeatLayout = view.findViewById(R.id.layout_shin_home_beat);
        mBeatTv = view.findViewById(R.id.tv_shin_home_performance_beat);
        mStaminaView = view.findViewById(R.id.shin_home_stamina);
        mStaminaView.setAttributeType(ShinAttributeType.NORMAL);

        mBalanceView = view.findViewById(R.id.shin_home_balance);
        mBalanceView.setAttributeType(ShinAttributeType.NORMAL);

        mExplosivenessView = view.findViewById(R.id.shin_home_explosiveness);
        mExplosivenessView.setAttributeType(ShinAttributeType.NORMAL);
        mSpeedView = view.findViewById(R.id.shin_home_speed);
        mSpeedView.setAttributeType(ShinAttributeType.NORMAL);

        mPowerView = view.findViewById(R.id.shin_home_power);
        mPowerView.setAttributeType(ShinAttributeType.NORMAL);


        // Runs xUtils view injection on this view after the fields have already been assigned by
        // findViewById.
        x.view().inject(this);
    }

    public void setComprehensiveScoreData(ShinTrainModel trainModel) {
        if (trainModel != null) {
            // Only the explosiveness bar gets a locale-dependent weight sum: 0.2 for a Chinese
            // locale, 0.25 otherwise.
            if(DeviceUtil.isChineseLocale()) {
                mExplosivenessView.setWeightSum(0.2f);
            }else{
                mExplosivenessView.setWeightSum(0.25f);
            }

            //综合
            mRankImgV.setImageResource(ShinConstant.getScoreLevel(trainModel.getScore()));
            // The badge comes from the grade bands in ShinConstant.getScoreLevel, and the text is
            // a slash plus the integer score, so a score of 87 shows an A badge and "/87".
            mRankScoreTv.setText(String.format("/%s", (int) trainModel.getScore()));

            //打败xx%玩家
            mBeatLayout.setVisibility(VISIBLE);
            // The beat value is scaled by 100 and truncated, so 0.734 becomes 73.4, then 73, then
            // "73%".
            String percent = (int) (trainModel.getBeat() * 100) + "%";
            // The resource string supplies the surrounding sentence, and its single %s slot
            // receives the percent text.
            mBeatTv.setText(String.format(getResources().getString(R.string.performance_of_beat), percent));

            Performance performance = trainModel.getPerformance();
            // Only the Performance itself is null-checked; each of its five sub-scores is read
            // directly and must be present. If performance is null, the bars keep whatever values
            // they showed before.
            if (performance != null) {
                //耐力
                mStaminaView.setValue(performance.getStamina().getScore());
                //平衡
                mBalanceView.setValue(performance.getBalance().getScore());
                //爆发
                mExplosivenessView.setValue(performance.getExplosiveness().getScore());
                //速度
                mSpeedView.setValue(performance.getSpeed().getScore());
                //力量
                mPowerView.setValue(performance.getStrength().getScore());
            }
        }
    }
}
