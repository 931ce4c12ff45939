package com.bravalin.insait.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * 240 degree arc, open at the bottom, split into one segment per value in proportion to the
 * values. Segment i is shaded with the i-th colour pair of SEGMENT_COLORS, running from its first
 * colour at the segment start to its second at the end.
 */
public class GradientArcView extends View {

    private static final float START_ANGLE = 150;
    private static final float ARC_ANGLE = 240;
    private static final int TRACK_COLOR = Color.parseColor("#33FFFFFF");
    private static final int[][] SEGMENT_COLORS = {
            {Color.parseColor("#FF3B5C"), Color.parseColor("#FF8A65")},
            {Color.parseColor("#FFC800"), Color.parseColor("#FFF27A")},
            {Color.parseColor("#3C7BFF"), Color.parseColor("#5CE1FF")},
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int[] mValues = new int[0];

    public GradientArcView(Context context) {
        this(context, null);
    }

    public GradientArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
    }

    /**
     * Negative values count as 0; all zeros leave only the empty track.
     */
    public void setValues(int[] values) {
        mValues = values == null ? new int[0] : values.clone();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2 - half;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setShader(null);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawArc(mArcRect, START_ANGLE, ARC_ANGLE, false, mPaint);

        long total = 0;
        for (int value : mValues) {
            total += Math.max(value, 0);
        }
        if (total == 0) {
            return;
        }
        float start = START_ANGLE;
        for (int i = 0; i < mValues.length; i++) {
            float sweep = ARC_ANGLE * Math.max(mValues[i], 0) / total;
            if (sweep <= 0) {
                continue;
            }
            int[] colors = SEGMENT_COLORS[i % SEGMENT_COLORS.length];
            // The gradient starts at 0 degrees, so the canvas is turned to the segment start.
            canvas.save();
            canvas.rotate(start, cx, cy);
            mPaint.setShader(new SweepGradient(cx, cy, colors, new float[]{0, sweep / 360f}));
            canvas.drawArc(mArcRect, 0, sweep, false, mPaint);
            canvas.restore();
            start += sweep;
        }
        mPaint.setShader(null);
    }
}
