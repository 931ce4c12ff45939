/*
 * Small frame view that inflates view_train_count and exposes its title and value TextViews as
 * public fields for callers to fill. createCountView builds one positioned by margins, and
 * setIntValue writes a whole number into the value field.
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
 * 显示标题和数值
 */

public class TrainCountView extends FrameLayout {

    public TextView mTitleView;
    public TextView mValueView;

    private void initialize(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_train_count, this);

        mTitleView = findViewById(R.id.trainvalueview_title);
        mValueView = findViewById(R.id.trainvalueview_value);
    }

    /**
     * left and top are in dp and become pixel margins through ScreenUtil.dip2px; the view wraps
     * its content, so it sits at that offset from the parent's top-left corner.
     */
    public static TrainCountView createCountView(Context context,int left, int top){
        TrainCountView view = new TrainCountView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtil.dip2px(context,left);
        layoutParams.topMargin = ScreenUtil.dip2px(context,top);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void setIntValue(int value) {
        // %d formats with the default locale, so the digits follow the device's locale settings.
        mValueView.setText(String.format("%d", value));
    }

    public TrainCountView(Context context) {
        super(context);
        initialize(context);
    }

    public TrainCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public TrainCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }
}
