/*
 * Shows the release-angle dial: a stretched background image plus numbered dots placed on a circle
 * according to their angle. dots keeps the added dots in order, so clearDots can remove them all
 * and numbering restarts at one.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 出手角度盘
 */
public class AngleView extends FrameLayout
{

    private List<View> dots;
    /**
     * Radius of the dial in pixels, which also serves as the centre offset that addDot uses to
     * place dots.
     */
    int center = -1;
    TextView lastDot;

    public AngleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The background image is the first child and is never added to dots, so clearDots keeps
        // it.
        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.bg_angle_meter);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(view);

        dots = new ArrayList<View>();
    }

    /**
     * 清除除背景以外的所有点
     */
    public void clearDots()
    {
        for (View dot : dots)
        {
            removeView(dot);
        }
        lastDot = null;
        dots.clear();
        postInvalidate();
    }

    /**
     * Posts addDot so it runs later on the view's UI thread; post itself may be called from other
     * threads.
     */
    public void addDotDeferred(final int angle)
    {
        post(new Runnable()
        {
            public void run()
            {
                addDot(angle);
            }
        });
    }

    /**
     * 在角度盘上增加一个点
     */
    public TextView addDot(int angle)
    {
        LayoutInflater.from(getContext()).inflate(R.layout.view_angle_dot, this);
        // findViewById returns the first view with this id. Because setId below renames each
        // earlier dot, only the dot just inflated still carries tv_angleDot.
        TextView dot = (TextView) findViewById(R.id.tv_angleDot);
        dots.add(dot);
        int idValue = dots.size();
        LayoutParams params = (LayoutParams) dot.getLayoutParams();
        // Converts degrees to radians, then places the dot on a circle of radius center. Angle 0
        // gives top center and left 0; angle 90 gives top 0 and left center; with center 100,
        // angle 30 gives top 50 and left 13.
        double angleRad = Math.PI * angle / 180;
        params.topMargin = (int) (center - center * Math.sin(angleRad));
        params.leftMargin = (int) (center - center * Math.cos(angleRad));
        dot.setLayoutParams(params);
        // Dots are numbered 1, 2, 3 and so on in the order added, and the number doubles as the
        // view id.
        dot.setText("" + idValue);
        dot.setId(idValue);
        return dot;
    }
}
