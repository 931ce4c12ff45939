/*
 * Draws progress as a row of mSplitBarCount equal segments, with 80% of the width given to
 * segments and 20% to the gaps between them. onMeasure sets mWidth and mHeight. onDraw paints
 * every segment in the background color, then fills segments from the left in proportion to
 * process/maxValue, ending with a partial segment. maxValue starts at 0, so only the background is
 * drawn until setMax gives a positive maximum.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class IntervalProcessBar extends View {
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private float maxValue;
    private float process;

    private boolean isStrokeBg = true;
    /**
     * 边框色
     */
    private int mBarBorderBgColor;
    /**
     * 进度颜色：进度不小于20%时用第一个，否则用第二个
     */
    private int[] mBarProcessBgColors;
    /**
     * 背景条颜色
     */
    private int mBarBgColor;
    /**
     * 边框厚度像素
     */
    protected int mBorderWidth;
    /**
     * 进度条矩形个数
     */
    protected int mSplitBarCount = 5;
    /**
     * 一个dip的px值
     */
    protected int oneDipPx;

    public IntervalProcessBar(Context context) {
        super(context);
        initView(context);
    }

    public IntervalProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IntervalProcessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mBarBorderBgColor = Color.parseColor("#FFFFC200");
        // Both progress colors start as the border color, so the 20% color switch in onDraw shows
        // no difference until setBarProcessBgColors is called.
        mBarProcessBgColors = new int[]{mBarBorderBgColor, mBarBorderBgColor};
        mBarBgColor = getResources().getColor(R.color.line_2A2C49);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        oneDipPx = ScreenUtil.dip2px(getContext(), 1f);
        mBorderWidth = 2 * oneDipPx;
        mPaint.setStrokeWidth(oneDipPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // Example: width 500 with 5 segments gives barWidth 80 and splitWidth 25, so segment i
        // starts at 105 * i and the last one ends at 500. Both values are truncated to whole
        // pixels, so a few pixels can be left over at the right end.
        int barWidth = (int) (0.8 * mWidth / mSplitBarCount);
        int barHeight = mHeight;
        int splitWidth = (int) (0.2 * mWidth / (mSplitBarCount - 1));

        for (int i = 0; i < mSplitBarCount; i++) {
            int left = i * barWidth + i * splitWidth;
            RectF rect = new RectF(left, 0, left + barWidth, barHeight);
            mPaint.setColor(mBarBgColor);
            canvas.drawRect(rect, mPaint);
        }

        if (maxValue > 0) {
            float per = process / maxValue;
            per = (per > 1f) ? 1f : per;

            // Progress is measured in full segment widths, the same barWidth used to draw whole
            // segments. Example: bar 80; 50% gives pWidth 200, which is 2 whole segments plus 40
            // drawn at the start of the third.
            int lineBgWidth = barWidth;
            float pWidth = mSplitBarCount * lineBgWidth * per;

            int wholeCount = (int) (pWidth / lineBgWidth);
            float lastRectWidth = pWidth % lineBgWidth;

            mPaint.setStyle(Paint.Style.FILL);
            // Zero progress is drawn transparent, below 20% uses the second color, and 20% and up
            // uses the first. A negative ratio draws nothing, because no whole segment is counted
            // and lastRectWidth is not positive.
            if (per >= 0.2f) {
                mPaint.setColor(mBarProcessBgColors[0]);
            } else {
                if (per == 0) {
                    mPaint.setColor(Color.TRANSPARENT);
                } else {
                    mPaint.setColor(mBarProcessBgColors[1]);
                }
            }

            for (int j = 0; j < wholeCount; j++) {
                int left = j * barWidth + j * splitWidth;
                RectF pRect = new RectF(left, 0, left + barWidth, barHeight);
                canvas.drawRect(pRect, mPaint);
            }

            // 最后一个进度
            if (lastRectWidth > 0) {
                // The partial segment starts where the next whole segment would, after wholeCount
                // segment-plus-gap steps.
                float preLeft = wholeCount * (barWidth + splitWidth);
                RectF pRect = new RectF(preLeft, 0, preLeft + lastRectWidth, barHeight);
                canvas.drawRect(pRect, mPaint);
            }
        }
    }

    public void setStrokeBg(boolean strokeBg) {
        isStrokeBg = strokeBg;
    }

    public void setBarProcessBgColors(int[] barProcessBgColors) {
        // The array is kept as given. onDraw reads indexes 0 and 1, so it needs at least two
        // entries.
        mBarProcessBgColors = barProcessBgColors;
    }

    public void setMax(float max) {
        // No check and no redraw. A maximum of zero or below makes onDraw skip the progress, and a
        // process already set is not clamped again.
        maxValue = max;
    }

    public void setProcess(float process) {
        // Clamped to the current maximum, so with the default maximum of 0 any positive value
        // becomes 0; call setMax first.
        this.process = (process > maxValue) ? maxValue : process;
        invalidate();
    }

    public void setBarBorderBgColor(int mBgColor) {
        this.mBarBorderBgColor = mBgColor;
        invalidate();
    }

    public void setBarBgColor(int mBarBgColor) {
        this.mBarBgColor = mBarBgColor;
        invalidate();
    }

    public float getMax() {
        return maxValue;
    }

    public float getProcess() {
        return process;
    }

    // dp转px
    private int dipToPx(int x) {
        // 0.5是四舍五入
        return (int) (x * getContext().getResources().getDisplayMetrics()
                .density + ((x >= 0) ? 1 : -1) * 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }

        // Height falls back to 12 dp unless the parent sets it exactly; an unspecified width
        // measures 0.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(12);
        } else {
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }
}
