/*
 * A vertical layout that compares one measure head to head, with two progress bars and two value
 * texts under a title taken from an XML attribute. The constructor inflates the layout into this
 * view and lets xUtils fill the annotated fields, so those fields are usable only once
 * construction is done. setMaxValue supplies the unit text. An initData overload then sizes both
 * bars against the sum of the two values, so each fill shows that side's share.
 */
package com.bravalin.insaitjoy.modules.rank.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.widget.ArcRectProgressBar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PkSectionView extends LinearLayout {

    /**
     * Each initData call overwrites this with value1 + value2, so a value set through setMaxValue
     * lasts only until the next initData.
     */
    protected float mMaxValue;

    protected String mUnitStr;

    @ViewInject(R.id.bar_pk_process1)
    protected ArcRectProgressBar mValue1ProcessBar;
    @ViewInject(R.id.bar_pk_process2)
    protected ArcRectProgressBar mValue2ProcessBar;

    @ViewInject(R.id.tv_pk_value1)
    protected TextView mValue1Tv;
    @ViewInject(R.id.tv_pk_value2)
    protected TextView mValue2Tv;

    @ViewInject(R.id.tv_pk_name)
    protected TextView mTitleTv;

    public PkSectionView(Context context) {
        this(context, null);
    }

    public PkSectionView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PkSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the PkSectionView styleable is read as the title's string resource. A result
        // of -1 means no title was given, and the layout's own text stays.
        TypedArray a = context.obtainStyledAttributes(attrs, com.bravalin.insaitjoyball.R.styleable.PkSectionView);
        int titleRid = -1;
        if(a != null) {
            titleRid = a.getResourceId(0, -1);
            a.recycle();
        }
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // attachToRoot is true, so the inflated content becomes children of this view, the
        // returned v is this view itself, and injection searches its whole tree.
        View v = LayoutInflater.from(context).inflate(R.layout.shin_view_section_pk_layout, this,true);
        x.view().inject(v);

        if(titleRid != -1) {
            mTitleTv.setText(titleRid);
        }


    }

    /**
     * Call this before initData. Both initData overloads append the unit stored here, while they
     * replace the maximum set here.
     */
    public void setMaxValue(float maxValue, String unitStr) {
        this.mMaxValue = maxValue;
        this.mValue1ProcessBar.setMax(mMaxValue);
        this.mValue2ProcessBar.setMax(mMaxValue);

        this.mUnitStr = unitStr;
    }

    /**
     * Example: value1 3.5 and value2 1.5 give a maximum of 5, bars filled to 70% and 30%, and
     * texts "3.5" and "1.5", or "3.5km" and "1.5km" with the unit "km".
     */
    public void initData(float value1, float value2) {
        float countValue = value1 + value2;
        this.mMaxValue = countValue;

        mValue1ProcessBar.setMax(countValue);
        mValue2ProcessBar.setMax(countValue);

        // A value can exceed the sum only when the other value is negative. For example, 5 and -2
        // give a sum of 3, so value1 is shown and drawn as 3.
        if(value1 > countValue) {
            value1 = countValue;
        }

        if(value2 > countValue) {
            value2 = countValue;
        }

        if(!TextUtils.isEmpty(mUnitStr)) {
            // String.format uses the default locale, so the decimal separator follows the device
            // language.
            this.mValue1Tv.setText(String.format("%.1f%s", value1, mUnitStr));
            this.mValue2Tv.setText(String.format("%.1f%s", value2, mUnitStr));
        } else {
            this.mValue1Tv.setText(String.format("%.1f", value1));
            this.mValue2Tv.setText(String.format("%.1f", value2));
        }

        mValue1ProcessBar.setProcess(value1);
        mValue2ProcessBar.setProcess(value2);
    }

    /**
     * Integer variant with the same sizing and clamping, but it shows whole numbers. For example,
     * 7 and 3 give a maximum of 10 and the texts "7" and "3".
     */
    public void initData(int value1, int value2) {
        int countValue = value1 + value2;
        this.mMaxValue = countValue;

        mValue1ProcessBar.setMax(countValue);
        mValue2ProcessBar.setMax(countValue);

        if(value1 > countValue) {
            value1 = countValue;
        }

        if(value2 > countValue) {
            value2 = countValue;
        }

        if(!TextUtils.isEmpty(mUnitStr)) {
            // value1 + mUnitStr is string concatenation, so the unit is appended directly to the
            // number and String.valueOf just returns that string.
            this.mValue1Tv.setText(String.valueOf(value1 + mUnitStr));
            this.mValue2Tv.setText(String.valueOf(value2 + mUnitStr));
        } else {
            this.mValue1Tv.setText(String.valueOf(value1));
            this.mValue2Tv.setText(String.valueOf(value2));
        }

        mValue1ProcessBar.setProcess(value1);
        mValue2ProcessBar.setProcess(value2);
    }
}
