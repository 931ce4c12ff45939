/*
 * Fills a training-summary card with a record's time, duration, score level icon and text, beat
 * percentage and a five-axis radar chart. The constructor looks up every child view once and sets
 * the card's rounded dark background. setTitle defers the title and more-icon update to a posted
 * Runnable. initData either binds a ShinTrainModel or, for null, resets only the score and radar
 * to zero.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.common.ShinConstant;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.widget.RadarChartView;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class CompositeView extends ShinViewHolder {

    private TextView mTrainTimeTv;
    private TextView mDurationTv;
    private ImageView mScoreImg;
    private TextView mScoreTv;
    private RadarChartView mRadarChartView;
    private TextView mCompositeTitleTv;

    private TextView mBeatTv;

    private ImageView mMoreImgV;


    /**
     * Kept in a field rather than captured, so the posted Runnable shows whatever title was set
     * last by the time it runs.
     */
    private String mAttributeTitle;

    public CompositeView(Context context, View itemView) {
        super(context, itemView);
        mCompositeTitleTv = itemView.findViewById(R.id.tv_shin_composite_title);

        mRadarChartView = itemView.findViewById(R.id.chart_shin_composite);
        mTrainTimeTv = itemView.findViewById(R.id.tv_shin_composite_time);
        mDurationTv = itemView.findViewById(R.id.tv_shin_composite_duration);
        mScoreImg = itemView.findViewById(R.id.img_shin_composite_score);
        mScoreTv = itemView.findViewById(R.id.tv_shin_composite_score);
        mBeatTv = itemView.findViewById(R.id.tv_shin_composite_beat);
        mMoreImgV = itemView.findViewById(R.id.img_more);

        itemView.setBackgroundResource(R.drawable.bg_radius8_1d1d35);
    }

    /**
     * A null title, or a missing title view, skips the post entirely, so the old text and
     * more-icon visibility stay. new Handler() binds to the calling thread's Looper and throws if
     * that thread has none, so this must be called from a thread with a Looper, such as the main
     * thread.
     */
    public void setTitle(String title, boolean showMore) {
        this.mAttributeTitle = title;
        if (mAttributeTitle != null && mCompositeTitleTv != null) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mCompositeTitleTv.setText(mAttributeTitle);
                    mMoreImgV.setVisibility(showMore ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public void initData(ShinTrainModel item) {
        if (item != null) {
            // Duration is end minus start, in whatever unit the model's timestamps use, and is
            // formatted by TimeUtil.
            long trainDuration = item.getEndTime() - item.getStartTime();
            mDurationTv.setText(TimeUtil.stringToDuration(trainDuration));
            mTrainTimeTv.setText(TimeUtil.dateToStringByBirthday(item.getEndTime()));
            mScoreImg.setImageResource(ShinConstant.getScoreLevel(item.getScore()));
            // Score is shown after a slash, e.g. a score of 85 gives "/85".
            mScoreTv.setText(String.format("/%d", item.getScore()));

            float neckValueTemp = item.getBeat();
            mBeatTv.setVisibility(View.VISIBLE);
            // Beat is treated as a fraction: it is scaled by 100 and truncated, not rounded, so
            // 0.756 becomes "75%".
            String beat = String.valueOf((int) (neckValueTemp * 100) + "%");

            mBeatTv.setText(String.format(mContext.getResources().getString(R.string.performance_of_beat), beat));

            Performance performance = item.getPerformance();
            int explosivenessScore = performance.getExplosiveness().getScore();
            int speedScore = performance.getSpeed().getScore();
            int strengthScore = performance.getStrength().getScore();
            int balanceScore = performance.getBalance().getScore();
            int staminaScore = performance.getStamina().getScore();
            // The array order (explosiveness, speed, strength, balance, stamina) fixes which score
            // goes to which chart position.
            mRadarChartView.setRealData(new int[]{explosivenessScore, speedScore, strengthScore, balanceScore, staminaScore});
        } else {
            // For a null model, time, duration and beat text keep their previous values. Only the
            // score level, the "/0" text and an all-zero radar are reset.
            mScoreImg.setImageResource(ShinConstant.getScoreLevel(0));
            mScoreTv.setText("/0");
            mRadarChartView.setRealData(new int[]{0, 0, 0, 0, 0});
        }
    }
}
