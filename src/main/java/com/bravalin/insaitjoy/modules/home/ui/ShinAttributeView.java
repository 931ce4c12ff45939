/*
 * Builds a vertical compound view that shows a title, a number and a unit, with its children
 * inflated from a layout and looked up in the constructor. XML attributes supply the title and
 * unit text, whether the value block stays centered, and an integer type. After construction,
 * setAttributeType recolors the three texts from a ShinAttributeType constant, and for NIGHT and
 * LIGHT it also sets a top margin on the value block. The setValue overloads write a number into
 * the value text.
 */
package com.bravalin.insaitjoy.modules.home.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravalin.insaitjoyball.R;

public class ShinAttributeView extends LinearLayout {

    protected TextView mTitleTv;
    protected TextView mValueTv;
    protected TextView mUnitTv;
    protected LinearLayout mValueLayout;

    private String mAttributeTitle;
    private String mUnitTitle;
    private boolean mAlignmentCenter;
    private boolean mIsPerformance;

    protected int mType;

    public ShinAttributeView(Context context) {
        this(context, null);
    }

    public ShinAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ShinAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 自定义参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShinAttributeView);
        if (typedArray != null) {
            mAttributeTitle = typedArray.getString(1);
            mUnitTitle = typedArray.getString(3);
            mAlignmentCenter = typedArray.getBoolean(0, true);
            mType = typedArray.getInt(2, 0);
            typedArray.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);
        // These are the defaults for instances made in code; adding the view to a parent with its
        // own layout params replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.TOP);
        // 加载布局界面
        View view = LayoutInflater.from(context).inflate(com.bravalin.JoyBasketball.R.layout.view_shin_attribute, this, true);
        mTitleTv = view.findViewById(com.bravalin.JoyBasketball.R.id.tv_attribute_view_title);
        mValueTv = view.findViewById(com.bravalin.JoyBasketball.R.id.tv_attribute_view_value);
        mUnitTv = view.findViewById(com.bravalin.JoyBasketball.R.id.tv_attribute_view_unit);
        mValueLayout = view.findViewById(com.bravalin.JoyBasketball.R.id.layout_attribute_view_value);
        // 属性 Title
        if (mAttributeTitle != null) {
            mTitleTv.setText(mAttributeTitle);
        }
        // 单位 Title
        if (mUnitTitle != null) {
            mUnitTv.setText(mUnitTitle);
        }
        // 文本布局
        if (!mAlignmentCenter) {
            mValueLayout.setGravity(Gravity.LEFT);
            mTitleTv.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        }
    }

    /**
     * 设置表盘切换主题
     */
    public void setAttributeType(ShinAttributeType attributeType) {
        // A null argument throws NullPointerException at the switch. Only NIGHT and LIGHT touch
        // the value block's margin, so switching from either back to NORMAL keeps the 4dp top
        // margin.
        switch (attributeType) {
            case NORMAL:
                mTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NORMAL.mTitleColor));
                mValueTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NORMAL.mValueColor));
                mUnitTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NORMAL.mUnitColor));
                break;
            case NIGHT:
                mTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NIGHT.mTitleColor));
                mValueTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NIGHT.mValueColor));
                mUnitTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.NIGHT.mUnitColor));
                // 修改 value 布局的顶部间距
                ViewGroup.MarginLayoutParams nLayoutParams = (ViewGroup.MarginLayoutParams) mValueLayout.getLayoutParams();
                int size4DP = (int) getResources().getDimension(com.bravalin.JoyBasketball.R.dimen.size__4dp);
                nLayoutParams.setMargins(0, size4DP, 0, 0); // Top 间距
                mValueLayout.setLayoutParams(nLayoutParams);
                break;
            case LIGHT:
                mTitleTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.LIGHT.mTitleColor));
                mValueTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.LIGHT.mValueColor));
                mUnitTv.setTextColor(ContextCompat.getColor(getContext(), ShinAttributeType.LIGHT.mUnitColor));
                // 修改 value 布局的间距
                ViewGroup.MarginLayoutParams lightLayoutParams = (ViewGroup.MarginLayoutParams) mValueLayout.getLayoutParams();
                int tempSize = (int) getResources().getDimension(com.bravalin.JoyBasketball.R.dimen.size__4dp);
                lightLayoutParams.setMargins(0, tempSize, 0, 0); // Top 间距
                mValueLayout.setLayoutParams(lightLayoutParams);
                break;
        }
    }

    /**
     * 设置参数
     */
    public void setValue(int value) {
        // Writes the decimal form, e.g. 15 becomes "15"; both branches give the same text for
        // zero.
        if (value == 0) {
            mValueTv.setText("0");
        } else {
            mValueTv.setText(String.valueOf(value));
        }
    }

    /**
     * 设置参数
     */
    public void setValue(float floatValue) {
        // Zero, including -0.0f, shows as "0" rather than "0.0". Other values are rounded to one
        // decimal place, e.g. 3.46f shows "3.5".
        if (floatValue == 0) {
            mValueTv.setText("0");
        } else {
            mValueTv.setText(String.format("%.1f", floatValue));
        }
    }

}
