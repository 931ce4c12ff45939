/*
 * Draws a horizontal progress bar with rounded ends and three fixed tick marks at 60%, 70% and 80%
 * of its width. onSizeChanged builds all the rectangles from the view size, onDraw only paints
 * them, and setProgress resizes the filled rectangle and requests a redraw through postInvalidate,
 * which works from any thread. Because the rectangles only exist after the first onSizeChanged,
 * drawing and setProgress depend on layout having happened.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AdvanceProbar extends View
{
    private Paint backgroundPaint = new Paint();
    private Paint progressPaint;
    private Paint dividerPaint;

    private RectF backgroundRect;
    private RectF progressRect;

    private RectF dividerRect1;
    private RectF dividerRect2;
    private RectF dividerRect3;

    private int maxProgress;
    private int progress;

    private float width;
    private float height;
    private float cornerRadius;
    private float dividerWidth;
    private float spacing;

    public AdvanceProbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        backgroundPaint.setColor(0xFF532F15);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(0xFF9D5107);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setColor(0xFFFCB92F);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);

        // Sizes are given in dp and converted to pixels, so 1 dp at density 2.0 becomes 2 px.
        dividerWidth = 1 * getResources().getDisplayMetrics().density;
        spacing = 4 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        // Paints back to front: the background first, then the fill over it, then the three ticks
        // on top of both.
        super.onDraw(canvas);
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        canvas.drawRect(dividerRect1, dividerPaint);
        canvas.drawRect(dividerRect2, dividerPaint);
        canvas.drawRect(dividerRect3, dividerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        // Using the full height as the corner radius gives fully round ends.
        cornerRadius = h;
        backgroundRect = new RectF(0, 0, w, h);
        // A maxProgress of zero draws an empty fill instead of dividing by zero. For example,
        // width 300, progress 50 and max 100 give a fill 150 px wide.
        progressRect = new RectF(0, 0, maxProgress > 0 ? width * progress / maxProgress : 0, h);

        // Each tick is centred on its fraction of the width, so width 300 with a 2 px divider puts
        // the first tick from 179 to 181.
        float offset = dividerWidth / 2;
        dividerRect1 = new RectF(width * 0.6f - offset, 0, width * 0.6f + offset, height);
        dividerRect2 = new RectF(width * 0.7f - offset, 0, width * 0.7f + offset, height);
        dividerRect3 = new RectF(width * 0.8f - offset, 0, width * 0.8f + offset, height);
    }

    public void setMaxProgress(int max)
    {
        this.maxProgress = max;
    }

    public void setProgress(int progress)
    {
        // Values above maxProgress are clamped. The fill width is then width * progress /
        // maxProgress, computed in float, and progressRect must already exist.
        if (progress > maxProgress)
        {
            progress = maxProgress;
        }
        this.progress = progress;
        float w = width * progress / this.maxProgress;
        progressRect.set(0, 0, w, height);
        postInvalidate();
    }
}
