/*
 * Draws a five-axis radar chart centred in the view. It draws three shaded concentric pentagons
 * with faint outlines, then a label and a score at each vertex, then a filled polygon for the
 * scores in mRealData. onSizeChanged stores the width and height, and onLayout derives the unit
 * radius, the border width and the starting angle from them. onDraw draws only after setRealData
 * has supplied exactly five values. Every drawing step shares mPaint, mTextPaint, mPath and the
 * mPointPosX/Y scratch coordinates, so each step sets the state it needs again before use. Vertex
 * j lies at angle mAngle * j + mOffsetAngle, which puts vertex 1 straight up and the rest
 * clockwise.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class RadarChartView extends View {
    /**
     * mAngle is computed from this value when the fields are initialised, and drawTextFive's
     * switch and mExplains assume five entries.
     */
    private int mCount = 5; //雷达区域的个数
    /**
     * Scores map onto 0..mLevelCount. mCircleRadius is the pixel length of one level, so a score
     * of mLevelCount reaches the outer pentagon.
     */
    private int mLevelCount = 100; //雷达层里层外的个级数
    /**
     * 2π/5, that is 72 degrees between neighbouring axes.
     */
    private float mAngle = (float) (Math.PI * 2 / mCount); //每区角度

    private int mWidth, mHeight; //控件的宽高

    /**
     * Scratch coordinates of the vertex currently being placed, overwritten by every drawing
     * method.
     */
    private float mPointPosX, mPointPosY;

    protected Path mPath; // 画笔的路径,画雷达区和雷达背景多边形用到

    private int mStrokeColor = 0xFF2A2C49; // 雷达背景多边形的颜色
    private int mStrengthColor = 0x1A386ADC; // 雷达区域内颜色
    private int mStrengthBorderColor = 0xFF3764E1; // 雷达区域边框颜色
    private float mStrengthBorderWidth;
    private int mTextColor = 0xFFFFFFFF; // 文字颜色
    private int mNumberColor = 0xFFFFC200; // 数字颜色
    protected float mOffsetAngle; //雷达图和变形的偏移角,保证雷达点的方向正上方第一个
    private float mCircleRadius;

    protected int mOneRealPx; //基准值(为1px的值)

    /**
     * Reused by getTextBounds to hold text heights in drawTextFive.
     */
    protected Rect mBounds = new Rect();

    /**
     * 爆发力,速度,力量,平衡,耐力
     */
    private String[] mExplains = new String[]{
            getResources().getString(R.string.performance_explosiveness),
            getResources().getString(R.string.performance_speed),
            getResources().getString(R.string.performance_power),
            getResources().getString(R.string.performance_balance),
            getResources().getString(R.string.performance_stamina)
    };

    /**
     * mRealData[k] is drawn on the axis labelled mExplains[k]. setRealData stores the caller's
     * array reference, so later changes to that array show on the next draw.
     */
    private int[] mRealData; // 各区域的实际数值

    /**
     * drawTextFive also switches mTextPaint to mScoreTextSize for the numbers, so it sets this
     * size again before each label.
     */
    private int mTitleTextSize = ScreenUtil.sp2px(BaseApp.getInstance(), 10);
    protected int mScoreTextSize = ScreenUtil.sp2px(BaseApp.getInstance(), 14);
    protected Typeface mNorwesterFontType;

    private Paint mPaint, mTextPaint;
    private int mMargin = ScreenUtil.dip2px(BaseApp.getInstance(), 5);

    public RadarChartView(Context context) {
        this(context, null);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The title size and colour set on mTextPaint here are only starting values, because
     * drawTextFive sets size, colour and typeface itself on every pass.
     */
    public RadarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mTextPaint = new Paint();
        mTextPaint.setTextSize(mTitleTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mNorwesterFontType = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINAlternate-Bold.ttf");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onSizeChanged runs inside layout before onLayout, so the values stored here are current
        // when onLayout derives the radius from them.
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A fresh Path is made on every layout, and the drawing methods rely on it existing by the
        // time onDraw runs.
        mPath = new Path();
        mOneRealPx = ScreenUtil.dip2px(getContext(), 1);
        // Uses the shorter side. For example, 400x300 px gives mCircleRadius = 300 * 0.3 / 100 =
        // 0.9 px per level, an outer radius of 90 px and a 3.6 px score border.
        if (mWidth > mHeight) {
            mCircleRadius = (float) (mHeight * 0.3 / mLevelCount);
            mStrengthBorderWidth = (float) (mHeight * 0.012);
        } else {
            mCircleRadius = (float) (mWidth * 0.3 / mLevelCount);
            mStrengthBorderWidth = (float) (mWidth * 0.012);
        }
        // -9/4 of 72 degrees is -162 degrees, so vertex 1 sits at 72 - 162 = -90 degrees. That is
        // straight up, since canvas y grows downward, and vertices 2 to 5 follow clockwise at -18,
        // 54, 126 and 198 degrees.
        mOffsetAngle = -mAngle * 9 / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until data is set, and an array of the wrong length throws from here
        // during drawing.
        if (initData()) {
            // All later coordinates are relative to the view centre; the int division drops the
            // half pixel on odd sizes.
            canvas.translate(mWidth / 2, mHeight / 2);
            // Order matters: background, outlines, labels, and last the score polygon painted on
            // top.
            drawPolygon(canvas);
            drawLines(canvas);
            drawTextFive(canvas);
            drawReal(canvas);
        }
    }

    /**
     * Returns false for null or empty data, so onDraw skips drawing. Throws
     * IllegalArgumentException if the length differs from mCount.
     */
    private boolean initData() {
        if (null == mRealData || 0 == mRealData.length) {
            return false;
        }
        if (mRealData.length != mCount) {
            throw new IllegalArgumentException("realData的大小必须为" + mCount + "个");
        }
        return true;
    }

    /**
     * 绘制从内到外逐渐变淡效果
     *
     * @param canvas
     */
    private void drawPolygon(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(mStrokeColor);
        mPaint.setStrokeWidth(mOneRealPx);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The outermost pentagon is drawn first, so each smaller one is painted over it.
        for (int i = 0; i < 3; i++) { //只绘制3个多边形
            float multiple = 1 - i / 3f;//外圈半径的倍数,例如第一个圈外圈是最大是1,第二个圈是2/3,第三个圈是1/3
            float awsumRadius = mCircleRadius * mLevelCount * multiple;
            // setAlpha overrides the colour's alpha: 51, 127 and 204 for i = 0, 1 and 2. The
            // overlapping fills stack, so the centre area is the densest.
            mPaint.setAlpha((int) (255 * (0.2 + 0.3 * i)));
            mPath.reset();
            for (int j = 1; j <= mCount; j++) {
                //圆周坐标公司 圆心加 圆形为R的长度
                mPointPosX = (float) (awsumRadius * Math.cos(mAngle * j + mOffsetAngle));
                mPointPosY = (float) (awsumRadius * Math.sin(mAngle * j + mOffsetAngle));
                if (j == 1) {
                    mPath.moveTo(mPointPosX, mPointPosY);
                } else {
                    mPath.lineTo(mPointPosX, mPointPosY);
                }
            }
            mPath.close(); //闭合路径
            canvas.drawPath(mPath, mPaint);
        }
    }


    /**
     * 绘制雷达各层多边形的边框
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        mPaint.reset();
        mPaint.setColor(0xFF676B95);
        // Integer division: with 1 dp = 3 px the outline is 1 px wide, while a 1 px dp gives 0,
        // which Android draws as a hairline.
        mPaint.setStrokeWidth(mOneRealPx / 2);
        mPaint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < 3; i++) {       //只绘制3个多边形
            float multiple = 1 - i / 3f;    //外圈半径的倍数,例如第一个圈外圈是最大是1,第二个圈是2/3,第三个圈是1/3
            float awsumRadius = mCircleRadius * mLevelCount * multiple;
            // Each outline alpha is 30% of the matching fill alpha: 15, 38 and 61.
            mPaint.setAlpha((int) (255 * (0.2 + 0.3 * i) * 0.3));
            mPath.reset();
            for (int j = 1; j <= mCount; j++) {
                //圆周坐标公司 圆心加 圆形为R的长度
                mPointPosX = (float) (awsumRadius * Math.cos(
                        mAngle * j + mOffsetAngle));
                mPointPosY = (float) (awsumRadius * Math.sin(
                        mAngle * j + mOffsetAngle));
                if (j == 1) {
                    mPath.moveTo(mPointPosX, mPointPosY);
                } else {
                    mPath.lineTo(mPointPosX, mPointPosY);
                }
            }
            mPath.close(); //闭合路径
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void drawTextFive(Canvas canvas) {
        float radius = mCircleRadius * mLevelCount;
        for (int j = 1; j <= mCount; j++) {
            mPointPosX = (float) (radius * Math.cos(mAngle * j + mOffsetAngle));
            mPointPosY = (float) (radius * Math.sin(mAngle * j + mOffsetAngle));
            // The modulo keeps the index inside mExplains even if mCount were larger.
            String data = mExplains[(j - 1) % mExplains.length];
            // The text is measured with the title size and default typeface it is drawn with.
            mTextPaint.setTextSize(mTitleTextSize);
            mTextPaint.setTypeface(Typeface.DEFAULT);
            // tLen is the label width in the title style and drives the horizontal shifts below.
            float tLen = mTextPaint.measureText(data);
            float baseLine = mTextPaint.getFontMetrics().descent;
            float textHeight = baseLine - mTextPaint.getFontMetrics().ascent;
            // The top label (j = 1) is lifted by the height of its own text, measured in the score
            // font and size, to leave room for the number under it. Side labels are shifted
            // horizontally by amounts built from tLen and mMargin, rightward terms for 2 and 3 and
            // leftward for 4 and 5. With tLen 60 and mMargin 15, j = 2 gives x + 30 - 30 = x and j
            // = 3 gives x + 22.5.
            switch (j) {
                case 1:
                    mTextPaint.setTextSize(mScoreTextSize);
                    mTextPaint.setTypeface(mNorwesterFontType);
                    mTextPaint.getTextBounds(data, 0, data.length(), mBounds);
                    mPointPosY -= mBounds.height();
                    break;
                case 2:
                    mPointPosX = mPointPosX + tLen / 2 - mMargin * 2;
                    break;
                case 3:
                    mPointPosX = mPointPosX + (tLen - mMargin) / 2;
                    break;
                case 4:
                    mPointPosX = mPointPosX - (tLen - mMargin) / 2;
                    break;
                case 5:
                    mPointPosX = mPointPosX - tLen / 2 + mMargin * 2;
                    break;
            }
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Raises the label by 5 dp so its baseline sits above the number drawn next.
            mPointPosY -= mOneRealPx * 5;
            // Size, colour and typeface are restored here because case 1 and the previous axis's
            // number left mTextPaint in the score style.
            mTextPaint.setTextSize(mTitleTextSize);
            mTextPaint.setColor(mTextColor);
            mTextPaint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(data, mPointPosX, mPointPosY, mTextPaint);

            //绘制数字
            data = String.valueOf(mRealData[j - 1]);
            mTextPaint.setColor(mNumberColor);
            mTextPaint.setTextSize(mScoreTextSize);
            mTextPaint.setTypeface(mNorwesterFontType);
            mTextPaint.getTextBounds(data, 0, data.length(), mBounds);
            canvas.drawText(data, mPointPosX, mPointPosY + mBounds.height() + mOneRealPx * 5, mTextPaint);
        }
    }

    /**
     * 绘画雷达各点旁的文字
     *
     * @param canvas
     */
    private void drawTextSix(Canvas canvas) {
        // Places plain labels beside the vertices. x and y are offset from each vertex by the text
        // width tLen, by textHeight (descent minus ascent) and by mMargin. The text is drawn with
        // whatever size, colour and alignment mTextPaint currently has.
        float radius = mCircleRadius * mLevelCount;
        for (int j = 1; j <= mCount; j++) {
            mPointPosX = (float) (radius * Math.cos(mAngle * j + mOffsetAngle));
            mPointPosY = (float) (radius * Math.sin(mAngle * j + mOffsetAngle));
            String data = mExplains[(j - 1) % mExplains.length];
            float tLen = mTextPaint.measureText(data);
            float baseLine = mTextPaint.getFontMetrics().descent;
            float textHeight = baseLine - mTextPaint.getFontMetrics().ascent;
            switch (j) {
                case 1:
                    mPointPosX = mPointPosX - tLen / 2;
                    mPointPosY = mPointPosY - mMargin;
                    break;
                case 2:
                    mPointPosX = mPointPosX + mMargin;
                    mPointPosY = mPointPosY + textHeight / 3;
                    break;
                case 3:
                    mPointPosX = mPointPosX + mMargin;
                    mPointPosY = mPointPosY + textHeight / 3;
                    break;
                case 4:
                    mPointPosX = mPointPosX - tLen / 2;
                    mPointPosY = mPointPosY + textHeight * 2 / 3 + mMargin;
                    break;
                case 5:
                    mPointPosX = mPointPosX - tLen - mMargin;
                    mPointPosY = mPointPosY + textHeight / 3;
                    break;
                case 6:
                    mPointPosX = mPointPosX - tLen - mMargin;
                    mPointPosY = mPointPosY + textHeight / 3;
                    break;
            }
            canvas.drawText(data, mPointPosX, mPointPosY, mTextPaint);
        }
    }

    /**
     * 绘制雷达覆盖范围
     *
     * @param canvas
     */
    private void drawReal(Canvas canvas) {
        int max = mLevelCount;
        mPath.reset();
        for (int i = 1; i <= mRealData.length; i++) {
            int data = mRealData[i - 1];

            if (null == mRealData || 0 == mRealData.length) {
                return;
            }
            if (mRealData.length != mCount) {
                throw new IllegalArgumentException("realData的大小必须为" + mCount + "个");
            }
            // A zero or negative score is drawn as 10 levels (10% of the scale), so it still shows
            // a point away from the centre. Scores above mLevelCount are capped at the outer
            // pentagon.
            if (data <= 0) {
                data = (int) (max * 0.1);
            } else if (data > max) {
                data = max;
            }
            // For example, a score of 50 with mCircleRadius 0.9 px gives a vertex 45 px from the
            // centre, halfway to the outer pentagon.
            float temp = mCircleRadius * data;
            mPointPosX = (float) (temp * Math.cos(mAngle * i + mOffsetAngle));
            mPointPosY = (float) (temp * Math.sin(mAngle * i + mOffsetAngle));
            if (i == 1) {
                mPath.moveTo(mPointPosX, mPointPosY);
            } else {
                mPath.lineTo(mPointPosX, mPointPosY);
            }
        }
        mPath.close(); //闭合路径
        // The same path is used first for a translucent fill and then for a stroked border of
        // mStrengthBorderWidth. The paint is reset between them so the fill style does not carry
        // over.
        mPaint.reset();
        mPaint.setColor(mStrengthColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(mPath, mPaint);

        //绘制雷达覆盖范围的边框
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mStrengthBorderColor);
        mPaint.setStrokeWidth(mStrengthBorderWidth);
        mPaint.setAntiAlias(true);
        canvas.drawPath(mPath, mPaint);
    }


    /**
     * No redraw is requested, so these values apply on the next draw. Sizes here are in dp rather
     * than sp.
     */
    public void toSkinType2() {
        mTitleTextSize = ScreenUtil.dip2px(getContext(), 14);
        mScoreTextSize = ScreenUtil.dip2px(getContext(), 20);

        mTextColor = 0xFFFFFFFF;

        mMargin = ScreenUtil.dip2px(BaseApp.getInstance(), 5);

        mStrokeColor = 0xFF7793EA;
    }

    public void setRealData(int[] realData) {
        this.mRealData = realData;
        // Schedules a redraw with the new scores.
        this.invalidate();
    }

    /**
     * This setter and setMargin only store the value, which takes effect on the next draw.
     */
    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setMargin(int mMargin) {
        this.mMargin = mMargin;
    }
}
