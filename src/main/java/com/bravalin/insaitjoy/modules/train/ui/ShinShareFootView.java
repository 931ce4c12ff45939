/*
 * A full-width vertical footer that only inflates a fixed layout; it keeps no state and has no
 * methods other than its constructors.
 */
package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalin.JoyBasketball.R;

import org.xutils.x;

public class ShinShareFootView extends LinearLayout {

    public ShinShareFootView(Context context) {
        super(context);
        initView(context, null);
    }

    public ShinShareFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ShinShareFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attributeSet) {
        setOrientation(VERTICAL);
        // Sets match-parent width and wrap-content height on itself, so the footer fills the row
        // when the code that adds it gives no layout params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.shin_share_recycler_bottom, this, true);
        x.view().inject(this);
    }

}
