/*
 * Draws a smoothed line chart: a list of canvas points is joined by a chain of cubic Bézier
 * curves, the area under it is filled with a vertical colour gradient, and each point gets a dot.
 * measurePath builds the curve and a PathMeasure from mPointList. onDraw copies the measured
 * curve, strokes it, closes it down to a fixed baseline for the gradient fill, and then draws the
 * dots. The constructor fills five points with random heights. initData replaces them with ten
 * points scaled to the view size, so it must run after onSizeChanged has set mWidth and mHeight.
 */
package com.bravalin.insaitjoy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MyChartView extends View {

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
    //描边/填充标志
    protected boolean isStroke;
    //多边形边框的宽度
    protected float mBorderWidth = ScreenUtil.dip2px(getContext(), 3);
    int mStarX, mStarY;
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
     * Chart points in canvas pixels, kept in ascending x order: measurePath joins them left to
     * right, and drawPoint stops at the first point past the curve's end.
     */
    private List<Point> mPointList;

    /**
     * Canvas y of the horizontal edge that the gradient fill closes down to, in raw pixels and
     * independent of the view height.
     */
    private float defYAxis = 700;

    /**
     * Canvas x where the fill's bottom edge ends before the path closes back to the curve's first
     * point.
     */
    private float defXAxis = 10;

    // 折线的面积渐变色
    protected int[] mLineGradientColors = {0xFF6167F0, 0x006167F0};


    /**
     * 曲线的贝塞尔曲线平滑度
     * 0~1正常 小于0则出现锯齿  大于1则出现顶点回旋现象
     * 默认为0.2
     */
    private float lineSmoothness = 0.2f;

    private Path mAssistPath;

    /**
     * Attributes are read by their position in the PolygonView styleable array, so these indices
     * must follow that declaration order. The five points sit at x = 200, 400 … 1000 with a random
     * y in [0, 300), so there is a curve to draw before initData is called.
     */
    public MyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PolygonView, defStyleAttr, 0);
        mStrokeColor = typedArray.getColor(0, mStrokeColor);
        isStroke = typedArray.getBoolean(3, false);
        mBorderWidth = typedArray.getDimension(1, mBorderWidth);
        mOffsetFloat = typedArray.getFloat(4, 0f);
        mPolygonCount = typedArray.getInt(5, 1);
        mEdges = typedArray.getInt(2, 6);
        typedArray.recycle();

        mPointList = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            int y = (int) (Math.random() * 100 * 3);
            Point p=new Point((i+1) * 200, y);
            mPointList.add(p);
        }

        // Builds mPath and mPathMeasure now, because onDraw reads mPathMeasure without a null
        // check.
        measurePath();
    }

    public MyChartView(Context context) {
        this(context, null);
    }

    public MyChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    /**
     * Needs at least ten entries, because indices 9 down to 0 are read: the entry at index 9 is
     * plotted leftmost and index 0 rightmost. Positions come from mWidth and mHeight. Called
     * before onSizeChanged, every point collapses to (50, 0).
     */
    public void initData(List<ShinTrainModel> list){
        mPointList = new ArrayList<>();
        // Horizontal step: ten steps span 80% of the width. For example, width 1000 gives 80 px,
        // so x runs 50, 130 … 770.
        int _step= (int) (0.8*mWidth/10);
        for (int i = 0; i < 10; i++) {
            // The score is a percentage of the height measured from the top edge, because canvas y
            // grows downward: score 50 at height 600 gives y = 300. Multiplying before the integer
            // division keeps the precision.
            int y = (list.get(9-i).getScore()*mHeight/100);
            Logger.e("toy====",list.get(9-i).getScore() + "===" + i);
            Point p=new Point(50+i * _step, y);
            mPointList.add(p);
        }

        // Rebuilds the curve and its measure from the new points. postInvalidate then requests a
        // redraw, and it works even when called off the UI thread.
        measurePath();

        postInvalidate();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mPath = new Path();
        // Ring width when mPolygonCount polygons share half the view width; for example, width 600
        // and two polygons give 150 px per ring. Six edges give an angle of π/3 below.
        mCircleRadius = (float) (mWidth * 0.5) / mPolygonCount;

        mAngle = (float) (Math.PI * 2 / mEdges);

        mOffsetAngle = mAngle * mOffsetFloat;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPointList==null){
            return;
        }
        initPaint();
        Paint paint=new Paint();
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff00ff00);
        // Receives a copy of the measured curve. The fill later extends and closes this path in
        // place, so the stroke must be drawn from it first.
        Path ppc=new Path();
        ppc.rLineTo(0, 0);

        // Uses the full length, so the segment below covers the whole line and getPosTan returns
        // its right end point.
        float stop = mPathMeasure.getLength();

        // getSegment returns false when the curve's length is zero, so an empty list or a single
        // point draws nothing.
        if (mPathMeasure.getSegment(0, stop, ppc, true)) {
            canvas.drawPath(ppc, paint);
            float[] mPos = new float[2];
            mPathMeasure.getPosTan(stop, mPos, null);
            // 阴影
            drawShadowArea(canvas, ppc, mPos);
            // 折点
            drawPoint(canvas, mPos);
        }
    }



    // 渐变阴影
    private void drawShadowArea(Canvas canvas, Path ppc, float[] mPos) {
        // Drops from the curve's end straight down to the baseline and runs left to defXAxis.
        // close() then joins back to the curve's first point, enclosing the region under the line.
        ppc.lineTo(mPos[0], defYAxis);
        ppc.lineTo(defXAxis, defYAxis);
        ppc.close();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs from the top to the bottom of the view, from the opaque colour to the
        // transparent one. The fill therefore fades toward the bottom wherever the curve sits.
        paint.setShader(new LinearGradient(0, 0, 0, mHeight, mLineGradientColors, null, Shader.TileMode.MIRROR));
        canvas.drawPath(ppc, paint);
    }

    // 点
    private void drawPoint(Canvas canvas, float[] mPos) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        for (Point point : mPointList) {
            // Skips points past the curve's end x. Because the list is in ascending x, the loop
            // can stop at the first such point. With the full length measured, every point is
            // drawn.
            if (point.x > mPos[0]) {
                break;
            }
            canvas.drawCircle(point.x, point.y, 10, paint);
        }
    }




    private void drawPolygon(Canvas canvas) {
        //重置画笔参数
        mPaint.reset();
        //设置画笔宽度
        mPaint.setStrokeWidth(mBorderWidth);
        //设置画笔颜色
        mPaint.setColor(Color.WHITE);
        //true：填充效果
        mPaint.setStyle(!isStroke ? Paint.Style.STROKE : Paint.Style.FILL);
        //重置Path
        mPath.reset();

        mPath.moveTo(0, 0);
        for (int i = 0; i < 10; i++) {
            int y = (int) (Math.random() * 100 * 3);
            mStarX=(i+1)*100;
            mStarY=y;
            mPath.moveTo(mStarX, mStarY);
        }
        //关闭连接路径
        mPath.close();
        //绘制
        canvas.drawPath(mPath, mPaint);
    }


    private PathMeasure mPathMeasure;

    /**
     * Builds a smooth curve through every point of mPointList. Each segment is a cubic Bézier
     * whose control points follow the direction from the point before to the point after, scaled
     * by lineSmoothness. At either end the missing neighbour is replaced by the point itself,
     * which shortens the tangent there. mAssistPath traces the same route as straight lines
     * through both control points.
     */
    private void measurePath() {
        mPath = new Path();
        mAssistPath = new Path();
        float controlX0 = Float.NaN;
        float controlY0 = Float.NaN;
        float controlX1 = Float.NaN;
        float controlY1 = Float.NaN;
        float prePreviousPointX = Float.NaN;
        float prePreviousPointY = Float.NaN;
        float previousPointX = Float.NaN;
        float previousPointY = Float.NaN;
        float currentPointX = Float.NaN;
        float currentPointY = Float.NaN;

        int valueCount = mPointList.size();
        //首先遍历下所有折线点
        for (int index = 0; index < valueCount; index++) {
            //当前点
            if (Float.isNaN(currentPointX)) {
                Point point = mPointList.get(index);
                currentPointX = point.x;
                currentPointY = point.y;
            }

            //前个点
            if (Float.isNaN(previousPointX)) {
                if (index > 0) {
                    Point previous = mPointList.get(index - 1);
                    previousPointX = previous.x;
                    previousPointY = previous.y;
                } else {
                    previousPointX = currentPointX;
                    previousPointY = currentPointY;
                }
            }

            //前前点
            if (Float.isNaN(prePreviousPointX)) {
                if (index > 1) {
                    Point prePrevious = mPointList.get(index - 2);
                    prePreviousPointX = prePrevious.x;
                    prePreviousPointY = prePrevious.y;
                } else {
                    prePreviousPointX = previousPointX;
                    prePreviousPointY = previousPointY;
                }
            }

            //后点
            float nextX;
            float nextY;

            // The last point has no successor, so it serves as its own next point.
            if (index < valueCount - 1) {
                Point nextPoint = mPointList.get(index + 1);
                nextX = nextPoint.x;
                nextY = nextPoint.y;
            } else {
                nextX = currentPointX;
                nextY = currentPointY;
            }
            //若是第一个点,move到对应的坐标
            //否则,需要画线过去
            if (index == 0) {
                mPath.moveTo(currentPointX, currentPointY);
                mAssistPath.moveTo(currentPointX, currentPointY);
            } else {
                // 三阶贝塞尔曲线的两个控制点由前后相邻点按平滑度推算
                controlX0 = previousPointX + lineSmoothness * (currentPointX - prePreviousPointX);
                controlY0 = previousPointY + lineSmoothness * (currentPointY - prePreviousPointY);
                // Example with smoothness 0.2 and points (200,100), (400,300), (600,100): the
                // segment ending at (400,300) gets control points (240,140) and (320,300). The
                // curve leaves the first point heading toward the second and arrives level,
                // because that point's neighbours share y = 100.
                controlX1 = currentPointX - lineSmoothness * (nextX - previousPointX);
                controlY1 = currentPointY - lineSmoothness * (nextY - previousPointY);

                mPath.cubicTo(controlX0, controlY0, controlX1, controlY1, currentPointX, currentPointY);

                mAssistPath.lineTo(controlX0, controlY0);
                mAssistPath.lineTo(controlX1, controlY1);
                mAssistPath.lineTo(currentPointX, currentPointY);
            }

            // Moves the window one point forward; the current point takes the next point already
            // fetched.
            prePreviousPointX = previousPointX;
            prePreviousPointY = previousPointY;
            previousPointX = currentPointX;
            previousPointY = currentPointY;
            currentPointX = nextX;
            currentPointY = nextY;
        }
        // forceClosed false measures only the open curve, without a closing segment back to the
        // start.
        mPathMeasure = new PathMeasure(mPath, false);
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
