/*
 * Draws integer values as a smooth filled line chart with ring markers and value labels, scrolled
 * sideways with animation. setData copies the values and resets the scroll; each onDraw rebuilds
 * the paths in setupLine2 from the data, the settled offset mOffsetX and the running shift
 * mMoveWidth, with index 0 at the right and each later index one step further left.
 * moveAnimToIndex queues targets under mAnimLock, and the animator grows mMoveWidth, then folds it
 * into mOffsetX.
 */
package com.bravalin.insaitjoy.modules.history.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bravalin.insaitjoyball.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyLineChartView extends View {
    protected String TAG = MyLineChartView.class.getSimpleName();
    private List<Data> mDataList = new ArrayList<>();
    protected int SHOW_POINT_COUNT = 5;//显示的点个数
    /**
     * A value at maxValue sits at 75% of the height, leaving space above it for its label.
     */
    private float mHeightPercent = 0.75f;
    private Paint mLinePaint;
    private Paint mPointPaint;
    private Paint mTextPointPaint;
    private float mLineWidthDP;
    private float mPointWidthDP;
    private float mPointTextSizeSP;
    private int maxValue;
    private int minValue;
    private Path linePath;
    private Path linePath2;
    private int mLineColor = Color.parseColor("#286DD4");
    private int mPointColor = Color.parseColor("#ffce00");
    private int pointTextColor = Color.parseColor("#ffce00");
    private boolean isCubePoint = false;
    private Point[] linePoints;
    private int mStepSpaceDp;//两个点的之前的距离
    private int mPadding;
    private int mWidth;
    private int mHeight;
    private boolean isPlayAnim = false;
    private ValueAnimator mValueAnimator;
    private boolean isAnimating = false;
    protected float mOffsetX;
    protected float mMoveWidth;
    protected int[] mBgGradientColors = {0xff6167F0, 0x336167F0};
    protected LinearGradient mShaderLine;
    protected int mMoveToIndex;
    protected int mStartIndex;

    public MyLineChartView(Context context) {
        this(context, null);
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Margin of 5% of the width on each side, e.g. 50 px for a 1000 px view.
        mPadding = (int) (w * 0.05);
        // Defined from the draw height down to 0 while paths use negative y; MIRROR tiling
        // reflects it, so the opaque first color sits at the top of the chart area and the
        // translucent one at the baseline.
        mShaderLine = new LinearGradient(0, getViewDrawHeight(), 0, 0, mBgGradientColors,
                null, Shader.TileMode.MIRROR);
        invalidate();
    }

    protected Object mAnimLock = new Object();
    protected List<Integer> mAnimIndexList = new ArrayList<>();

    private void setupView() {
        mLineWidthDP = dip2px(2f);
        mPointWidthDP = dip2px(4f);
        mPointTextSizeSP = sp2px(16f);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidthDP);
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setColor(mPointColor);
        mPointPaint.setStrokeWidth(mPointWidthDP);
        mTextPointPaint = new Paint();
        mTextPointPaint.setAntiAlias(true);
        mTextPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPointPaint.setTextAlign(Paint.Align.CENTER);
        mTextPointPaint.setColor(pointTextColor);
        mTextPointPaint.setTextSize(mPointTextSizeSP);
        linePath = new Path();
        linePath2 = new Path();
        initAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //预留出坐标点轴
        canvas.save();
        // The clip keeps line and markers out of the right margin; the translate puts the origin
        // at bottom-left, so points use negative y.
        canvas.clipRect(0, 0, mWidth - mPadding, mHeight);
        canvas.translate(0, mHeight);
        setupLine2();
        drawLine(canvas);
        drawLinePoints(canvas);
        canvas.restore();
        //显示坐标点
        canvas.save();
        // Labels get the full width so one centered on the rightmost point is not cut by the
        // padding clip.
        canvas.clipRect(0, 0, mWidth, mHeight);
        canvas.translate(0, mHeight);
        drawLinePointsText(canvas);
        canvas.restore();

    }

    private void drawLine(Canvas canvas) {

        mLinePaint.setShader(mShaderLine);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mLineColor);
        canvas.drawPath(linePath, mLinePaint);
        // The shader must be cleared before stroking, or the curve would also be painted with the
        // gradient.
        mLinePaint.setShader(null);
        mLinePaint.setColor(mPointColor);
        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath2, mLinePaint);
    }

    private void drawLinePoints(Canvas canvas) {
        if (linePoints == null) {
            return;
        }
        int length = linePoints.length;
        for (int i = 0; i < length; i++) {
            Point point = linePoints[i];
            if (point == null) {
                continue;
            }
            // Draws a ring: a point-color disc of radius mPointWidthDP, then a line-color disc of
            // half that radius over it.
            mPointPaint.setStrokeWidth(mPointWidthDP);
            mPointPaint.setColor(mPointColor);
            canvas.drawCircle(point.x - mPointWidthDP / 2, point.y, mPointWidthDP, mPointPaint);
            mPointPaint.setColor(mLineColor);
            mPointPaint.setStrokeWidth(mPointWidthDP / 2);
            canvas.drawCircle(point.x - mPointWidthDP / 2, point.y, mPointWidthDP / 2, mPointPaint);
        }
    }

    private void drawLinePointsText(Canvas canvas) {
        if (linePoints == null) {
            return;
        }
        // Left alignment plus subtracting half the measured width centers each label by hand, half
        // a text size above its point.
        mTextPointPaint.setTextAlign(Paint.Align.LEFT);
        int length = linePoints.length;
        for (int i = 0; i < length; i++) {
            Point point = linePoints[i];
            if (point == null) {
                continue;
            }
            String text = String.valueOf(mDataList.get(i).getValue());
            float y = point.y - mPointTextSizeSP / 2;
            canvas.drawText(text, point.x - mTextPointPaint.measureText(text) / 2, y, mTextPointPaint);

        }
    }

    /**
     * 获得当前值对应的高度
     *
     * @param value
     * @return
     */
    private int getValueHeight(int value) {

        // With minValue 1 and maxValue 100, a value of 50 gives 49/99 ≈ 0.495, so a 300 px draw
        // height yields 148 px; the ×100 factors cancel.
        float a = (Math.abs((value - minValue)) * 100f);
        float b = (Math.abs((maxValue - minValue)) * 100f);
        float c = a / b;
        float h = getViewDrawHeight() * c;
        return (int) h;

    }

    private float getViewDrawHeight() {
        return getMeasuredHeight() * mHeightPercent;
    }

    private void setupLine2() {
        // Before any data, linePoints stays null and nothing is drawn; setData ignores empty
        // lists.
        if (mDataList.isEmpty()) {
            return;
        }
        linePath.reset();
        linePath2.reset();
        linePoints = new Point[mDataList.size()];//初始化
        //贝塞尔曲率
        mStepSpaceDp = ((mWidth - mPadding * 2) / (SHOW_POINT_COUNT - 1));
        // Index 0 starts at the right end of the usable width, pushed right by the scroll: width
        // 1000, padding 50, point width 8, no scroll gives 946.
        int px = (int) (mWidth + mOffsetX + mMoveWidth - mPadding - (mPointWidthDP / 2));
        if (mDataList.size() < SHOW_POINT_COUNT) {
            // Fewer points than SHOW_POINT_COUNT are centered and ignore the scroll: 3 points give
            // 1000 - 50 - 225 - 4 = 721, so they sit at 721, 496 and 271.
            px = (int) (mWidth - mPadding - (((SHOW_POINT_COUNT - mDataList.size()) * mStepSpaceDp) >> 1) - (mPointWidthDP / 2));
        }
        int startIndex = 0;
        // Skips points over two steps past the right edge: a 900 px scroll puts index 0 at 1846,
        // beyond 1450, so drawing starts at index 2 at 1396.
        while (px > (mWidth + mStepSpaceDp * 2)) {
            startIndex++;
            px -= mStepSpaceDp;
        }
        Point startPoint = new Point();
        startPoint.set((int) px, -getValueHeight(mDataList.get(startIndex).getValue()));
        linePoints[startIndex] = startPoint;
        linePath.moveTo(startPoint.x, startPoint.y);
        linePath2.moveTo(startPoint.x, startPoint.y);
        // A single point leaves both paths with only a moveTo, so just its marker and label
        // appear.
        if (mDataList.size() == 1) {
            return;
        }
        int i = startIndex + 1;
        int lastPx = px;
        while (i < mDataList.size()) {
            Data data = mDataList.get(i);
            Point p = new Point();
            lastPx -= mStepSpaceDp;
            p.set((int) (lastPx), -getValueHeight(data.getValue()));
            // Both control points share an x half a step left of the previous point, giving flat
            // tangents at every vertex.
            int controllerPx = startPoint.x - (mStepSpaceDp / 2);
            Point c1 = new Point();
            c1.set(controllerPx, startPoint.y);
            Point c2 = new Point();
            c2.set(controllerPx, p.y);
            linePath.cubicTo(c1.x, c1.y, c2.x, c2.y, p.x, p.y);
            linePath2.cubicTo(c1.x, c1.y, c2.x, c2.y, p.x, p.y);
            linePoints[i] = p;
            // The first point more than one step past the left edge is still added so the curve
            // runs out of view, then the loop stops.
            if (lastPx < -mStepSpaceDp) {
                break;
            }
            Logger.e(TAG, "PX" + p.x + " py=" + p.y);
            i++;
            startPoint = p;
        }
        // Dropping to the baseline under the last and first x closes the area under the curve for
        // the fill; linePath2 stays open for the stroke.
        linePath.lineTo(lastPx, 0);//* 表示原点在左下角的情况下
        linePath.lineTo(px, 0);//*表示原点在左下角的情况下

    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(float sp) {
        final float scale = this.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    private void refreshLayout() {
        requestLayout();
        postInvalidate();
    }

    public void setData(List<Data> dataList) {
        if (dataList == null) {
            throw new RuntimeException("dataList cannot is null!");
        }
        if (dataList.isEmpty()) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(dataList);
        maxValue = 100;
        minValue = 1;
        if (mValueAnimator != null) {
            synchronized (mAnimLock) {
                // Leaves only the head queued, so the end callback that cancel triggers removes
                // it, finds the queue empty and clears the flags instead of restarting.
                if (mAnimIndexList.size() > 1) {
                    mAnimIndexList.subList(1, mAnimIndexList.size()).clear();
                }
            }
            mValueAnimator.cancel();
        }
        // Reset after cancel, because the end callback folds mMoveWidth into mOffsetX and would
        // otherwise keep the old scroll.
        mOffsetX = 0;
        mStartIndex = 0;
        mMoveWidth = 0;
        refreshLayout();
    }

    public static class Data {
        int value;

        public Data(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void moveAnimToIndex(int index) {
        if (mDataList.size() < SHOW_POINT_COUNT) {
            return;
        }
        // Clamps so the last SHOW_POINT_COUNT points stay in view at the far end; 12 points allow
        // at most index 7.
        if (index > mDataList.size() - SHOW_POINT_COUNT) {
            index = mDataList.size() - SHOW_POINT_COUNT;
        }
        synchronized (mAnimLock) {
            mAnimIndexList.add(index);
            // While a run is active the index only waits in the queue; the end callback picks up
            // the newest one.
            if (isPlayAnim) {
                return;
            }
            isPlayAnim = true;
            if (isAnimating) {
                return;
            }
            isAnimating = true;
            boolean isInit = mValueAnimator == null;
            if (isInit) {
                initAnim();
            }
            mValueAnimator.start();
        }

    }

    private void initAnim() {
        mValueAnimator = ValueAnimator.ofFloat(0, 1.0f).setDuration(500);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                // Shift from the settled index: from 0 to 3 with a 225 px step reaches 675 px; a
                // lower target gives a negative shift that scrolls back.
                mMoveWidth = (mMoveToIndex - mStartIndex) * mStepSpaceDp * value;

                invalidate();

            }
        });

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                synchronized (mAnimLock) {
                    mMoveToIndex = mAnimIndexList.get(0);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                synchronized (mAnimLock) {
                    mAnimIndexList.remove(0);
                    Logger.d(TAG, " mMoveWidth=" + mMoveWidth + " mOffsetX=" + mOffsetX);
                    // Folds this run into the settled offset, clamped at 0 so the chart never
                    // scrolls right of index 0's home position.
                    mOffsetX = mOffsetX + mMoveWidth;
                    if (mOffsetX < 0) {
                        mOffsetX = 0;
                    }
                    mStartIndex = mMoveToIndex;
                    mMoveWidth = 0;
                    if (mAnimIndexList.size() > 0) {
                        // Only the newest queued index is kept, so requests made during one run
                        // jump straight to the latest target.
                        int index = mAnimIndexList.get(mAnimIndexList.size() - 1);
                        mAnimIndexList.clear();
                        mAnimIndexList.add(Integer.valueOf(index));
                        mValueAnimator.start();
                    } else {
                        isAnimating = false;
                        isPlayAnim = false;
                    }
                    Logger.d(TAG, " mMoveWidth=" + mMoveWidth + " mOffsetX=" + mOffsetX);
                }

            }

        });
        mValueAnimator.setStartDelay(500);
    }
}
