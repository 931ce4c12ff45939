/*
 * Draws RIPPLE_COUNT rings in mRippleColor behind the layout's children while an infinite, linear
 * ValueAnimator runs. The animator writes its 0 to 1 value into mProgress and invalidates. onDraw
 * turns that value into a radius and an alpha for each ring. mAnimator doubles as the running
 * flag: onDraw draws no rings while it is null. Starting twice or stopping twice has no extra
 * effect, and detaching from the window stops the rings.
 */
package com.bravalin.insaitjoyball.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * FrameLayout that, while animating, draws rings spreading from its centre behind its children,
 * fading out as they grow to the layout's edge.
 */
public class RippleLayout extends FrameLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;
    private static final float START_RADIUS_RATIO = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRippleColor = Color.parseColor("#FFC800");
    private ValueAnimator mAnimator;
    private float mProgress;

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout without a background skips onDraw by default; without this call the rings
        // would never be drawn.
        setWillNotDraw(false);
    }

    public void setRippleColor(int color) {
        mRippleColor = color;
        invalidate();
    }

    /**
     * Does nothing while the rings already run.
     */
    public void startRippleAnimation() {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    /**
     * Stops and removes the rings.
     */
    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps the infinite animator from running on after the view leaves the
        // window.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Rings stop at the shorter half side, so on a non-square layout they reach only the
        // nearer pair of edges.
        float maxRadius = Math.min(cx, cy);
        float startRadius = maxRadius * START_RADIUS_RATIO;
        int baseAlpha = Color.alpha(mRippleColor);
        // For example, at mProgress 0.8 the fractions are 0.8, about 0.13 and about 0.47; a ring
        // that wraps past 1 restarts small and opaque.
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // The rings are evenly spaced in phase, so one starts every DURATION / RIPPLE_COUNT.
            float fraction = (mProgress + (float) i / RIPPLE_COUNT) % 1f;
            mPaint.setColor(mRippleColor);
            // For example, with base alpha 255, a ring at fraction 0.5 gets (int) 127.5 = 127, and
            // it fades to 0 as the fraction nears 1.
            mPaint.setAlpha((int) (baseAlpha * (1f - fraction)));
            // The radius grows linearly from 40% of maxRadius to maxRadius; for example, maxRadius
            // 100 and fraction 0.5 give 40 + 60 * 0.5 = 70.
            canvas.drawCircle(cx, cy, startRadius + (maxRadius - startRadius) * fraction, mPaint);
        }
    }
}
