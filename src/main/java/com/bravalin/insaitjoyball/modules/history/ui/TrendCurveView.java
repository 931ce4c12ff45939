/*
 * Custom view that plots daily average scores as a smooth curve over a fixed 0 to 50 scale. It
 * draws horizontal grid lines, left value labels, and day numbers with month names along the
 * bottom. setPoints flattens the TrendPoint days into mValues and calls initPath, which builds
 * screen Points and a cubic Path; onDraw then paints labels, path and markers from that shared
 * state. onMeasure sets mWidth and mHeight, onLayout derives the geometry from them and rebuilds
 * the path, so points set before layout are placed again once sizes are known. startEnterAnim runs
 * a background thread that shrinks a clipped-out band to reveal the curve left to right.
 */
package com.bravalin.insaitjoyball.modules.history.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.history.entity.TrendPoint;
import com.bravalin.insaitjoyball.utils.DataUitls;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TrendCurveView extends View {

    /**
     * Indexed by month minus one in getMonth, so months must be 1 to 12.
     */
    private static String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    protected static final String TAG = "TrendCurveView";
    // 画该曲线最大值时,把点画大并显示数值
    float mCurrentMaxValue;

    protected int mSpaceWidthX;//X轴坐标间隔长度

    protected int mStartX;// X轴坐标

    protected int mStartY;// Y轴最小值坐标

    /**
     * Score values of the grid lines, each mapped to a y position. drawLeftYLabel takes the label
     * text from mLeftLabels at the same index, so mLeftLabels must be at least as long.
     */
    protected int[] mLeftYValues;

    protected int[] mLeftLabels = new int[]{0, 20, 35, 50};

    protected Path mPath;

    private Thread mAnimThread;

    protected int onePxSize;
    protected int mWidth, mHeight;// 默认宽和高
    protected Paint mPaint;
    /**
     * Holds one screen point per entry of mValues, and onDraw refuses to draw when the two lengths
     * differ.
     */
    protected Point[] mPoints;
    protected List<Float> mValues;

    List<TrendPoint> mTrendPoints;

    protected int mCircleWidth;

    protected int mPointColor, mLeftLabelColor, mBottomLabelColor, mBgColor;

    protected Typeface mFontType;
    protected Rect mBounds = new Rect();
    /**
     * The score that maps to the full MAX_HEIGHT, so values above it rise past the top grid line.
     */
    int MAX_VALUE = 50;

    /**
     * Pixel height spanned from score 0 to MAX_VALUE.
     */
    float MAX_HEIGHT;
    /**
     * Horizontal band excluded from drawing while isClipRect is set. The animation moves its left
     * edge rightwards.
     */
    protected int mClipRectLeft;
    protected int mClipRectRight;
    private boolean isClipRect;

    public TrendCurveView(Context context) {
        this(context, null);
    }

    public TrendCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TrendCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initData();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // For a 1000 x 400 px view: mStartY = 316, mStartX = 120, mSpaceWidthX = (900 - 120) / 9 =
        // 86, MAX_HEIGHT = 240. The spacing fits ten columns (indices 0 to 9) between 12% and 90%
        // of the width, and further points run past that.
        mStartY = (int) (mHeight * 0.79);

        mStartX = (int) (mWidth * 0.12);

        mSpaceWidthX = (int) (((mWidth * 0.9) - mStartX) / 9);

        mLeftYValues = new int[]{0, 20, 35, 50};

        MAX_HEIGHT = (float) (mHeight * 0.6);

        // Recomputes the points with the new geometry. It returns early while no values are set.
        initPath();

    }


    public void initData() {

        // onePxSize is one dp in pixels and scales every stroke, text size and offset below.
        onePxSize = ScreenUtil.dip2px(getContext(), 1);
        mCircleWidth = onePxSize * 5;

        mPointColor = getResources().getColor(R.color.white);
        mLeftLabelColor = getResources().getColor(R.color.white);
        mBgColor = Color.WHITE;
        mBottomLabelColor = ContextCompat.getColor(getContext(), R.color.white);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        AssetManager assets = getContext().getAssets();
        // drawPointCircle uses this typeface for the maximum-value text. A missing asset makes
        // createFromAsset throw, so construction fails.
        mFontType = Typeface.createFromAsset(assets, "fonts/DINAlternate-Bold.ttf");

        mPath = new Path();

        mValues = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each failed check logs and skips the whole frame, labels included.
        if (mPaint == null) {
            Logger.e(TAG, "mPaint未初始化");
            return;
        }
        if (mPoints == null || mValues == null) {
            Logger.e(TAG, "坐标数据为空 mPoints=" + mPoints + " mValues=" + mValues);
            return;
        }
        // An empty list passed to setPoints clears mValues, but initPath returns early and leaves
        // the old mPoints. The sizes then differ and nothing is drawn.
        if (mValues.size() != mPoints.length) {
            Logger.e(TAG, "坐标值和显示的长度不一样mValues.size()=" + mValues.size() + " mPoints.length=" + mPoints.length);
            return;
        }

        drawLeftYLabel(canvas);

        drawBottomLabel(canvas);

        // DIFFERENCE removes the band from mClipRectLeft to mClipRectRight for the path and points
        // only. The labels were drawn before the clip and stay visible.
        if (isClipRect) {
            canvas.clipRect(mClipRectLeft, 0, mClipRectRight, mHeight, Region.Op.DIFFERENCE);
        }


        drawPath(canvas);

        drawPointCircle(canvas);

    }

    protected void drawLeftYLabel(Canvas canvas) {
        if (mLeftYValues == null || mLeftYValues.length == 0) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        int mEndX = 0;
        // Labels start 20 dp from the left edge. Grid lines start 18 dp further in and end 12 dp
        // before the right edge.
        int mDashLineStartX = mEndX + 20 * onePxSize;

        for (int i = 0; i < mLeftYValues.length; i++) {
            //画左边
            mPaint.setStrokeWidth(onePxSize);
            mPaint.setColor(mLeftLabelColor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setTextSize(onePxSize * 12);
            // With mStartY 316 and MAX_HEIGHT 240, value 35 gives y = 316 - 35 * 240 / 50 = 148.
            float y = mStartY - (mLeftYValues[i] * MAX_HEIGHT / MAX_VALUE);


            String label = String.valueOf(mLeftLabels[i]);
            mPaint.getTextBounds(label, 0, label.length(), mBounds);
            // Shifts the baseline down by half the text height so the label is centred vertically
            // on its grid line.
            canvas.drawText(label, mDashLineStartX, y + (mBounds.height() >> 1), mPaint);


            //横线
            mPaint.setStrokeWidth(onePxSize);
            mPaint.setColor(mBgColor);
            // Alpha must come after setColor, which replaces the alpha channel.
            mPaint.setAlpha(26);//约10%不透明度
            canvas.drawLine(mDashLineStartX + 18 * onePxSize, y, mWidth - 12 * onePxSize, y, mPaint);


        }

    }

    protected void drawBottomLabel(Canvas canvas) {
        if (mTrendPoints == null || mTrendPoints.isEmpty()) {
            return;
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(onePxSize);
        mPaint.setColor(mBottomLabelColor);
        // 0.8 * 255 gives alpha 204, again set after setColor for the same reason.
        mPaint.setAlpha((int) (0.8 * 255));//255为 0%到100%
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSize(onePxSize * 10);
        mPaint.setTextAlign(Paint.Align.LEFT);

        // A separate bold paint, created on every draw, holds the month-name style so mPaint keeps
        // the day-number settings.
        Paint theDamPaint = new Paint();
        theDamPaint.setStyle(Paint.Style.FILL);
        theDamPaint.setStrokeWidth(onePxSize);
        theDamPaint.setColor(mBottomLabelColor);
        theDamPaint.setTypeface(Typeface.DEFAULT_BOLD);
        theDamPaint.setTextSize(onePxSize * 12);
        theDamPaint.setTextAlign(Paint.Align.LEFT);

        int mStartDayY = mHeight - onePxSize * 42;
        int mMonthStartY = mHeight - onePxSize * 22;

        // k counts days across all TrendPoints, so each day gets the same column index as its
        // value in mValues and sits under its point.
        int k = 0;
        for (int i = 0; i < mTrendPoints.size(); i++) {

            boolean isFirst = false;
            for (TrendPoint.DayValue dayValue : mTrendPoints.get(i).dayValues) {

                String mDay = String.valueOf(dayValue.day);
                int xLength = getTextWidth(mDay) >> 1;


                // Centres the day number on its column by subtracting half the text width.
                canvas.drawText(mDay, mStartX + mSpaceWidthX * k - xLength, mStartDayY, mPaint);

                // The month name is written once per TrendPoint, under its first day.
                if (i > 0) {
                    if (!isFirst) {
                        isFirst = true;
                        int month = mTrendPoints.get(i).month;
                        canvas.drawText(getMonth(month), mStartX + mSpaceWidthX * k - xLength, mMonthStartY, theDamPaint);
                    }
                } else {
                    if (!isFirst) {
                        isFirst = true;
                        int month = mTrendPoints.get(i).month;
                        canvas.drawText(getMonth(month), mStartX + mSpaceWidthX * k - xLength, mMonthStartY, theDamPaint);
                    }
                }

                k++;
            }

        }

    }

    public String getMonth(int month) {
        // Month 1 gives "Jan", while 0 or 13 throws ArrayIndexOutOfBoundsException.
        return months[month - 1];
    }

    protected void drawPath(Canvas canvas) {
        if (mPath == null) {
            return;
        }
        //线条不要画得太宽
        mPaint.setStrokeWidth(onePxSize * 3);
        mPaint.setColor(mPointColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawPath(mPath, mPaint);
    }

    protected void drawPointCircle(Canvas canvas) {
        if (mPoints == null || mPoints.length == 0) {
            return;
        }
        int smallCircleRadius = onePxSize * 2;
        int largeCircleRadius = onePxSize * 4;
        mPaint.setStrokeWidth(onePxSize * 2);
        mPaint.setTypeface(mFontType);

        for (int i = 0; i < mPoints.length; i++) {
            if (mPoints[i] == null || mValues.get(i) == null) {
                continue;
            }
            // A Float compared with a float is unboxed, so the comparison is numeric. Every point
            // equal to the maximum is highlighted and labelled, even if several share it.
            if (mValues.get(i) != mCurrentMaxValue) {
                //画点 白色
                mPaint.setColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, smallCircleRadius, mPaint);

                //画空心圆
                mPaint.setColor(mPointColor);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, largeCircleRadius, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mPointColor);
                mPaint.setTextSize(onePxSize * 18);

                // A maximum of 42 reads "42.0" and is drawn 10 dp above the point. The decimal
                // separator follows the default locale.
                String mHege = String.format("%.1f", mCurrentMaxValue);
                canvas.drawText(mHege, mPoints[i].x - (getTextWidth(mHege) >> 1), mPoints[i].y - onePxSize * 10, mPaint);


                mPaint.setColor(mPointColor);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, onePxSize * 4, mPaint);

                //画空心圆
                mPaint.setColor(Color.WHITE);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(mPoints[i].x, mPoints[i].y, onePxSize * 6, mPaint);
            }
        }
    }

    protected int getTextWidth(String text) {
        // Reuses mBounds and measures with mPaint's current text size, so callers must set the
        // size first.
        mPaint.getTextBounds(text, 0, text.length(), mBounds);
        return mBounds.width();
    }

    /**
     * 设置点
     */
    public void setPoints(final List<TrendPoint> values) {

        // Serialises setPoints calls that rewrite the shared mValues. The list itself is kept as
        // mTrendPoints, so later changes to it by the caller show in the bottom labels. values
        // must be non-null.
        synchronized (mValues) {
            mTrendPoints = values;
            mValues.clear();
            for (TrendPoint trendPoint : values) {
                for (TrendPoint.DayValue dayValue : trendPoint.dayValues) {
                    mValues.add(dayValue.avgScore);
                }

            }
            initPath();
            // postInvalidate allows this call from a non-UI thread.
            postInvalidate();
        }

    }

    protected void initPath() {
        if (mValues == null || mValues.size() == 0) {
            return;
        }
        // clearPoint sets mPath to null, so it is recreated here.
        if (mPath == null) {
            mPath = new Path();
        }
        mCurrentMaxValue = DataUitls.getMaxValue(mValues);
        mPoints = new Point[mValues.size()];
        mPath.reset();
        for (int i = 0; i < mValues.size(); i++) {
            // The score is divided by MAX_VALUE in float arithmetic. Value 25 with MAX_HEIGHT 240
            // and mStartY 316 gives y = 316 - 0.5 * 240 = 196.
            double d1 = mValues.get(i) / MAX_VALUE;

            float x = mStartX + mSpaceWidthX * i;
            float y = (float) (mStartY - d1 * MAX_HEIGHT);

            mPoints[i] = new Point();
            mPoints[i].x = (int) x;
            mPoints[i].y = (int) y;


            if (i == 0) {
                mPath.moveTo(mPoints[0].x, mPoints[0].y);
            } else {
                //前一个点
                Point pre = mPoints[i - 1];
                Point to = mPoints[i];
                Point firstControlPoint = new Point();
                Point secondControlPoint = new Point();
                // Both control points sit at the horizontal midpoint, one at each end's height.
                // This gives each segment flat tangents at both points.
                int avrage = (pre.x + to.x) / 2;
                firstControlPoint.x = avrage;
                firstControlPoint.y = pre.y;
                secondControlPoint.x = avrage;
                secondControlPoint.y = to.y;
                mPath.cubicTo(firstControlPoint.x, firstControlPoint.y, secondControlPoint.x,
                        secondControlPoint.y, to.x, to.y);
            }

        }
    }

    public void startEnterAnim() {

        // The excluded band starts at the first column and covers the rest of the width. With
        // width 1000, mStartX 120 and 3 px per dp, about 294 steps of at least 2 ms each reveal
        // the curve.
        mClipRectLeft = mStartX;
        mClipRectRight = mWidth;
        isClipRect = true;

        // Interrupting a sleeping earlier thread makes it return, so only one thread keeps moving
        // the edge.
        if (mAnimThread != null) {
            mAnimThread.interrupt();
        }
        mAnimThread = new Thread(new Runnable() {

            @Override
            public void run() {
                do {

                    mClipRectLeft = mClipRectLeft + onePxSize;

                    postInvalidate();

                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                } while (mClipRectLeft <= mClipRectRight);
                // The clip is cleared only when the loop finishes, and an interrupted run leaves
                // it to the next run.
                isClipRect = false;

            }
        });
        mAnimThread.start();

    }

    public void clearPoint() {
        // With mPoints null, onDraw logs and draws nothing. mValues is kept, so the next setPoints
        // or onLayout rebuilds both the path and the points.
        mPoints = null;
        mPath = null;
        postInvalidate();
    }


    /**
     * Width: EXACTLY or AT_MOST uses the given size, otherwise the screen width. Height: AT_MOST
     * or UNSPECIFIED uses 300dp, otherwise the given size. The measured dimension is the drawing
     * size.
     */
    @Override
    protected void onMeasure(int withMeasureSpec, int heightMeasureSpec) {

        int widthModel = MeasureSpec.getMode(withMeasureSpec);
        int widthSize = MeasureSpec.getSize(withMeasureSpec);

        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 宽
        if (widthModel == MeasureSpec.EXACTLY || widthModel == MeasureSpec.AT_MOST) {
            mWidth = widthSize;
        } else {
            mWidth = ScreenUtil.getCurrentScreenWidth(getContext());
        }

        if (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED) {
            mHeight = ScreenUtil.dip2px(getContext(), 300);
        } else {
            mHeight = heightSize;
        }
        // onLayout derives its geometry from mWidth and mHeight as set here, not from the final
        // layout bounds.
        setMeasuredDimension(mWidth, mHeight);
    }

}
