/*
 * setValue stores the value, clamped, and requests a redraw. onDraw fits the ring into the padded
 * area, draws the track as a full circle and then, only if both max and value are positive, the
 * progress arc. Both use one paint whose colour is switched before each draw.
 */
package com.bravalin.insait.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring gauge: a faint full circle with a coloured arc from 12 o'clock, clockwise, covering
 * value / max of it.
 */
public class RoundProgressView extends View {

    private static final int TRACK_COLOR = Color.parseColor("#33FFFFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#FFC800");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mValue;
    private int mMax;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * The arc covers value / max of the ring, kept within 0 and max.
     */
    public void setValue(int value, int max) {
        mMax = max;
        // Example: value 150 with max 100 is stored as 100, and -5 as 0; a negative max makes the
        // stored value 0.
        mValue = Math.max(0, Math.min(value, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the stroke is taken off so the whole stroke fits inside; for example 100 x 80 px
        // with no padding and an 8 dp stroke at density 2 gives 40 - 8 = 32.
        float radius = Math.min(width, height) / 2 - half;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(TRACK_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // The max check also keeps the division below from dividing by zero.
        if (mMax > 0 && mValue > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            // -90 degrees is 12 o'clock and the sweep runs clockwise; 25 of 100 gives 360 * 25 /
            // 100 = 90 degrees, reaching 3 o'clock.
            canvas.drawArc(mArcRect, -90, 360f * mValue / mMax, false, mPaint);
        }
    }
}
