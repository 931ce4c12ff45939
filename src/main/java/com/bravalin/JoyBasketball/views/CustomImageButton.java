/*
 * Image button that shrinks and fades slightly while pressed. One 50 ms animator takes alpha and
 * scale from 1.0 to 0.9 on touch down and plays them back on release or cancel.
 */
package com.bravalin.JoyBasketball.views;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class CustomImageButton extends ImageButton {

    private ObjectAnimator pressAnimator;

    public CustomImageButton(Context context) {
        super(context);
        this.initAnimator();
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAnimator();
    }

    public CustomImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAnimator();
    }

    private void initAnimator() {
        PropertyValuesHolder valuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f);
        PropertyValuesHolder valuesHolderScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f);
        PropertyValuesHolder valuesHolderScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f);
        PropertyValuesHolder valuesHolderPivotX = PropertyValuesHolder.ofFloat("piovtX", 1.0f, 0.9f);
        PropertyValuesHolder valuesHolderPivotY = PropertyValuesHolder.ofFloat("piovtY", 1.0f, 0.9f);
        this.pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this, valuesHolderAlpha, valuesHolderScaleX, valuesHolderScaleY,
                valuesHolderPivotX, valuesHolderPivotY);
        this.pressAnimator.setDuration(50);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL. reverse plays back from the
            // animation's current point, so a quick tap returns from partway.
            case 0:
                this.pressAnimator.start();
                break;
            case 1:
            case 3:
                this.pressAnimator.reverse();
                break;
        }
        // Passing the event on keeps the normal click handling, so the animation is only visual.
        return super.onTouchEvent(event);
    }

}
