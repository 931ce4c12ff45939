/*
 * Shows a battery icon inside the inherited ring, and setState switches the icon, the ring colour
 * and the charge animation for each power state.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.anim.ChargeController;

/**
 * 电池控件
 */
public class BatteryView extends RoundProbar
{

    /**
     * Drives the charging animation on this view; setState starts and stops it.
     */
    private final ChargeController animator;
    private int normalColor;
    private int chargingColor;

    public enum PowerState
    {
        disconnected,//表示断开状态
        charging,//表示充电状态
        normal//表示正常使用状态
    }

    public BatteryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The ring colour set up by the parent is kept as the normal colour, so it can be restored
        // after charging.
        normalColor = getRingColor();
        chargingColor = getResources().getColor(R.color.roundbar_yellow);
        animator = new ChargeController(this);
    }

    public void setState(PowerState state)
    {
        int resId;
        switch (state)
        {
            //充电状态
            case charging:
                getRingPaint().setColor(chargingColor);
                resId = R.drawable.largepower_icon_charging;
                setImageResource(resId);
                animator.start();
                break;
                //电量正常
            case normal:
                getRingPaint().setColor(normalColor);
                resId = R.drawable.largepower_icon;
                setImageResource(resId);
                animator.stop();
                break;
            //断开状态
            case disconnected:
                // Disconnected changes only the icon and stops the animation; the ring keeps
                // whichever colour the previous state set.
                resId = R.drawable.largepower_icon_none;
                setImageResource(resId);
                //停止充电动画
                animator.stop();
                break;
        }
        // Redraws so a new ring colour shows, since changing the paint alone does not trigger a
        // redraw.
        postInvalidate();
    }
}
