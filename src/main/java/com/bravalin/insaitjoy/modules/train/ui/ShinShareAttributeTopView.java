/*
 * Header for an attribute card, showing a title, an icon, a progress bar with its numeric value
 * and a top line. Construction inflates the layout into this view, injects the annotated fields
 * with xUtils and sets the bar's maximum. setProcess clamps a value to that maximum before
 * updating both the bar and the text. setAttributeType switches to a compact light look only for
 * code 1.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.widget.IntervalProcessBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinShareAttributeTopView extends RelativeLayout {

    @ViewInject(R.id.tv_layout_title)
    protected TextView mTilteTv;
    @ViewInject(R.id.img_attribute_icon)
    protected ImageView mAttributeImg;
    @ViewInject(R.id.processBar_attribute_value)
    protected IntervalProcessBar mAttributeProcessBar;
    @ViewInject(R.id.tv_attribute_value)
    protected TextView mAttributeValueTv;
    @ViewInject(R.id.view_attribute_top_line)
    protected View mTopLineView;

    @ViewInject(R.id.layout_attribute_content)
    protected RelativeLayout mHeadLayout;

    /**
     * Defaults to 100. It is pushed to the bar in initView and replaced by setMaxValue.
     */
    protected int mMaxValue = 100;

    public ShinShareAttributeTopView(Context context) {
        this(context, null);
    }

    public ShinShareAttributeTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShinShareAttributeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        // attachToRoot is true, so the layout becomes this view's children. Injection must come
        // after this so the annotated ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.shin_view_attribute_top, this, true);
        x.view().inject(this);
        mAttributeProcessBar.setMax(mMaxValue);
    }

    public void setAttributeType(int attributeType) {
        // 1: light style, hides the value bar and shrinks the header
        if (attributeType == 1) {
            mAttributeProcessBar.setVisibility(View.GONE);
            mAttributeValueTv.setVisibility(View.GONE);
            mTopLineView.setVisibility(View.GONE);
            mTilteTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color_363636));
            // The header height is set to a dimension resource, converted to pixels and truncated
            // to int, by changing the existing layout params in place.
            mHeadLayout.getLayoutParams().height = (int)getResources().getDimension(R.dimen.shin_info_item_height);
        }
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        // Lowering the maximum does not re-clamp the value already shown. Only later setProcess
        // calls use the new limit.
        mAttributeProcessBar.setMax(mMaxValue);
    }

    public void setProcess(int process) {
        // Only the upper bound is enforced: with max 100, 130 shows as 100, while negative values
        // pass through unchanged.
        if (process > mMaxValue) {
            process = mMaxValue;
        }
        mAttributeProcessBar.setProcess(process);
        mAttributeValueTv.setText(String.valueOf(process));
    }

    public void setTitleResId(int resId) {
        // Both setters do nothing if injection left the target view null.
        if (mTilteTv != null)
            mTilteTv.setText(resId);
    }

    public void setIconResId(int resId) {
        if (mAttributeImg != null)
            mAttributeImg.setImageResource(resId);
    }
}
