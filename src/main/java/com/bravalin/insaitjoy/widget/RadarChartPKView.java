/*
 * Draws a pentagon radar chart that compares two five-value score sets, each value plotted along
 * one spoke on a 0 to 100 scale. onSizeChanged records the view size, and onLayout derives the
 * radius, margin, start angle and text sizes from the width. onDraw moves the origin to the
 * centre, then paints the background pentagon, the spokes, the vertex labels with "first / second"
 * values, and finally the two score areas. setRealData supplies both arrays and requests a redraw,
 * and nothing is drawn until the first array is set. Every draw step shares one Path, one shape
 * Paint and the point fields, and each step overwrites what the previous one left.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

/**
 * 五边形雷达图
 */
public class RadarChartPKView extends View {


    //控件宽度
    private int mWidth;
    //控件高度
    private int mHeight;
    //当前绘制点坐标
    private float mPointPosX, mPointPosY;

    /**
     * Reused by every draw step, each of which resets it before building its shape; a new one is
     * created on each layout pass.
     */
    protected Path mPath;
    /**
     * Shape paint shared by the background, spokes and score areas; drawLines relies on the colour
     * and style that drawPolygon leaves in it.
     */
    private Paint mPaint;
    /**
     * Text paint whose size, typeface, colour and alignment drawTextFive changes for each piece of
     * text.
     */
    private Paint mTextPaint;
    //多边形边数
    private int mCount = 5;
    //多边形中心到顶点夹角
    private float mAngle = (float) (2 * Math.PI / mCount);
    //起始偏移角度
    protected float mOffsetAngle;
    //雷达图半径
    private float mCircleRadius;
    //真实数据1
    private int[] mRealData1;
    //真实数据2
    private int[] mRealData2;
    //图层数量
    private int mLevelCount = 100;
    //打印文字
    private String[] mExplains = new String[]
            {getResources().getString(R.string.performance_stamina), getResources().getString(R.string.performance_speed), getResources().getString(R.string.performance_power),
                    getResources().getString(R.string.performance_explosiveness), getResources().getString(R.string.performance_balance)};
    //文字距离下边距离
    private int mMargin;
    //雷达背景多边形颜色

    private int mRadarChartBgColor = 0xff7f97ff;
    //雷达势力区域填充颜色
    private int mStrengthColor1 = 0x606167f0;
    //雷达势力边框颜色
    private int mStrengthBorderColor1 = 0xff3825f7;
    //雷达势力区域填充颜色
    private int mStrengthColor2 = 0x60ffa908;
    //雷达势力边框颜色
    private int mStrengthBorderColor2 = 0xffffce00;

    //文字颜色
    private int mTypeTextColor = 0xffffffff;
    /**
     * Same RGB as the first area's fill, so each first-set number matches its area.
     */
    private int mTextValueColor1 = 0xff6167f0;
    private int mTextValueColor2 = 0xffffce00;
    /**
     * textSize is for the dimension labels and textSize2 for the value line; both are pixel sizes
     * set in onLayout.
     */
    private int textSize, textSize2;
    //一像素
    protected int mOneRealPx;
    /**
     * Stroke width for the pentagon and area outlines, 1.2% of the view width.
     */
    private float mStrengthBorderWidth;

    public RadarChartPKView(Context context) {
        super(context);
    }

