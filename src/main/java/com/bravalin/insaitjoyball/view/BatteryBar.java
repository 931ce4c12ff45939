package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bravalin.insaitjoyball.R;

/**
 * Battery level bar: a MyProgressBar (same XML attributes) whose fill takes the second section
 * colour while the level is below the low proportion of the maximum, and the first colour
 * otherwise.
 */
public class BatteryBar extends MyProgressBar {

    private final int mNormalColor;
    private final int mLowColor;
    private float mLowProportion = 0.2f;

    public BatteryBar(Context context) {
        this(context, null);
    }

    public BatteryBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BatteryBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same attributes and defaults as MyProgressBar reads for its two section colours.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        mNormalColor = typedArray.getColor(R.styleable.MyProgressBar_sectionColor1, Color.rgb(0, 73, 240));
        mLowColor = typedArray.getColor(R.styleable.MyProgressBar_sectionColor2, Color.rgb(240, 108, 48));
        typedArray.recycle();
    }

    /**
     * Share of the maximum, e.g. 0.35, below which the level counts as low.
     */
    public void setLowProportion(float lowProportion) {
        mLowProportion = lowProportion;
        setProcess(getProcess());
    }

    @Override
    public void setProcess(float process) {
        super.setProcess(process);
        boolean isLow = getMax() > 0 && getProcess() / getMax() < mLowProportion;
        int color = isLow ? mLowColor : mNormalColor;
        setSectionColors(new int[]{color, color});
    }
}
