/*
 * A plain View painted with the line_2A2C49 color resource at half opacity; every constructor
 * reaches this setup through initData.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bravalin.insaitjoyball.R;

public class MyWhiteLineView extends View {
    public MyWhiteLineView(Context context) {
        this(context,null);
    }

    public MyWhiteLineView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public MyWhiteLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    public void initData() {
        setBackground(getResources().getDrawable(R.color.line_2A2C49));
        // setAlpha fades the whole view, not just its background color.
        setAlpha(0.5f);
    }
}
