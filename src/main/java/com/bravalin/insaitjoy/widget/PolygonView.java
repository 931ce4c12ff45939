/*
 * Draws one or more concentric regular polygons centred in the view, forming a web of rings.
 * Attributes set the edge count, layer count, colour, border width, angular offset and stroke or
 * fill. onLayout turns them into a per-layer radius step and the angle per edge. onDraw moves the
 * origin to the centre and draws each layer from the innermost outward, relying on onLayout having
 * created mPath and onSizeChanged having set the size.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class PolygonView extends View {

    //将圆进行划分成几分
    private int mEdges = 6;
    //每条边对应的圆心角
    private float mAngle = (float) (Math.PI * 2 / mEdges);
    //多边形颜色
    private int mStrokeColor = 0xFF7E94FF;
    //最小alpha数值  范围0~255
    protected int mMinAlpha = 30;
    //多边形个数
    protected int mPolygonCount = 1;
    //偏移的角度 0~1  代表偏移多少个mAngle的角度
    protected float mOffsetFloat;
    //标志是否只描边
    protected boolean isStroke;
    //多边形边框的宽度
    protected float mBorderWidth = ScreenUtil.dip2px(getContext(), 3);

    //每层多边形的半径增量
    private float mCircleRadius;

    //半径所在的那个直线和角度所在直线的交点坐标
    private float mPointPosX, mPointPosY;
    //画六边形的路径
    protected Path mPath;
    //画笔
    private Paint mPaint;
    //画布高度
    private int mHeight;
    //画布宽度
    private int mWidth;
    //当前偏移的角度,mOffsetFloat * mAngle,这样可以指定偏移的位置,就不用使用时带进来一堆小数点了,代码会看着很乱
    protected float mOffsetAngle;

    /**
     * Reads attributes by position in the PolygonView styleable: 0 colour, 1 border width, 2 edge
     * count, 3 stroke flag, 4 offset fraction, 5 layer count.
     */
    public PolygonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PolygonView, defStyleAttr, 0);
        mStrokeColor = typedArray.getColor(0, mStrokeColor);
        isStroke = typedArray.getBoolean(3, false);
        mBorderWidth = typedArray.getDimension(1, mBorderWidth);
        mOffsetFloat = typedArray.getFloat(4, 0f);
        mPolygonCount = typedArray.getInt(5, 1);
        mEdges = typedArray.getInt(2, 6);
        typedArray.recycle();
    }

    public PolygonView(Context context) {
        this(context, null);
    }

    public PolygonView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Offset example: six edges and mOffsetFloat 0.5 rotate every polygon by half an edge
        // angle, π/6.
        super.onLayout(changed, left, top, right, bottom);
        mPath = new Path();
        // Spaces the layers evenly out to half the view width, ignoring the height. For example,
        // width 600 with three layers gives radii 100, 200 and 300.
        mCircleRadius = (float) (mWidth * 0.5) / mPolygonCount;
        //边数划分多少边变成多边形
        mAngle = (float) (Math.PI * 2 / mEdges);
        //偏移的角度
        mOffsetAngle = mAngle * mOffsetFloat;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //移动坐标系到画布中心点
        canvas.translate(mWidth / 2, mHeight / 2);
        //初始化画笔
        initPaint();
        //画六边形
        drawPolygon(canvas);
    }

    private void drawPolygon(Canvas canvas) {
        //重置画笔参数
        mPaint.reset();
        //设置画笔宽度
        mPaint.setStrokeWidth(mBorderWidth);
        //设置画笔颜色
        mPaint.setColor(mStrokeColor);
        //true：描边效果
        mPaint.setStyle(isStroke ? Paint.Style.STROKE : Paint.Style.FILL);
        //重置Path
        mPath.reset();

        //polygonCount 代表有多少个多边形。因为有可能不只画一个，有可能画几个出来（这样就成蜘蛛网了）
        for (int i = 1; i <= mPolygonCount; i++) {
            //当前多边形的半径
            float curCircleRadius = mCircleRadius * i;
            // Each layer is its own path, and the reset keeps the earlier layers' vertices out of
            // it. Alpha falls per layer through integer division: three layers give 85 × 3 = 255,
            // then 170, then 85, and values below mMinAlpha are raised to it. The faintest,
            // outermost layer is drawn last, over the inner ones. A layer count of zero skips the
            // loop and draws nothing.
            mPath.reset();
            //按层数递减得到多边形的透明度
            int alpha = 255 / mPolygonCount * (mPolygonCount - i + 1);
            //设置画笔的透明度，低于最小透明度时取最小值
            mPaint.setAlpha(alpha < mMinAlpha ? mMinAlpha : alpha);

            //按边数遍历各顶点
            for (int j = 1; j <= mEdges; j++) {
                //根据度得到弧度
                float radian = mAngle * j;

                // Vertex j sits at angle j × mAngle plus the offset. Since j starts at 1 and
                // canvas y points down, six edges with no offset put the first vertex 60°
                // clockwise from the positive x axis and the last at 0°.
                mPointPosX = (float) (Math.cos(radian + mOffsetAngle) * curCircleRadius);
                mPointPosY = (float) (Math.sin(radian + mOffsetAngle) * curCircleRadius);

                if (j == 1) {
                    //moveTo 某点开始
                    mPath.moveTo(mPointPosX, mPointPosY);
                } else {
                    //依次连接其余顶点
                    mPath.lineTo(mPointPosX, mPointPosY);
                }
            }
            //关闭连接路径
            mPath.close();
            //绘制
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Creates the shared paint on the first draw only; later frames reuse it.
     */
    private void initPaint() {
        if (mPaint != null) {
            return;
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }
}
