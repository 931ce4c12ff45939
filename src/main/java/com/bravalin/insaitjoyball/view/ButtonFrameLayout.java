/*
 * Gives a FrameLayout press feedback: each time its drawable state changes, the whole view's alpha
 * becomes 0.6 while pressed and 1 otherwise.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout used as a button: it dims while pressed.
 */
public class ButtonFrameLayout extends FrameLayout {

    public ButtonFrameLayout(Context context) {
        super(context);
    }

    public ButtonFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Overwrites any alpha set elsewhere on this view at every state change, such as press or
        // release.
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
