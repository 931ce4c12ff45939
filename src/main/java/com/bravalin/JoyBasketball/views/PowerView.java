/*
 * Circular charge indicator: a filled disc, a ring arc that grows clockwise from the top with
 * progress, and a battery icon that switches between empty and charged. It hands itself as the
 * ProgressDisplay to a ChargeController, and setCharging starts or stops that controller.
 * setProgress stores the arc angle and icon, and onDraw paints them; onSizeChanged lays out the
 * disc, ring and icon boxes.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.g.ProgressDisplay;
import com.bravalin.JoyBasketball.l.ChargeController;

public class PowerView extends View implements ProgressDisplay {

    private Paint bgPaint;
    private RectF bounds;

    // 画弧
    private Paint ringPaint;
    /**
     * Inset by half the stroke width so the stroke stays inside the view.
     */
    private RectF ringBounds;
    // 笔宽
    private float strokeWidth;
    /**
     * Arc length in degrees, from 0 to 360, set by setProgress.
     */
    private float sweepAngle;
    /**
     * Progress value that maps to a full circle; zero makes setProgress ignore every update.
     */
    private float maxProgress = 100;

    private RectF iconBounds;

    /**
     * Icon drawn by onDraw, pointing at either chargedIcon or emptyIcon.
     */
    private Bitmap currentIcon;
    private Bitmap chargedIcon;
    private Bitmap emptyIcon;

    private final ChargeController chargeController;

    private Paint textPaint;

    public PowerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        bgPaint = new Paint();
        bgPaint.setColor(0xff37304c);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Style.FILL);

        // A stroke of 3 dp, converted to pixels for this screen density.
        strokeWidth = 3 * displayMetrics.density;
        ringPaint = new Paint();
        ringPaint.setColor(0xff948f9d);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        ringPaint.setColor(0xff948f9d);
        textPaint.setStyle(Style.STROKE);
        textPaint.setTextSize(2 * displayMetrics.density);

        bounds = new RectF();
        ringBounds = new RectF();

        iconBounds = new RectF();
        chargedIcon = BitmapFactory.decodeResource(getResources(), R.drawable.power_icon);
        emptyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.power_icon_none);
        currentIcon = emptyIcon;

        // Created once in the constructor, so start and stop in setCharging always act on the same
        // controller.
        chargeController = new ChargeController(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画底圆
        canvas.drawOval(bounds, bgPaint);

        // −90° starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(ringBounds, -90, sweepAngle, false, ringPaint);

        if (!isInEditMode()) { // 编辑器预览中不画图标
            canvas.drawBitmap(currentIcon, null, iconBounds, bgPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds.set(0, 0, w, h);

        float halfStrokeWidth = strokeWidth / 2;
        ringBounds.set(halfStrokeWidth, halfStrokeWidth, w - halfStrokeWidth, h - halfStrokeWidth);

        float centerX = w / 2f;

        // The icon box is one third of the width wide and half of the width tall.
        float halfIconW = w * 2f / 6 / 2;
        float halfIconH = w * 3f / 6 / 2;

        // The vertical centre also comes from the width, so the icon is centred in the view only
        // when it is square.
        iconBounds.set(centerX - halfIconW, centerX - halfIconH, centerX + halfIconW, centerX + halfIconH);
    }

    /**
     * Delegates to ChargeController, which was built with this view as its display.
     */
    public void setCharging(boolean charging) {
        if (charging) {
            chargeController.start();
        } else {
            chargeController.stop();
        }
    }

    public void setMaxProgress(float max) {
        this.maxProgress = max;
    }

    @Override
    public void setProgress(int progress) {
        // Avoids dividing by zero below; the previous arc and icon stay shown.
        if (maxProgress == 0) {
            return;
        }

        // Zero shows the empty icon and no arc; any other value shows the charged icon.
        if (progress == 0) {
            sweepAngle = 0;
            currentIcon = emptyIcon;
        } else {
            // Progress is clamped to maxProgress, and the clamp truncates the maximum to an int.
            // For example, max 100 and progress 25 gives 90°, while progress 150 gives 360°.
            sweepAngle = (360 * (progress > maxProgress ? (int) maxProgress : progress) / maxProgress);
            currentIcon = chargedIcon;
        }

        postInvalidate();
    }
}
