/*
 * Draws a horizontal bar in three layers: a square or pill-shaped background, an optional inner
 * stroke layer, and a fill whose width is process divided by maxValue. The constructor reads
 * colors and flags from XML attributes. onMeasure fixes the size in mWidth and mHeight, and onDraw
 * paints from those fields. setMax must be called before setProcess, which clamps the value to the
 * current maximum and requests a redraw; the other setters take effect on the next draw. The fill
 * uses the first section color at 20 percent or more and the second color below that.
 */
package com.bravalin.insaitjoyball.view;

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
import com.bravalin.insaitjoyball.utils.ScreenUtil;

/**
 *自定义的一个ProgressBar,
 *
 */
public class MyProgressBar extends View {

    private Paint mPaint;
    private int mBgColor;
    private int mBgStrokeColor;
    private boolean isStrokeBg;
    private float maxValue;
    private float process;
    /**
     * Fill colors: index 0 from 20 percent up, index 1 below; onDraw reads both, so any array set
     * later needs at least two entries.
     */
    private int[] sectionColors;
    /**
     * Sizes chosen in onMeasure and used by onDraw in place of the view's laid-out width and
     * height.
     */
    private int mWidth, mHeight;
    protected boolean isShowValue;
    private boolean isRound;
    protected Paint mTextPaint;
    /**
     * Pixel size of 1 dip from ScreenUtil.dip2px, used as the unit for the stroke inset and the
     * fill margins.
     */
    protected int oneDipPx;
    /**
     * When true the value text starts at the fill's corner radius instead of being centred.
     */
    protected boolean isDrawValueLeft;
    /**
     * When true the fill grows from the left edge; otherwise it is anchored at the right edge.
     */
    private boolean isStartLeft;

    public MyProgressBar(Context context) {
        this(context,null);
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The numeric indexes are positions in the MyProgressBar styleable array, each read with
        // its own fallback.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);

        int sectionColor1 = typedArray.getColor(8,
                Color.rgb(0,73, 240));
        int sectionColor2 = typedArray.getColor(6,
                Color.rgb(240, 108, 48));

        mBgColor = typedArray.getColor(1,
                Color.parseColor("#FFEFEFEF"));
        mBgStrokeColor = typedArray.getColor(2,
                Color.parseColor("#FFFFFF"));
        isStrokeBg = typedArray.getBoolean(5,
                false);
        isShowValue = typedArray.getBoolean(4,
                false);
        isRound = typedArray.getBoolean(3,
                false);

        typedArray.recycle();

        sectionColors = new int[2];
        sectionColors[0] = sectionColor1;
        sectionColors[1] = sectionColor2;

        initView(context);
    }

