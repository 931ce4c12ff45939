/*
 * Installs a horizontal linear gradient as the shader of the text paint whenever the view's size
 * changes.
 */
package com.bravalin.insait.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text is painted with a left-to-right yellow to orange gradient over its width.
 */
public class GradientColorView extends AppCompatTextView {

    private static final int START_COLOR = Color.parseColor("#FFE600");
    private static final int END_COLOR = Color.parseColor("#FF6A00");

    public GradientColorView(Context context) {
        super(context);
    }

    public GradientColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from x = 0 to the new width w, so it is rebuilt each time the width
        // changes; CLAMP keeps any text past either end in the end colour.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
    }
}
