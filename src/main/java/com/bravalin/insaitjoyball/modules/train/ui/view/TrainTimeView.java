/*
 * Small frame view that inflates view_train_time and shows one text value in it; createTimeView
 * builds one at a margin offset, and setValue replaces the shown text exactly as given.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

/**
 * 显示时间数值
 */

public class TrainTimeView extends FrameLayout {

    /**
     * Public, so callers can style or read the text view directly; this class writes to it only
     * through setValue.
     */
    public TextView mValueView;

    private void initialize(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_train_time, this);
        mValueView = findViewById(R.id.traintimeview_value);
    }

    /**
     * left and top are dp values that ScreenUtil.dip2px turns into pixel margins; width and height
     * wrap the content.
     */
    public static TrainTimeView createTimeView(Context context,int left, int top){
        TrainTimeView view = new TrainTimeView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtil.dip2px(context,left);
        layoutParams.topMargin = ScreenUtil.dip2px(context,top);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void setValue(String value) {
        mValueView.setText(value);
    }

    public TrainTimeView(Context context) {
        super(context);
        initialize(context);
    }

    public TrainTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TrainTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }


}