    public RadarChartPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChartPKView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Kept for onLayout, which Android calls after onSizeChanged in the same layout pass, so
        // the derived sizes use the current width.
        mWidth = w;
        mHeight = h;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mPath = new Path();
        mOneRealPx = ScreenUtil.dip2px(getContext(), 1);
        // Per-level radius, so that the outer pentagon at level 100 reaches 29% of the width. For
        // a 1000 px wide view this gives 2.9 px per level and 290 px at the vertices.
        this.mCircleRadius = (float) (mWidth * 0.29 / this.mLevelCount);
        mStrengthBorderWidth = (float) (mWidth * 0.012);
        // Gap between a vertex and its label, 4% of the width (40 px at 1000 px).
        this.mMargin = (int) (mWidth * 0.04);
        // With mAngle at 72°, the start angle is -162°, so vertex j sits at 72·j − 162 degrees.
        // j=1 is at -90°, straight up because screen y grows downward; j=2 at -18° (right), j=3 at
        // 54° (lower right), j=4 at 126° (lower left) and j=5 at 198° (left). The cases in
        // drawTextFive depend on this order.
        this.mOffsetAngle = -mAngle * 9 / 4;
        // Recomputed on every layout, so a size set by toSkinType2 is replaced here at the next
        // layout pass.
        this.textSize = ScreenUtil.dip2px(getContext(), 13);
        textSize2 = ScreenUtil.dip2px(getContext(), 15);
        // Creates the paints only on the first call; later layouts keep the existing ones.
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips all drawing until the first array is set, and throws if its length is not five;
        // the second array is not checked here.
        if (!initData()) {
            return;
        }
        // Puts the origin at the view centre so every vertex is an offset from (0,0); integer
        // division drops half a pixel on odd sizes.
        canvas.translate(mWidth / 2, mHeight / 2);
        // Order matters because later steps paint over earlier ones, which leaves the second score
        // area on top of the first and both areas over the spokes.
        drawPolygon(canvas);
        drawLines(canvas);
        drawTextFive(canvas);
        drawReal(canvas);
        drawReal2(canvas);
    }

    private boolean initData() {
        if (mRealData1 == null || mRealData1.length == 0) {
            return false;
        }

        //判断值
        if (mRealData1.length != mCount) {
            throw new IllegalArgumentException("realData的大小必须为" + mCount + "个");
        }
        return true;
    }

    //画多边形
    private void drawPolygon(Canvas canvas) {

        // Clears the area colours and style left from the previous frame before the background
        // colour is set.
        this.mPaint.reset();
        this.mPaint.setColor(this.mRadarChartBgColor);
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // FILL_AND_STROKE at this width enlarges the pentagon by half the stroke beyond the 29%
        // radius.
        this.mPaint.setStrokeWidth(mStrengthBorderWidth);
        // Runs once, with i equal to mLevelCount, so only the outer pentagon is filled.
        for (int i = this.mLevelCount; i <= this.mLevelCount; i++) {
            float r = i * this.mCircleRadius;//中心到顶点的距离
            this.mPath.reset();
            for (int j = 1; j <= this.mCount; j++) { //循环画出多边形的边
                this.mPointPosX = (float) (r * Math.cos(mAngle * j + this.mOffsetAngle));//根据半径，计算出蜘蛛丝上每个点的坐标
                this.mPointPosY = (float) (r * Math.sin(mAngle * j + this.mOffsetAngle));
                if (j == 1) {
                    this.mPath.moveTo(this.mPointPosX, this.mPointPosY);
                } else {
                    this.mPath.lineTo(this.mPointPosX, this.mPointPosY);

                }
            }
            // Joins vertex 5 back to vertex 1, the only vertex that started with moveTo.
            this.mPath.close();
            canvas.drawPath(this.mPath, this.mPaint);

        }
    }

    //画多边形连线部分
    private void drawLines(Canvas canvas) {
        // Full outer radius; each spoke runs from the centre to one vertex.
        float r = this.mCircleRadius * this.mLevelCount;
        for (int i = 1; i <= this.mCount; i++) {
            this.mPath.reset();
            this.mPath.moveTo(0, 0);
            this.mPointPosX = (float) (r * Math.cos(this.mAngle * i + this.mOffsetAngle));//根据半径，计算出小树枝上每个点的坐标
            this.mPointPosY = (float) (r * Math.sin(this.mAngle * i + this.mOffsetAngle));
            this.mPath.lineTo(this.mPointPosX, this.mPointPosY);// 画出指定多边形内小树枝
            canvas.drawPath(this.mPath, this.mPaint);
        }
    }

    //绘制外部文字A
    private void drawTextFive(Canvas canvas) {
        float r = this.mCircleRadius * this.mLevelCount;
        for (int i = 1; i <= this.mCount; i++) {
            this.mPointPosX = (float) (r * Math.cos(this.mAngle * i + this.mOffsetAngle));//根据半径，计算出小树枝上每个点的坐标
            this.mPointPosY = (float) (r * Math.sin(this.mAngle * i + this.mOffsetAngle));
            mTextPaint.setTextSize(textSize);
            // The modulo keeps the index inside the five-label array.
            String text = mExplains[(i - 1) % mExplains.length];
            float wP = mTextPaint.measureText(text);

            mTextPaint.setTextSize(textSize2);
            // Built only to measure the value line's width at the value size.
            String content = mRealData1[(i - 1)] + " / " + mRealData2[(i - 1)];
            float wV = mTextPaint.measureText(content);
            // w is the wider of the label and the value line, and some cases offset by it so that
            // neither line runs into the pentagon.
            float w = (wV < wP) ? wP : wV;


            mTextPaint.setTextSize(textSize);
            // Line height at the label size; the value line's baseline sits one h above the
            // label's.
            float h = mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent;
            switch (i) {
                case 1:
                    this.mPointPosX += 0;
                    // Top vertex: the label stays centred on the vertex and is raised by the
                    // margin.
                    this.mPointPosY -= this.mMargin;
                    break;
                case 2:
                    // Right vertex: the label is centre-aligned, so shifting by the margin plus
                    // half its width puts its left edge one margin right of the vertex. For
                    // example, a vertex at x=276 with a 40 margin and a 60-wide label gives a
                    // centre of 346 and a left edge of 316. The h/3 drop roughly centres the text
                    // on the vertex vertically.
                    this.mPointPosX = this.mPointPosX + this.mMargin + wP / 2;
                    this.mPointPosY += h / 3;
                    break;
                case 3:
                    // Lower right: the shift uses half of w instead, so whichever line is wider
                    // starts one margin right of the vertex.
                    this.mPointPosX = this.mPointPosX + this.mMargin + w / 2;
                    this.mPointPosY += h / 3;
                    break;
                case 4:
                    // Lower left, the mirror of case 3: the wider line ends one margin left of the
                    // vertex.
                    this.mPointPosX = this.mPointPosX - this.mMargin - w / 2;
                    this.mPointPosY += h / 3;
                    break;
                case 5:
                    // Left vertex, the mirror of case 2: the label's right edge sits one margin
                    // left of the vertex.
                    this.mPointPosX = this.mPointPosX - this.mMargin - wP / 2;
                    this.mPointPosY += h / 3;
                    break;
                default:
                    break;
            }
            mTextPaint.setTypeface(Typeface.DEFAULT);
            // CENTER alignment makes mPointPosX the label's midpoint, which the offsets above
            // assume.
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(mTypeTextColor);
            canvas.drawText(text, this.mPointPosX, this.mPointPosY, mTextPaint);

            mTextPaint.setTextSize(textSize2);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setColor(mTextValueColor1);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            // The value line starts at the midpoint minus w/2 and then advances by measured
            // widths, so the three differently coloured pieces join into one "a / b" string.
            float tempW = mPointPosX - w / 2;
            canvas.drawText(String.valueOf(mRealData1[(i - 1)]), tempW, this.mPointPosY - h, mTextPaint);

            mTextPaint.setColor(mTypeTextColor);

            mTextPaint.setTextAlign(Paint.Align.LEFT);
            // Measured at textSize2 in bold, matching how the pieces are drawn.
            float sgW = mTextPaint.measureText(String.valueOf(mRealData1[(i - 1)]));
            float slW = mTextPaint.measureText(" / ");
            tempW += sgW;
            canvas.drawText(" / ", tempW, this.mPointPosY - h, mTextPaint);

            mTextPaint.setColor(mTextValueColor2);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            tempW += slW;
            canvas.drawText(String.valueOf(mRealData2[(i - 1)]), tempW, this.mPointPosY - h, mTextPaint);

        }
    }

    //绘制外部文字B
    private void drawTextSix(Canvas canvas) {
        float r = this.mCircleRadius * this.mLevelCount;
        for (int i = 1; i <= this.mCount; i++) {
            this.mPointPosX = (float) (r * Math.cos(this.mAngle * i + this.mOffsetAngle));//根据半径，计算出小树枝上每个点的坐标
            this.mPointPosY = (float) (r * Math.sin(this.mAngle * i + this.mOffsetAngle));

            String text = mExplains[(i - 1) % mExplains.length];
            float w = mTextPaint.measureText(text);
            float h = mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent;
            switch (i) {
                case 1:
                    this.mPointPosX -= w / 2;
                    this.mPointPosY -= this.mMargin;
                    break;
                case 2:
                    this.mPointPosX += this.mMargin;
                    this.mPointPosY += h / 3;
                    break;
                case 3:
                    this.mPointPosX += this.mMargin;
                    this.mPointPosY += h / 3;
                    break;
                case 4:
                    this.mPointPosX -= (w / 2);
                    this.mPointPosY = this.mPointPosY + h * 2 / 3 + this.mMargin;
                    break;
                case 5:
                    this.mPointPosX = this.mPointPosX - w - this.mMargin;
                    this.mPointPosY += h / 3;
                    break;
                case 6:
                    this.mPointPosX = this.mPointPosX - w - this.mMargin;
                    this.mPointPosY += h / 3;
                    break;
                default:
                    break;
            }


            canvas.drawText(text, this.mPointPosX, this.mPointPosY, mTextPaint);

        }
    }

    //画真实坐标区域
    private void drawReal(Canvas canvas) {
        // Builds the first score polygon, giving vertex i the same angle as spoke i.
        this.mPath.reset();
        for (int i = 1; i <= mRealData1.length; i++) {
            int realPoint = mRealData1[i - 1];
            if (mRealData1 == null || mRealData1.length == 0) {
                return;
            }
            //判断值
            if (mRealData1.length != mCount) {
                throw new IllegalArgumentException("realData的大小必须为" + mCount + "个");
            } else {
                // Values ≤0 are drawn at level 10 so the area never collapses to the centre, and
                // values above 100 stop at the outer pentagon. At 1000 px width, -3 becomes 10 (r
                // 29 px), 50 gives 145 px, and 150 becomes 100 (290 px).
                if (realPoint <= 0) {
                    realPoint = (int) (this.mLevelCount * 0.1);
                } else if (realPoint > mLevelCount) {
                    realPoint = mLevelCount;
                }
            }
            float r = realPoint * mCircleRadius;//中心到顶点的距离
            this.mPointPosX = (float) (r * Math.cos(this.mAngle * i + this.mOffsetAngle));//根据半径，计算出多边形上每个点的坐标
            this.mPointPosY = (float) (r * Math.sin(this.mAngle * i + this.mOffsetAngle));
            if (i == 1) {
                this.mPath.moveTo(this.mPointPosX, this.mPointPosY);
            } else {
                this.mPath.lineTo(this.mPointPosX, this.mPointPosY);
            }
        }
        this.mPath.close();
        this.mPaint.reset();
        this.mPaint.setColor(mStrengthColor1);
        this.mPaint.setStrokeWidth(mStrengthBorderWidth);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Fills the area with the translucent colour first. The paint is then reset and the same
        // path is stroked in the opaque border colour, so the outline sits above the fill.
        canvas.drawPath(this.mPath, this.mPaint);
        this.mPaint.reset();
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(mStrengthBorderColor1);
        this.mPaint.setStrokeWidth(mStrengthBorderWidth);
        this.mPaint.setAntiAlias(true);
        canvas.drawPath(this.mPath, this.mPaint);
    }

    //画第二组真实坐标区域
    private void drawReal2(Canvas canvas) {
        // Same steps as drawReal for the second array with the second colours; it is drawn later,
        // so its translucent fill blends over the first area.
        this.mPath.reset();
        for (int i = 1; i <= mRealData2.length; i++) {
            int realPoint = mRealData2[i - 1];
            if (mRealData2 == null || mRealData2.length == 0) {
                return;
            }
            //判断值
            if (mRealData2.length != mCount) {
                throw new IllegalArgumentException("realData的大小必须为" + mCount + "个");
            } else {
                if (realPoint <= 0) {
                    realPoint = (int) (this.mLevelCount * 0.1);
                } else if (realPoint > mLevelCount) {
                    realPoint = mLevelCount;
                }
            }
            float r = realPoint * mCircleRadius;//中心到顶点的距离
            this.mPointPosX = (float) (r * Math.cos(this.mAngle * i + this.mOffsetAngle));//根据半径，计算出多边形上每个点的坐标
            this.mPointPosY = (float) (r * Math.sin(this.mAngle * i + this.mOffsetAngle));
            if (i == 1) {
                this.mPath.moveTo(this.mPointPosX, this.mPointPosY);
            } else {
                this.mPath.lineTo(this.mPointPosX, this.mPointPosY);
            }
        }
        this.mPath.close();
        this.mPaint.reset();
        this.mPaint.setColor(mStrengthColor2);
        this.mPaint.setStrokeWidth(mStrengthBorderWidth);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(this.mPath, this.mPaint);
        this.mPaint.reset();
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(mStrengthBorderColor2);
        this.mPaint.setStrokeWidth(mStrengthBorderWidth);
        this.mPaint.setAntiAlias(true);
        canvas.drawPath(this.mPath, this.mPaint);
    }

    private void initPaint() {
        // Keeps the paints created first; the text size set below is overwritten for each text in
        // drawTextFive.
        if (this.mPaint != null) {
            return;
        }

        this.mPaint = new Paint();


        this.mTextPaint = new Paint();
        this.mTextPaint.setTextSize(textSize);
        this.mTextPaint.setColor(mTypeTextColor);
        this.mTextPaint.setAntiAlias(true);
    }

    /**
     * Switches to an alternate look with larger labels, a lighter background and an orange-yellow
     * first area whose fill is fully opaque. There is no invalidate here, so the change appears on
     * the next draw.
     */
    public void toSkinType2() {
        this.textSize = ScreenUtil.dip2px(getContext(), 16);
        this.mTypeTextColor = 0xffffffff;
        mStrengthBorderColor1 = 0xffffce00;
        this.mStrengthColor1 = 0xffffa908;
        mRadarChartBgColor = 0xff6f87ff;
    }

    /**
     * The arrays are stored as given, so later changes to them show up in the next draw. drawReal
     * and drawReal2 each throw unless their array has exactly five entries.
     */
    public void setRealData(int[] realData1, int[] realData2) {
        this.mRealData1 = realData1;
        this.mRealData2 = realData2;
        invalidate();
    }

}
