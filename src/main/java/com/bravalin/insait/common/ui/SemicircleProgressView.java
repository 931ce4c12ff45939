/*
 * setValue stores the value, clamped to 0 to max, and asks for a redraw. onDraw sizes the radius
 * so the upper half circle fits the padded area, then draws the 180-degree track and, when max and
 * value are both positive, a progress arc over the same span. Both arcs share one paint with round
 * caps, and the colour is switched between the two draws.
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
 * Upper half circle gauge: a faint track with a coloured arc from the left end that covers
 * value / max of it.
 */
public class SemicircleProgressView extends View {

    private static final int TRACK_COLOR = Color.parseColor("#33FFFFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#FFC800");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mValue;
    private float mMax;

    public SemicircleProgressView(Context context) {
        this(context, null);
    }

    public SemicircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemicircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Arc thickness in pixels (8 dp unless set).
     */
    public void setPaintWidth(int width) {
        // The width is in pixels, not dp; it also changes the radius, since onDraw subtracts half
        // the stroke.
        mPaint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * The arc covers value / max of the half circle, kept within 0 and max.
     */
    public void setValue(float value, float max) {
        mMax = max;
        // Example: value 5 with max 4 is stored as 4, and -1 as 0.
        mValue = Math.max(0, Math.min(value, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Only the top half is drawn, so the radius is limited by half the width and by the full
        // height; for example 200 x 80 px with a 16 px stroke gives min(100, 80) - 8 = 72.
        float radius = Math.min(width / 2, height) - half;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        // The centre sits half a stroke plus the radius below the top padding, so the outer edge
        // of the arc's top just touches it; the unused lower half of the rectangle falls below the
        // arc.
        float cy = getPaddingTop() + half + radius;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(TRACK_COLOR);
        // The arc starts at 180 degrees (the left end) and sweeps 180 degrees clockwise over the
        // top to the right end.
        canvas.drawArc(mArcRect, 180, 180, false, mPaint);
        if (mMax > 0 && mValue > 0) {
            mPaint.setColor(PROGRESS_COLOR);
            // Example: 3 of 4 sweeps 180 * 3 / 4 = 135 degrees from the left end.
            canvas.drawArc(mArcRect, 180, 180 * mValue / mMax, false, mPaint);
        }
    }
}
