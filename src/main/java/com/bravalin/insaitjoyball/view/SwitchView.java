/*
 * Draws a track whose colour blends from the off colour to the on colour, and a knob whose x
 * follows mFraction. mFraction is a 0 to 1 value that a ValueAnimator moves over DURATION ms.
 * mOpen takes the requested state at once while mFraction trails it, so isChecked reports the
 * target even mid-slide. setChecked and toggle both go through toggleSwitch, so they animate as
 * well.
 */
package com.bravalin.insaitjoyball.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch drawn as a pill track with a white knob. It does not change by itself when
 * tapped: the owner sets the state with toggleSwitch, and the knob slides there.
 */
public class SwitchView extends View implements Checkable {

    private static final int ON_COLOR = Color.parseColor("#FFC800");
    private static final int OFF_COLOR = Color.parseColor("#CCCCCC");
    private static final long DURATION = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    /**
     * Kept so a new toggle can cancel a slide that is still running.
     */
    private ValueAnimator mAnimator;
    /**
     * Knob position: 0 is off (left), 1 is on (right).
     */
    private float mFraction;
    private boolean mOpen;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Slides the knob to on (true) or off (false).
     */
    public void toggleSwitch(boolean isOpen) {
        mOpen = isOpen;
        float target = isOpen ? 1f : 0f;
        if (mAnimator != null) {
            // Cancelling leaves mFraction where the old slide stopped, so the new one starts there
            // instead of jumping; for example, reversing at 0.7 slides from 0.7 back to 0.
            mAnimator.cancel();
        }
        // Nothing to animate when the knob is already there, as on a first toggleSwitch(false),
        // since mFraction starts at 0.
        if (mFraction == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 51 by 31 dp is the size used when the parent leaves it open.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track keeps a 1.6 width-to-height ratio inside the padded area; for example, 100 x
        // 40 px gives trackHeight 40 and a 64 px track starting 18 px in.
        float trackHeight = Math.min(height, width / 1.6f);
        if (trackHeight <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - trackHeight * 1.6f) / 2;
        float top = getPaddingTop() + (height - trackHeight) / 2;
        float radius = trackHeight / 2;
        mTrackRect.set(left, top, left + trackHeight * 1.6f, top + trackHeight);
        // The colour follows the knob position, so the track changes colour during the slide.
        mPaint.setColor((Integer) mArgbEvaluator.evaluate(mFraction, OFF_COLOR, ON_COLOR));
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        float inset = 2 * getResources().getDisplayMetrics().density;
        float knobRadius = radius - inset;
        // The knob centre travels from one end cap's centre to the other, the track width minus
        // its height; for example, 64 - 40 = 24 px.
        float knobTravel = mTrackRect.width() - trackHeight;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mTrackRect.left + radius + knobTravel * mFraction, mTrackRect.centerY(), knobRadius, mPaint);
    }

    @Override
    public boolean isChecked() {
        return mOpen;
    }

    @Override
    public void setChecked(boolean checked) {
        toggleSwitch(checked);
    }

    @Override
    public void toggle() {
        toggleSwitch(!mOpen);
    }
}
