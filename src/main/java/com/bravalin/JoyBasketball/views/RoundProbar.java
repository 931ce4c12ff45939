/*
 * ImageView that draws a filled disc with a progress ring behind its own image. The ring arc grows
 * clockwise from the top as progress goes from 0 to 100. Colours and ring width come from
 * resources, and subclasses can reach the paints through the protected getters.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.g.ProgressDisplay;

public class RoundProbar extends ImageView implements ProgressDisplay {
    private Paint circleBgPaint;
    private int circleBgColor;

    private RectF bounds;

    private Paint ringPaint;
    private int ringColor;
    /**
     * Stroke width in pixels from a dimension resource; also sets how far the ring is inset.
     */
    private int ringWidth;

    /**
     * Arc length in degrees, set by setProgress.
     */
    private float sweepAngle;

    public RoundProbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        circleBgColor=getResources().getColor(R.color.roundbar_bg);
        ringColor=getResources().getColor(R.color.roundbar_grey);
        ringWidth=getResources().getDimensionPixelSize(R.dimen.roundbar_width);
        
        circleBgPaint = new Paint();
        circleBgPaint.setAntiAlias(true);
        circleBgPaint.setStyle(Style.FILL);
        circleBgPaint.setColor(circleBgColor);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(ringWidth);

        bounds = new RectF();
    }

    /**
     * Protected accessors let subclasses read the colours and restyle the paints directly.
     */
    protected int getCircleBgColor() {
        return circleBgColor;
    }

    protected Paint getCircleBgPaint() {
        return circleBgPaint;
    }

    protected int getRingColor() {
        return ringColor;
    }

    protected Paint getRingPaint() {
        return ringPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is used, so the disc and ring are circles of diameter w even when the
        // view is not square.
        int w = getWidth();

        bounds.set(0, 0, w, w);
        canvas.drawOval(bounds, circleBgPaint);

        int edge = ringWidth / 2;

        // 圆环向内缩进半个笔宽
        bounds.set(edge, edge, w - edge, w - edge);
        canvas.drawArc(bounds, -90, sweepAngle, false, ringPaint);

        // The image is drawn last, on top of the disc and ring.
        super.onDraw(canvas);
    }

    protected void setCircleBgColor(int circleBgColor) {
        this.circleBgColor = circleBgColor;
    }

    @Override
    public void setProgress(int progress) {
        // Progress is taken on a 0–100 scale with no clamping; for example, 50 gives a 180° half
        // ring.
        sweepAngle = (360 * progress / 100f);
        postInvalidate();
    }

    protected void setRingColor(int ringColor) {
        this.ringColor = ringColor;
    }

}
