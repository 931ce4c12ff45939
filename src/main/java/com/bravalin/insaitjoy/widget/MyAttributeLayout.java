/*
 * Builds a titled attribute block: a header with title, icon, segmented progress bar and value
 * text, with a child view below it supplied by getChildView. The protected getters are hooks that
 * subclasses override to supply the child, title and icon. setAttributeType can switch the header
 * to a light style and then calls configNightType or configLightType. setMaxValue and setProcess
 * pass values to the IntervalProcessBar and show the number as text.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.utils.DeviceUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 自定义体质表现效果子内容布局
 */

public class MyAttributeLayout extends LinearLayout {
    public MyAttributeLayout(Context context) {
        this(context,null);
    }

    public MyAttributeLayout(Context context,  AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyAttributeLayout(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @ViewInject(R.id.tv_layout_title)
    protected TextView mTilteTv;
    @ViewInject(R.id.img_attribute_icon)
    protected ImageView mAttributeImg;
    @ViewInject(R.id.layout_attribute_content)
    protected RelativeLayout mHeadLayout;
    @ViewInject(R.id.view_attribute_top_line)
    protected View mTopLineView;
    @ViewInject(R.id.processBar_attribute_value)
    protected IntervalProcessBar mAttributeProcessBar;
    @ViewInject(R.id.tv_attribute_value)
    protected TextView mAttributeValueTv;
    @ViewInject(R.id.layout_attribute_child)
    protected LinearLayout mChildLayout;
    protected View mContentView;
    /**
     * 属性分类类型：0 夜间模式，1 浅色模式（隐藏进度条和数值）
     */
    protected int mAttributeType;
    protected int mChildLayoutHeight;
    protected int mMaxValue;

    /**
     * Runs from the constructor, so overrides of getChildView, getTitleResId and
     * getAttributeIconResId run before a subclass's own field initializers. mChildLayout is looked
     * up by hand because injection happens only after the child is added. getChildView is called
     * twice, so the null check and the added view come from separate inflations.
     */
    protected void initView(Context context, AttributeSet attrs) {

        setOrientation(LinearLayout.VERTICAL);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_layout, this, true);
        if (getChildView() != null) {
            mChildLayout = mContentView.findViewById(R.id.layout_attribute_child);
            mChildLayout.addView(getChildView());
            mChildLayoutHeight = ViewAnimUtils.getLayoutHeight(mChildLayout);
        }
        x.view().inject(this);
        mTilteTv.setText(getTitleResId());
        mAttributeImg.setImageResource(getAttributeIconResId());
    }

    public void setAttributeType(int attributeType) {
        mAttributeType = attributeType;
        // Only type 1 changes the header here; 0 only reaches configNightType, and other values
        // change nothing.
        if (attributeType == 1) {
            mAttributeProcessBar.setVisibility(GONE);
            mAttributeValueTv.setVisibility(GONE);
            mTopLineView.setVisibility(GONE);
            mTilteTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_363636));
            mHeadLayout.getLayoutParams().height = (int) getResources().getDimension(R.dimen.shin_info_item_height);
        }
        switch (mAttributeType) {
            case 0:
                configNightType();
                break;
            case 1:
                configLightType();
                break;
        }
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        mAttributeProcessBar.setMax(maxValue);
    }

    public void setProcess(int process) {
        // Clamped to mMaxValue, which is 0 until setMaxValue runs, so call that first. The text
        // shows the clamped value.
        if (process > mMaxValue) {
            process = mMaxValue;
        }
        mAttributeProcessBar.setProcess(process);
        mAttributeValueTv.setText(String.valueOf(process));
    }

    protected View getChildView() {
        // Default child: a stamina layout chosen by locale, with its MyProgressBar fixed at 60 of
        // 100.
        int layoutId = DeviceUtil.isChineseLocale() ? R.layout.shin_view_attribute_stamina : R.layout.shin_view_attribute_stamina_en;
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        MyProgressBar runningProgress = view.findViewById(R.id.processBar_stamina_running);
        runningProgress.setMax(100f);
        runningProgress.setProcess(60f);
        return view;
    }

    protected int getAttributeIconResId() {
        return -1;
    }

    protected int getTitleResId() {
        return R.string.performance_stamina;
    }

    protected void configNightType() {

    }

    protected void configLightType() {

    }
}
