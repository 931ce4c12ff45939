/*
 * Draws one quadratic Bezier curve from a start point to an end point, bent by an angle given in
 * degrees. setPoints stores the ends and setAngle draws from them; if they aren't set yet,
 * setAngle posts a CurveAngleRunnable to the view's queue instead. drawCurve rebuilds curvePath
 * and onDraw strokes it.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import shared.core.common.util.log.Logger;

public class CurveView extends View {

    private Path curvePath;
    private Paint curvePaint;
    PointF endPoint;
    PointF startPoint;

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.curvePath = new Path();
        this.curvePaint = new Paint();
        this.curvePaint.setAntiAlias(true);
        this.curvePaint.setColor(getResources().getColor(R.color.shooting_curve));
        this.curvePaint.setStrokeWidth(3F);
        this.curvePaint.setStyle(Paint.Style.STROKE);
    }

    private PointF computeControlPoint(PointF startPoint, PointF endPoint, float crossAngle) {
        double crossRadian = crossAngle;
        crossRadian = crossRadian * Math.PI;
        // Angle of the start-to-end line in radians, with y flipped because screen y grows
        // downward.
        float lineAngle = (float)Math.atan2(startPoint.y - endPoint.y, endPoint.x - startPoint.x);
        // peakY is the control y that makes the curve pass y 0, the top of the view, at t 0.66.
        float peakY = controlY(startPoint.y, endPoint.y, 0.66F, 0.0F);
        float minY = Math.min(startPoint.y, endPoint.y);
        float maxAngle = (float)Math.toRadians(70D);
        float ratio;
        // The angle argument is converted to radians here. ratio is 1 when it equals 70 degrees
        // and 0 when it equals the line's own angle, so a level line at 35 degrees gives 0.5. If
        // the line angle equals the limit, ratio is 0.
        if (maxAngle - lineAngle != 0.0F)
            ratio = ((float)(crossRadian / 180D) - lineAngle) / (maxAngle - lineAngle);
        else
            ratio = 0.0F;
        PointF tempPointF = new PointF();
        tempPointF.x = startPoint.x + 0.66F * (endPoint.x - startPoint.x);
        // Control x sits 66% of the way along the line. Control y slides from the higher end's y
        // at ratio 0 to peakY at ratio 1.
        tempPointF.y = peakY + (minY - peakY) * (1.0F - ratio);
        return tempPointF;
    }

    /**
     * Solves the quadratic Bezier equation (1-t)²·startY + 2t(1-t)·c + t²·endY = offset for the
     * control value c, with t = tempK.
     */
    private float controlY(float startY, float endY, float tempK, float offset) {
        float k = tempK * tempK;
        float result = (offset - startY + 2F * startY * tempK - startY * k - endY * k) / (2F * (tempK - k));
        return result;
    }

    final void drawCurve(PointF startPoint, PointF endPoint, float angle) {
        PointF controlPoint = computeControlPoint(startPoint, endPoint, angle);
        Logger.debug("CurveView", (new StringBuilder()).append("startPoint=").append(this.startPoint.toString()).toString());
        Logger.debug("CurveView", (new StringBuilder()).append("endP=").append(this.endPoint.toString()).toString());
        Logger.debug("CurveView", (new StringBuilder()).append("controlP=").append(controlPoint.toString()).toString());
        this.curvePath.reset();
        Path path = this.curvePath;
        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        // postInvalidate lets callers on any thread request the redraw.
        postInvalidate();
    }

    public void clearCurve() {
        this.curvePath.reset();
        postInvalidate();
    }

    public void setPoints(float x1, float y1, float x2, float y2) {
        this.startPoint = new PointF(x1, y1);
        this.endPoint = new PointF(x2, y2);
    }

    public void setDashed(boolean flag) {
        if (flag) {
            // Gives 3 px dashes with 15 px gaps. Passing false leaves any dash effect already set
            // in place.
            DashPathEffect pathEffect = new DashPathEffect(new float[] {
                    3F, 15F
            }, 0.0F);
            this.curvePaint.setPathEffect(pathEffect);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.curvePath, this.curvePaint);
    }

    public void setAngle(float angle) {
        if (this.startPoint != null && this.endPoint != null)
            drawCurve(this.startPoint, this.endPoint, angle);
        else
            this.post(new CurveAngleRunnable(this, angle));
    }
}
