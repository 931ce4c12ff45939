/*
 * Drives a ProgressDisplay with a ValueAnimator that counts from 0 to 100 at a steady rate every
 * 1.5 seconds, repeating until stop. start is ignored while the animator is already started, so
 * repeated calls do not restart the cycle. stop cancels the animation, and the display keeps the
 * last value it was given.
 */
package com.bravalin.JoyBasketball.l;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.bravalin.JoyBasketball.g.ProgressDisplay;

/**
 * Charging animation: while started, the display's progress runs from 0 to 100 again and again.
 */
public class ChargeController {

    private final ValueAnimator animator;

    public ChargeController(final ProgressDisplay display) {
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                display.setProgress((Integer) animation.getAnimatedValue());
            }
        });
    }

    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
    }
}
