/*
 * Plots a trail of small round dots, one per reported angle, placed on a circle whose radius is
 * half the view's width. addAngle queues its work with post, caches the width on the first run,
 * and then handles the previous dot: a dot added as a miss (id 0) is removed, while a hit (id 1)
 * stays and is recoloured. The newest dot always shows in the bg_circle_fffb00 style, and only
 * hits build up. clear removes every dot and forgets the last one.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalin.insaitjoyball.R;

import java.util.ArrayList;
import java.util.List;

public class AngleView extends FrameLayout {
    /**
     * Newest dot. Its id doubles as a hit flag (1 hit, 0 miss) that the next addAngle reads.
     */
    private TextView mLastDot;
    /**
     * -1 means the width has not been read yet. It is set once from getWidth() in the first posted
     * run and never re-read, so a later resize keeps the old radius.
     */
    private int mWidth = -1;
    /**
     * Every dot still attached, so clear removes exactly these children and no others.
     */
    private List<View> mAngleDotList = new ArrayList<>();

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAngle(int angle, boolean isHit) {
        // Posting runs the body later on the UI thread, normally after layout, so getWidth()
        // reflects the measured size.
        post(new Runnable() {
            @Override
            public void run() {
                if (mWidth == -1) {
                    mWidth = getWidth();
                }
                if (mLastDot != null) {
                    // A miss is removed outright, while a hit stays and only changes background.
                    if (mLastDot.getId() == 0) {
                        removeView(mLastDot);
                        mAngleDotList.remove(mLastDot);
                    } else {
                        mLastDot.setBackgroundResource(R.drawable.bg_circle_ff771c);
                    }
                }
                mLastDot = addAngleDotView(angle);
                // Set after the dot is added; the flag is only read when the next angle arrives.
                mLastDot.setId(isHit ? 1 : 0);
                postInvalidate();
            }
        });
    }

    // Adds a 10dp dot placed on an arc of radius mWidth / 2 at the given angle
    public TextView addAngleDotView(int rotationDegree) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_angle_dot, this);
        TextView angleDotView = (TextView) findViewById(R.id.tv_angleDot);
        mAngleDotList.add(angleDotView);
        LayoutParams angleDotLayoutParams = (LayoutParams) angleDotView.getLayoutParams();

        // Integer division: a width of 201 gives a radius of 100.
        int halfLen = mWidth / 2;
        double radix = rotationDegree * Math.PI / 180.0d;
        // The margins put the dot's corner on a circle of radius mWidth / 2 centred at (mWidth / 2,
        // mWidth / 2). With a width of 200, 0° gives (0, 100), 90° gives (100, 0) and 180° gives
        // (200, 100).
        angleDotLayoutParams.leftMargin = (int) (halfLen - halfLen * Math.cos(radix));
        angleDotLayoutParams.topMargin = (int) (halfLen -  halfLen * Math.sin(radix));
        // dp2px uses the system display metrics, so 10 dp is 10 px at density 1.0 and 30 px at
        // density 3.0.
        angleDotLayoutParams.width = (int) dp2px(10);
        angleDotLayoutParams.height = (int) dp2px(10);
        angleDotView.setLayoutParams(angleDotLayoutParams);
        angleDotView.setBackgroundResource(R.drawable.bg_circle_fffb00);
        return angleDotView;
    }

    private static float dp2px(float dpValue){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,
                Resources.getSystem().getDisplayMetrics());
    }

    public void clear() {
        for (View view : mAngleDotList) {
            removeView(view);
        }
        // Reset so the next addAngle does not try to remove or recolour a detached dot. mWidth is
        // kept.
        mLastDot = null;
        mAngleDotList.clear();
        postInvalidate();
    }
}
