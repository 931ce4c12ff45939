/*
 * Draws a horizontal progress bar with a rounded end. The bar is a background strip and a progress
 * strip, each a rectangle capped by a half-circle whose diameter is the view height. onMeasure
 * stores the size in mWidth and mHeight, onDraw turns process/maxValue into widths, and
 * drawProcess paints them. When isStartRight is set the drawing is mirrored so the bar grows from
 * the right edge. Colors and direction come from layout attributes only in the three-argument
 * constructor.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class ArcRectProgressBar extends View {
    protected final String TAG = "ArcRectProgressBar";
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private float maxValue;
    private float process;
    private int mBgColor = Color.parseColor("#FFEBEBEE");
    private int mProcessColor = Color.rgb(97, 103, 240);
    protected boolean isStartRight;
    /**
     * 一个dip的px值
     */
    protected int oneDipPx;

    /**
     * Reads no layout attributes, so both colors keep their field defaults and the bar grows from
     * the left.
     */
    public ArcRectProgressBar(Context context) {
        super(context, null);
        maxValue = 100f;
        process = 0f;
        initView(context);
    }

    public ArcRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public ArcRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        maxValue = 100f;
        process = 0f;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcRectProgressBar);
        if (ta != null) {
            mBgColor = ta.getColor(R.styleable.ArcRectProgressBar_arcBgColor, mBgColor);
            mProcessColor = ta.getColor(R.styleable.ArcRectProgressBar_arcProcessColor, mProcessColor);
            isStartRight = ta.getBoolean(R.styleable.ArcRectProgressBar_isStartRight, false);
            ta.recycle();
        }

        initView(context);
    }

    private void initView(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        oneDipPx = ScreenUtil.dip2px(getContext(), 1f);
        mPaint.setStrokeWidth(oneDipPx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the height is held back for the round cap, so strip plus cap end at the view edge.
        // Example: width 200 and height 20 give bgWidth 190, and the cap centred at 190 with
        // radius 10 reaches 200. At 50 of 100 the progress strip ends at 95 and its cap spans 85
        // to 105.
        float bgWidth = mWidth - (mHeight >> 1);
        float pWidth = bgWidth * (process / maxValue);

        drawProcess(canvas, bgWidth, pWidth);
    }

    protected void drawProcess(Canvas canvas, float bgWidth, float pWidth) {

        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        // 横向最左消除半径影响
        int horzOpinion = (pWidth <= 0f) ? oneDipPx : 0;

        if (isStartRight) {

            // Mirrored case: the strip runs from mWidth - bgWidth to the right edge, and a sweep
            // of -180 from -90 draws the left half of the oval as a half-disc.
            float left = mWidth - bgWidth;

            // 背景
            RectF bgRect = new RectF(left, 0, mWidth, mHeight);
            canvas.drawRect(bgRect, mPaint);
            RectF bgLeftRoundRect = new RectF(left - (mHeight >> 1), 0, left + (mHeight >> 1), mHeight);
            canvas.drawArc(bgLeftRoundRect, -90, -180, true, mPaint);

            // 进度
            left = mWidth - pWidth;
            RectF pRect = new RectF(left, 0, mWidth, mHeight);
            mPaint.setColor(mProcessColor);
            // The progress is filled and also stroked with the one-dip width set in initView, so
            // it reaches about half a dip past its rectangle over the background.
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(pRect, mPaint);
            RectF pLeftRoundRect = new RectF(left + horzOpinion - (mHeight >> 1), 0, left + (mHeight >> 1) + horzOpinion, mHeight);
            canvas.drawArc(pLeftRoundRect, -90, -180, true, mPaint);

        } else {
            // 背景
            RectF bgRect = new RectF(0, 0, bgWidth, mHeight);
            canvas.drawRect(bgRect, mPaint);
            RectF bgRightRoundRect = new RectF(bgWidth - (mHeight >> 1), 0, bgWidth + (mHeight >> 1), mHeight);
            canvas.drawArc(bgRightRoundRect, -90, 180, true, mPaint);

            // 进度
            RectF pRect = new RectF(0, 0, pWidth, mHeight);
            mPaint.setColor(mProcessColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(pRect, mPaint);
            RectF pRightRoundRect = new RectF(pWidth - horzOpinion - (mHeight >> 1), 0, pWidth - horzOpinion + (mHeight >> 1), mHeight);
            canvas.drawArc(pRightRoundRect, -90, 180, true, mPaint);
        }
    }

    public void setMax(float max) {
        // A zero or negative maximum is logged and ignored, so the previous maximum stays in use.
        // No redraw is requested.
        if (max <= 0) {
            Logger.e(TAG, "最大值为0");
            return;
        }
        maxValue = max;
    }

    public void setProcess(float process) {
        // Only values above the maximum are clamped; negative values are kept and give a negative
        // progress width.
        this.process = (process > maxValue) ? maxValue : process;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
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

    /**
     * initView sets no text size on mPaint, so these measurements use the Paint default size
     * unless a subclass changes it.
     */
    protected int getTextWidth(String str) {
        Rect bounds = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.width();
    }

    protected int getTextHeight(String str) {
        Rect bounds = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), bounds);
        return bounds.height();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // AT_MOST takes the whole available width; an unspecified width measures 0.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }

        // Height falls back to 10 dp unless the parent sets it exactly. dipToPx rounds half away
        // from zero; for example, density 2.75 gives 27.5 + 0.5, which is 28 px.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            mHeight = dipToPx(10);
        } else {
            mHeight = heightSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }
}
