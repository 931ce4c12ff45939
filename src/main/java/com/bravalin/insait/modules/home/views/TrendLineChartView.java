package com.bravalin.insait.modules.home.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Trend line of scores. Item 0 of the data is plotted at the right end and each later item one
 * step further left, each point with its value above it. The value axis runs from the first to
 * the last left label (0 to 100 without labels) over heightPercent of the view height, and the
 * labels can be drawn at the left with a faint guide line each.
 */
public class TrendLineChartView extends View {

    private static final int LINE_COLOR = Color.parseColor("#286DD4");
    private static final int POINT_COLOR = Color.parseColor("#FFCE00");
    private static final int LABEL_COLOR = Color.parseColor("#99FFFFFF");
    private static final int GUIDE_COLOR = Color.parseColor("#1AFFFFFF");

    private final List<Data> mDataList = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mHeightPercent = 0.75f;
    private float mPointRadius;
    private int[] mLeftLabels;
    private boolean mDrawLeftLabel;

    public TrendLineChartView(Context context) {
        this(context, null);
    }

    public TrendLineChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(dp(2));
        mPointPaint.setColor(POINT_COLOR);
        mPointRadius = dp(4);
        mTextPaint.setColor(POINT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mLabelPaint.setColor(LABEL_COLOR);
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        mLabelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * Share of the view height the value axis spans; the rest above is left for the value texts.
     */
    public void setHeightPercent(float heightPercent) {
        mHeightPercent = heightPercent;
        invalidate();
    }

    /**
     * Point radius in pixels.
     */
    public void setPointWidthDP(int pointWidth) {
        mPointRadius = pointWidth;
        invalidate();
    }

    /**
     * Line thickness in pixels.
     */
    public void setLineWidthDP(int lineWidth) {
        mLinePaint.setStrokeWidth(lineWidth);
        invalidate();
    }

    /**
     * Value text size in pixels.
     */
    public void setPointTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        invalidate();
    }

    /**
     * Axis values, lowest first; the first and last also set the axis range.
     */
    public void setLeftLabels(int[] leftLabels) {
        mLeftLabels = leftLabels;
        invalidate();
    }

    public void setDrawLeftLabel(boolean drawLeftLabel) {
        mDrawLeftLabel = drawLeftLabel;
        invalidate();
    }

    public void setData(List<Data> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean hasLabels = mLeftLabels != null && mLeftLabels.length > 1;
        float min = hasLabels ? mLeftLabels[0] : 0;
        float max = hasLabels ? mLeftLabels[mLeftLabels.length - 1] : 100;
        float bottom = getHeight() - getPaddingBottom() - Math.max(mPointRadius, mLabelPaint.getTextSize() / 2);
        float axisHeight = getHeight() * mHeightPercent - (getHeight() - bottom);
        float left = getPaddingLeft() + mPointRadius;
        float right = getWidth() - getPaddingRight() - mPointRadius;

        if (mDrawLeftLabel && hasLabels) {
            float labelWidth = 0;
            for (int label : mLeftLabels) {
                labelWidth = Math.max(labelWidth, mLabelPaint.measureText(String.valueOf(label)));
            }
            float labelRight = getPaddingLeft() + labelWidth;
            left = labelRight + dp(8) + mPointRadius;
            mLinePaint.setColor(GUIDE_COLOR);
            float lineWidth = mLinePaint.getStrokeWidth();
            mLinePaint.setStrokeWidth(1);
            for (int label : mLeftLabels) {
                float y = valueToY(label, min, max, bottom, axisHeight);
                canvas.drawText(String.valueOf(label), labelRight, y + mLabelPaint.getTextSize() / 3, mLabelPaint);
                canvas.drawLine(labelRight + dp(4), y, getWidth() - getPaddingRight(), y, mLinePaint);
            }
            mLinePaint.setStrokeWidth(lineWidth);
            mLinePaint.setColor(LINE_COLOR);
        }

        int count = mDataList.size();
        if (count == 0 || right <= left) {
            return;
        }
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = count > 1 ? right - i * step : (left + right) / 2;
            ys[i] = valueToY(mDataList.get(i).value, min, max, bottom, axisHeight);
        }
        // Control points at the middle x of each pair give a smooth curve through every point.
        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            float midX = (xs[i - 1] + xs[i]) / 2;
            mPath.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
        }
        canvas.drawPath(mPath, mLinePaint);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(xs[i], ys[i], mPointRadius, mPointPaint);
            canvas.drawText(String.valueOf(mDataList.get(i).value), xs[i], ys[i] - mPointRadius - dp(4), mTextPaint);
        }
    }

    private float valueToY(float value, float min, float max, float bottom, float axisHeight) {
        if (max <= min) {
            return bottom;
        }
        float ratio = Math.max(0, Math.min(1, (value - min) / (max - min)));
        return bottom - axisHeight * ratio;
    }

    /**
     * One plotted score.
     */
    public static class Data {
        final int value;

        public Data(int value) {
            this.value = value;
        }
    }
}