    private void initView(Context context){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        oneDipPx =  ScreenUtil.dip2px(getContext(),1.0f);
        mPaint.setStrokeWidth(oneDipPx);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#dd888888"));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int halfH = mHeight/2;
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        RectF rectBg = new RectF(0, 0, mWidth, mHeight);

        // A pill shape uses half the height as its corner radius.
        if (isRound){
            canvas.drawRoundRect(rectBg, halfH, halfH, mPaint);
        }else {
            canvas.drawRect(rectBg, mPaint);
        }
        // The inner rect is also filled, since the style stays FILL, so with isStrokeBg the
        // background color shows as a one-dip ring around the stroke color.
        if (isStrokeBg){
            //画进度条背景
            RectF rectBgStroke = new RectF(oneDipPx,oneDipPx,mWidth-oneDipPx,mHeight-oneDipPx);
            //　设置圆角弧度，使矩形一侧变为圆。
            int bgStrokeRound = (mHeight - 2*oneDipPx)/2;

            mPaint.setColor(mBgStrokeColor);
            canvas.drawRoundRect(rectBgStroke, bgStrokeRound, bgStrokeRound, mPaint);
        }

        // Nothing beyond the background is drawn until setMax gives a positive maximum, which also
        // keeps the division below from dividing by zero.
        if (maxValue>0){
            //进度条圆角半径
            int valueDottedRound = (mHeight - 4*oneDipPx)/2;

            //进度百分比
            float percent = process / maxValue;
            float valueWidth = mWidth * percent;

            // The field is zeroed only while the bar is drawn, so a plain bar is drawn edge to
            // edge and the value restored below.
            int savedDipPx = oneDipPx;
            if (!(isStrokeBg || isRound)) oneDipPx = 0;
            RectF valueRectf;
            // Example: width 200 px, oneDipPx 3, process 30 of 100 gives valueWidth 60. From the
            // left the fill spans 6 to 54, narrowed by both margins; from the right it spans 134
            // to 194, the full 60 px.
            if (isStartLeft){
                valueRectf = new RectF(oneDipPx*2,
                        oneDipPx*2,
                        valueWidth-oneDipPx*2,
                        mHeight - oneDipPx*2);
            }else {
                valueRectf = new RectF(mWidth - oneDipPx*2 - valueWidth,
                        oneDipPx*2,
                        mWidth - oneDipPx*2,
                        mHeight - oneDipPx*2);
            }

            // A value of exactly zero gets a transparent fill; any other value under 0.2 uses the
            // second color.
            if (percent>=0.2f){
                mPaint.setColor(sectionColors[0]);
            }
            else if (percent != 0){
                mPaint.setColor(sectionColors[1]);
            }else {
                mPaint.setColor(Color.TRANSPARENT);
            }
            mPaint.setStyle(Paint.Style.FILL);
            if (isRound){
                canvas.drawRoundRect(valueRectf, valueDottedRound,  valueDottedRound, mPaint);
            }else {
                canvas.drawRect(valueRectf,  mPaint);
            }
            oneDipPx = savedDipPx;

            if (isShowValue){
                //画进度数值
                String percentValue = (int)process + "/" + (int)maxValue;

                // Uses the restored oneDipPx, so the text is 4 dip smaller than the bar height.
                mTextPaint.setTextSize(mHeight- 4*oneDipPx);
                Rect rect = new Rect();
                mTextPaint.getTextBounds(percentValue, 0, percentValue.length(), rect);
                // The baseline is half the measured height plus half the text-bounds height, which
                // puts the glyphs near the vertical middle.
                if (isDrawValueLeft){
                    canvas.drawText(percentValue, valueDottedRound,
                            (getMeasuredHeight() >> 1) + (rect.height()>>1), mTextPaint);
                }else {
                    canvas.drawText(percentValue, (getMeasuredWidth() >> 1) - (rect.width() >> 1),
                            (getMeasuredHeight() >> 1) + (rect.height()>>1), mTextPaint);
                }
            }
        }
    }

    public boolean isDrawValueLeft() {
        return isDrawValueLeft;
    }

    public void setDrawValueLeft(boolean drawValueLeft) {
        isDrawValueLeft = drawValueLeft;
    }

    public void setStrokeBg(boolean strokeBg) {
        isStrokeBg = strokeBg;
    }

    public void setStartLeft(boolean startLeft) {
        isStartLeft = startLeft;
    }

    /**
     * onDraw reads indexes 0 and 1, so the array must have at least two entries.
     */
    public void setSectionColors(int[] sectionColors) {
        this.sectionColors = sectionColors;
    }

    /**
     * 读取总体值
     */
    public float getMax(){
        return this.maxValue;
    }

    public float getProcess(){
        return this.process;
    }

    /**
     * 设置总进度值
     */
    public void setMax(float maxValue){
        // Does not redraw; the new maximum appears at the next invalidate, for example from
        // setProcess.
        this.maxValue = maxValue;
    }

    /**
     * Clamped only from above: while maxValue is 0, any positive process becomes 0, so setMax must
     * be called first.
     */
    public void setProcess(float process){
        //　设置进度值，大于总体值返回总体值
        this.process = process>maxValue ? maxValue:process;
        invalidate();
    }

    public void setBgColor(int bgColor){
        this.mBgColor = bgColor;
        invalidate();
    }

    public void setBgStrokeColor(int bgColor){
        this.mBgStrokeColor = bgColor;
        invalidate();
    }

    /**
     * dip 转为 px
     */
    private int dipToPx(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        float f = density * dip;
        // Rounds half away from zero: at density 2.75, 10 dip gives 27.5 + 0.5, which is 28 px.
        int sign = dip >= 0 ? 1 : -1;
        return (int) (f + sign * 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width gives 0, so the bar has no width unless the parent sets a size.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = 0;
        }

        // Any height that is not exact becomes 10 dip.
        if (heightMode == MeasureSpec.AT_MOST
                || heightMode == MeasureSpec.UNSPECIFIED) {

            mHeight = dipToPx(10);
        } else {
            mHeight = heightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }
}
