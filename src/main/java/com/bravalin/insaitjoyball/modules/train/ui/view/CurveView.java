package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.sdk.ble.util.LogUtil;

/**
 * Draws a single quadratic curve between a start and an end point. The height of its arc comes
 * from the angle given to setAngle.
 */
public class CurveView extends View {

    protected static final String TAG = "CurveView";
    private PointF mStartP;
    private PointF mEndP;
    private Path mPath = new Path();
    private Paint mPaint = new Paint();

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.yellow_FFFB00));
        mPaint.setStrokeWidth(3);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Only stores the points; the path is rebuilt on the next setAngle.
     */
    public void setStartAndEndCoor(float startX, float startY, float endX, float endY) {
        mStartP = new PointF(startX, startY);
        mEndP = new PointF(endX, endY);
        Logger.e(TAG, "width = " + getWidth() + " mstart = " + mStartP + " mend = " + mEndP);

    }

    public void setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    public void isDashCurve(boolean isDash) {
        // This can only turn dashing on; passing false leaves any earlier path effect in place.
        if (isDash)
            mPaint.setPathEffect(new DashPathEffect(new float[]{6, 15}, 0));
    }


    /**
     * 计算抛物线上点坐标
     * Calculate the coordinates of the control point from the angle, relative to the angle between the line from start point to end point and the x-axis
     */
    private PointF calculateProjectile(PointF startPoint, PointF endPoint, float angle) {
        // Screen y grows downward, so start minus end makes a rising line give a positive angle.
        float delta_x = (float) Math.atan2(startPoint.y - endPoint.y, endPoint.x - startPoint.x);// Angle of the line from start point to end point against the x-axis


        // 计算v2
        float testX = 0.66f;// x factor used to calculate v2
        float V2 = calculateV2(startPoint.y, endPoint.y, testX, 0);

        //计算v1
        float V1 = Math.min(startPoint.y, endPoint.y);

        // 计算系数k,则 V1 + k(V2-V1) , 直接按照下式从angle计算出K更好
        // (angle - delta_x) / (angle_max - delta_x) , where angle_max = 70 degrees in radians
        float angle_max = 1.2217305f - delta_x;
        float perc_k = 0;
        // Stays 0 when angle_max is 0, which avoids a division by zero. For a horizontal line, 35°
        // gives 0.6109 / 1.2217 = 0.5.
        if (angle_max != 0) perc_k = ((float) (angle * Math.PI / 180.0) - delta_x) / angle_max;

        // 控制点坐标  控制点 control(startP.x+(endP.x-startP.x)*0.66，V1+perc_k*(V2-V1) )
        PointF controlPoint = new PointF();
        controlPoint.x = startPoint.x + (endPoint.x - startPoint.x) * 0.66f;// x factor 0.66 between x-coordinate values of start point and end point
        // When perc_k is 1 this yields V2, and when it is 0 it yields V1, the higher of the two
        // end points.
        controlPoint.y = V2 + (V1 - V2) * (1 - perc_k);
        return controlPoint;
    }


    /**
     * Builds the quadratic curve path from start point to end point through the control point derived from the angle
     */
    private void setCurvePoints(PointF startP, PointF endP, float angle) {

        //Control point calculation according to the angle of the control point from the x-axis
        PointF controlPoint = calculateProjectile(startP, endP, angle);

        LogUtil.e(TAG, "startPoint=" + mStartP.toString());
        LogUtil.e(TAG, "endP=" + mEndP.toString());
        LogUtil.e(TAG, "controlP=" + controlPoint.toString());
        mPath.reset();
        mPath.moveTo(startP.x, startP.y);
        mPath.quadTo(controlPoint.x, controlPoint.y, endP.x, endP.y);
        postInvalidate();
    }

    /**
     * 设置角度、绘制轨迹大小变化
     */
    public void setAngle(final float angle) {

        // The default points are computed inside post so that width and height are known. A
        // 300×150 view gives (10, 100) to (290, 50).
        if (mStartP == null || mEndP == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    int width = getWidth();
                    int height = getHeight();
                    mStartP = new PointF(10, 2.0f * height / 3.0f);
                    mEndP = new PointF(width - 10, height / 3.0f);
                    setCurvePoints(mStartP, mEndP, angle);
                }
            });
        } else {
            // Also posted, so the path is always rebuilt on the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    setCurvePoints(mStartP, mEndP, angle);
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    public void clear() {
        mPath.reset();
        postInvalidate();
    }

    /**
     * This divides by 2(ipx − ipx²), so ipx must not be 0 or 1. calculateProjectile passes 0.66.
     */
    private float calculateV2(float mpy, float apy, float ipx, float apx) {
        return (apx - mpy + 2 * mpy * ipx - mpy * ipx * ipx - apy * ipx * ipx)
                / (2 * (ipx - ipx * ipx));
    }

}
