/*
 * Expands and collapses a view by animating its layout height. After each animation it scrolls an
 * optional parent ScrollView so the view's bottom edge stays within the screen. toggle picks the
 * direction from the view's visibility. A visible view shrinks from its current height to 0 and is
 * then set to GONE, while any other view is made visible and grows from 0 to the height given at
 * construction. getLayoutHeight can supply that height by measuring the view's natural size.
 */
package com.bravalin.insaitjoy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class ViewAnimUtils {

    private View hideView;
    private int mHeight;

    protected ScrollView mScrollView;
    protected int mScreenHeight;

    public static ViewAnimUtils newInstance(Context context, View hideView, int height) {
        return new ViewAnimUtils(context, hideView, height);
    }

    private ViewAnimUtils(Context context, View hideView, int height) {
        this.hideView = hideView;
        mHeight = height;
        // Screen height is read once here and used for every later scroll check.
        mScreenHeight = ScreenUtil.getCurrentScreenHeight(context);
    }

    public void toggle() {
        if (hideView.getVisibility() == View.VISIBLE) {
            closeAnimate(hideView);
        } else {
            openAnim(hideView);
        }
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.mScrollView = scrollView;
    }

    private void openAnim(View mask) {
        // The view is made visible first, so the growing height is laid out and shown from the
        // first frame.
        mask.setVisibility(View.VISIBLE);
        final ValueAnimator animator = createDropAnimator(mask, 0, mHeight);
        animator.start();
    }

    private void closeAnimate(final View mask) {
        // Starts from the height currently laid out, so a partly opened view closes from where it
        // is.
        int origHeight = mask.getHeight();
        ValueAnimator animator = createDropAnimator(mask, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding happens only after the height has reached 0.
                mask.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the view's LayoutParams, and
                // setLayoutParams then requests a new layout.
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs at the end of both opening and closing. Example: a view top at 1500 px on
                // screen with height 400 px and a screen of 1800 px gives 1900, so the ScrollView
                // scrolls by 100 px.
                if (null != mScrollView) {
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    int l = locations[1];

                    int viewHeight = v.getHeight();

                    int total = l + viewHeight;
                    if (total > mScreenHeight) {
                        mScrollView.smoothScrollBy(0, total - mScreenHeight);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return animator;
    }

    public static int getLayoutHeight(View view) {
        // UNSPECIFIED with size 0 lets the view report the height it wants with no limit. The call
        // also replaces the view's measured size.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        int mHeight = view.getMeasuredHeight();
        return mHeight;
    }
}
