package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;

/**
 * The composite score card as a plain view: the card layout filled by a CompositeView.
 */
public class CompositeAttributeView extends FrameLayout {
    protected CompositeView mCompositeView;

    public CompositeAttributeView(Context context) {
        this(context, null);
    }

    public CompositeAttributeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompositeAttributeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.shin_view_attribute_composite, this, false);
        addView(view);
        mCompositeView = new CompositeView(context, view);
    }

    /**
     * Shows the title without the more icon.
     */
    public void setTitle(String title) {
        mCompositeView.setTitle(title, false);
    }

    /**
     * Null resets the score and the radar to zero.
     */
    public void setInitData(ShinTrainModel model) {
        mCompositeView.initData(model);
    }
}
