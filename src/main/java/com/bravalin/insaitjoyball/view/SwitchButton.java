/*
 * Holds the titles, the selected index and a pending touch index as its only state, and derives
 * all geometry from the current size when drawing. Lifting a finger maps its x to a segment and
 * goes through performClick, so touch, keyboard and accessibility clicks share one selection path.
 * That path calls the listener only on a real change. onMeasure makes every segment as wide as the
 * widest title plus padding. onDraw clips the selected fill to the pill outline, then strokes the
 * border and dividers and centres the labels.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Segmented control: a pill split into one equal segment per title, the selected one filled.
 * A tap on another segment (a click without a touch: the next one) selects it and tells the
 * listener; setSelectIndex only moves the selection. A disabled switch ignores taps.
 */
public class SwitchButton extends View {

    /**
     * Told when the user selects another segment; index counts from 0 in title order.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, int index);
    }

    private static final int THEME_COLOR = Color.parseColor("#FFC800");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#1E2040");
    private static final int TEXT_COLOR = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Path mClipPath = new Path();
    /**
     * setButtonTitles turns null into an empty array and stores a copy, so later edits to the
     * caller's array leave the labels unchanged.
     */
    private String[] mTitles = new String[0];
    /**
     * setSelectIndex does not range-check this; onDraw then draws no fill for a value outside the
     * titles, so for example -1 leaves every segment unselected.
     */
    private int mSelectIndex;
    private OnCheckedChangeListener mListener;

    /** The segment under the last touch, until its click is handled; -1 otherwise. */
    private int mTouchIndex = -1;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke width also sets the inset in onDraw that keeps the border inside the view.
        mPaint.setStrokeWidth(dp(1));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setButtonTitles(String[] titles) {
        mTitles = titles == null ? new String[0] : titles.clone();
        // Keeps the selection inside the new titles; for example, index 2 with two new titles
        // resets to 0.
        if (mSelectIndex >= mTitles.length) {
            mSelectIndex = 0;
        }
        // Layout is requested because the measured width depends on the titles.
        requestLayout();
        invalidate();
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
        invalidate();
    }

    /**
     * Shows the titles in the bold DIN Alternate face (plain bold when the app lacks that font)
     * at the given size in sp.
     */
    public void showAlternateText(int textSizeSp) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINAlternate-Bold.ttf");
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        mTextPaint.setTypeface(typeface);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, getResources().getDisplayMetrics()));
        // Text size changes the measured size, so a new layout is needed, not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch go to the parent. Otherwise every event, DOWN
        // included, is consumed, which is what lets the UP reach this view.
        if (!isEnabled() || mTitles.length == 0 || getWidth() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, width 300 with 3 titles and x 250 gives 250 * 3 / 300 = 2. The clamp
            // covers a finger lifted outside the view, where x is negative or past the width.
            int index = (int) (event.getX() * mTitles.length / getWidth());
            mTouchIndex = Math.max(0, Math.min(index, mTitles.length - 1));
            performClick();
        }
        return true;
    }

    /**
     * Selects the touched segment; a click without a touch (keyboard, accessibility) selects the
     * next one.
     */
    @Override
    public boolean performClick() {
        // Runs any OnClickListener even when the checks below then refuse the click.
        super.performClick();
        if (!isEnabled() || mTitles.length == 0) {
            return false;
        }
        // For example, with three titles and segment 2 selected, a click without a touch selects
        // (2 + 1) % 3 = 0.
        int index = mTouchIndex >= 0 ? mTouchIndex : (mSelectIndex + 1) % mTitles.length;
        // Reset before the change is applied so a later keyboard or accessibility click is not
        // taken as this touch again.
        mTouchIndex = -1;
        // Tapping the segment already selected does nothing, so the listener only hears real
        // changes.
        if (index != mSelectIndex) {
            mSelectIndex = index;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, index);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float padding = dp(16);
        float width = 0;
        for (String title : mTitles) {
            width = Math.max(width, mTextPaint.measureText(title == null ? "" : title) + padding * 2);
        }
        // Every segment gets the widest title's width so the pill divides evenly. For example, at
        // density 2, widest text 60 px plus 32 px padding on each side gives 124 px per segment.
        int desiredWidth = (int) (width * mTitles.length) + getPaddingLeft() + getPaddingRight();
        // At least 32 dp tall, taller when the text size plus padding needs more.
        int desiredHeight = (int) Math.max(dp(32), mTextPaint.getTextSize() + padding) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTitles.length;
        if (count == 0) {
            return;
        }
        // The outline is stroked centred on mRect's edge, so insetting by half the stroke keeps it
        // from being cut off at the view bounds.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // Half the height as radius makes both ends full semicircles.
        float radius = mRect.height() / 2;
        float segment = mRect.width() / count;

        canvas.save();
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Without the clip, the square fill of an end segment would stick out past the rounded
        // end.
        canvas.clipPath(mClipPath);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(THEME_COLOR);
        if (mSelectIndex >= 0 && mSelectIndex < count) {
            float left = mRect.left + segment * mSelectIndex;
            canvas.drawRect(left, mRect.top, left + segment, mRect.bottom, mPaint);
        }
        // Restored before stroking, since clipping to the outline would cut off the outer half of
        // the border.
        canvas.restore();

        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        for (int i = 1; i < count; i++) {
            float x = mRect.left + segment * i;
            canvas.drawLine(x, mRect.top, x, mRect.bottom, mPaint);
        }

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative, so this puts the text's vertical middle on the centre line; for
        // example, ascent -30 and descent 8 give baseline centerY + 11.
        float baseline = mRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < count; i++) {
            mTextPaint.setColor(i == mSelectIndex ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // Each label is centred in its segment; for example, a 100 px segment with i = 1 draws
            // at left + 150.
            canvas.drawText(mTitles[i] == null ? "" : mTitles[i], mRect.left + segment * (i + 0.5f), baseline, mTextPaint);
        }
    }
}
