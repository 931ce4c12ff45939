/*
 * Shows the latest training session as a vertical block: a start-date line, a duration line and a
 * comprehensive score view, all inflated from one layout. setSyncTrainData fills the two texts
 * through TimeUtil formatting and passes the whole model on to the score view.
 */
package com.bravalin.insaitjoy.modules.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.common.ShinComprehensiveScoreView;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.utils.TimeUtil;

/**
 * 同步数据
 */
public class ShinSyncDataView extends LinearLayout {
    /**
     * 综合评分组件
     */
    protected ShinComprehensiveScoreView mScoreView;
    /**
     * 时长
     */
    protected TextView mDurationTv;
    /**
     * 日期
     */
    protected TextView mDateTv;

    public ShinSyncDataView(Context context) {
        this(context, null);
    }

    public ShinSyncDataView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShinSyncDataView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP); // 默认顶部

        View syncView = LayoutInflater.from(context).inflate(R.layout.view_shin_data, this, true);
        mDurationTv = syncView.findViewById(R.id.tv_shin_home_duration);
        mDateTv = syncView.findViewById(R.id.tv_shin_home_date);
        mScoreView = syncView.findViewById(R.id.view_shin_comprehensive_score);
    }

    /**
     * 设置最新的训练数据
     */
    public void setSyncTrainData(ShinTrainModel trainModel) {
        // A null model is ignored, and the previous texts stay on screen.
        if (trainModel != null) {
            // 日期
            String dateStr = TimeUtil.dateToStringByBirthday(trainModel.getStartTime());
            String dayOfWeek = TimeUtil.getDayOfWeek(trainModel.getStartTime());
            String time = TimeUtil.timeToHHmm(trainModel.getStartTime());
            // Joins the three parts of the start time with " | ": the formatted date, the day of
            // the week and the hour-minute time, in that order.
            String dateTimeStr = dateStr + " | " + dayOfWeek + " | " + time;
            mDateTv.setText(dateTimeStr);
            // 时长
            String timeStr = TimeUtil.stringToDuration(trainModel.getDuration() * 1000L);
            String durationStr = String.format(getResources().getString(R.string.train_duration_unit), timeStr);
            mDurationTv.setText(durationStr);
            // 设置综合评分数据
            mScoreView.setComprehensiveScoreData(trainModel);
        }
    }
}
