/*
 * Draws a horizontal bar whose length is a fraction of 65% of the view width, followed by a text
 * label just past its end. The fraction comes from setSection when it holds a value above zero.
 * Otherwise it is process divided by the maximum, which comes from setMax or the attribute.
 * onMeasure fixes the view size and onDraw computes the bar length. drawProcess and
 * drawValuesString paint the bar and the label with one shared Paint in bgColor.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class MyProgressBar extends View {
    private int mWidth;
    private int mHeight;

    protected int oneDipPx;
    private int bgColor = Color.parseColor("#FFEFEFEF");
    private boolean isStrokeBg;
    private boolean isRound;

    private Paint mPaint;

    private float maxValue = 100;
    private float process = 30;
    private float mSection = 0;

    protected String mValueStr = "1000m";

    public MyProgressBar(Context context) {
        super(context, null);
        initView(context);
    }

    /**
     * Attributes are read by index in the MyProgressBar styleable array: 3 for rounded ends, 1 for
     * the colour, 7 for the maximum. The one-argument constructor skips this and keeps the
     * defaults.
     */
    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyProgressBar);
        if (a != null) {
            this.isRound = a.getBoolean(3, false);
            this.bgColor = a.getColor(1, bgColor);
            maxValue = a.getFloat(7, maxValue);

            a.recycle();
        }
        initView(context);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        oneDipPx = ScreenUtil.dip2px(getContext(), 1);
        mPaint.setStrokeWidth(oneDipPx);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: width 400 gives a 260 px track, and process 30 of 100 then gives a 78 px bar.
        float totalWidth = (float) (mWidth * 0.65);
        float sectionF = mSection > 0 ? mSection : (process / maxValue);

        float progressWidth = totalWidth * sectionF;
        // A floor of 0.1% of the track keeps a sliver visible at zero progress, e.g. 0.26 px on a
        // 260 px track.
        double minWidth = totalWidth * 0.001;

        progressWidth = progressWidth < minWidth ? (float) minWidth : progressWidth;

        // The bar is half the view height, and the label starts where the bar ends.
        drawProcess(canvas, progressWidth ,progressWidth, mHeight * 0.5f, sectionF);
        drawValuesString(canvas, progressWidth, progressWidth);
    }

    protected void drawProcess(Canvas canvas, float width, float max, float barHeight, float sectionF){
        // Centres the bar vertically. Using half the bar height as the corner radius turns the
        // ends into semicircles when isRound is set.
        int top = (int) ((mHeight - barHeight) / 2);
        int radius = (int) (barHeight / 2);
        // 进度条部分
        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        RectF progressRect = new RectF(0, top, width, top + barHeight);
        mPaint.setAntiAlias(true);
        if (isRound) {
            canvas.drawRoundRect(progressRect, radius, radius, mPaint);
        } else {
            canvas.drawRect(progressRect, mPaint);
        }
//---------------------中间部分
        progressRect = new RectF(0, top, max, top + barHeight);

        mPaint.setColor(bgColor);
        mPaint.setStyle(Paint.Style.FILL);
        if (isRound) {
            canvas.drawRoundRect(progressRect, radius, radius, mPaint);
        } else {
            canvas.drawRect(progressRect, mPaint);
        }
    }

    protected void drawValuesString(Canvas canvas, float widthP, float timeWidth) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(oneDipPx);
        // Loads the font from the app's assets on every draw.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINAlternate-Bold.ttf");
        mPaint.setTypeface(typeface);
        // 单位
        int spValuePx = ScreenUtil.sp2px(getContext(), 1);
        mPaint.setTextSize(spValuePx * 16);
        mPaint.setColor(bgColor);
        // Measured after the typeface and size are set, because getTextBounds uses the paint's
        // current settings.
        int textHeight = getTextHeight(mValueStr);
        // Places the baseline so the text's measured height is centred: height 40 and text height
        // 12 give a baseline at 40 − 14 = 26.
        int offsetH = mHeight - (mHeight - textHeight) / 2;
        // The label starts 4 dp to the right of the bar end.
        canvas.drawText(mValueStr, widthP + oneDipPx * 4, offsetH, mPaint);

    }

    /**
     * 是否显示边界背景
     */
    public void setStrokeBg(boolean strokeBg) {
        this.isStrokeBg = strokeBg;
    }

    /**
     * 设置进度的最大值
     */
    public void setMax(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 设置进度
     */
    public void setProcess(float process) {
        // The stored progress is capped at the maximum, while the label shows the argument as
        // given, truncated to an int.
        this.process = process > maxValue ? maxValue : process;
        mValueStr = "" + (int) process;
        this.invalidate();
    }

    /**
     * Only the upper bound is capped. A value of zero or below makes onDraw fall back to process /
     * maxValue, and the label shows timeLength.
     */
    public void setSection(float sectionF, int timeLength) {
        // 不能超过最大值
        this.mSection = sectionF > 1 ? 1 : sectionF;
        this.mValueStr = "" + timeLength;
        this.invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.invalidate();
    }

    public void setBgStrokeColor(int bgStrokeColor) {

        this.invalidate();
    }

    public float getMax() {
        return maxValue;
    }

    public float getProcess() {
        return process;
    }

    /**
     * Converts dp to px, rounding half away from zero: 10 dp at density 2.75 is 27.5 px, which
     * becomes 28.
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        float f = dip * density;
        int roundF = (int) ((f >= 0.0F) ? (f + 0.5F) : (f - 0.5F));

        return roundF;
    }

    protected int getTextWidth(String str){
        Rect bounds = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    protected int getTextHeight(String str){
        Rect bounds = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecSode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Uses the full offered width for both EXACTLY and AT_MOST. With UNSPECIFIED the width is
        // 0, so the bar has no length.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        } else {
            mWidth = 0;
        }

        // Any height the parent does not fix becomes 10 dp; only EXACTLY keeps the offered size.
        if (heightSpecSode == MeasureSpec.AT_MOST || heightSpecSode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(10);
        } else {
            mHeight = heightSpecSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

}
