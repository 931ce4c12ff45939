/*
 * A radio button that loads its typeface from the app's assets: MyriadProBold.otf at construction,
 * and norwester.ttf after toNorwesterReqular is called.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 自定义 Button
 */
public class MyriadProBoldButton extends AppCompatRadioButton {

    public MyriadProBoldButton(Context context) {
        this(context, null);
    }

    public MyriadProBoldButton(Context context, AttributeSet attrs) {
        // Passing the platform radioButtonStyle keeps the standard radio look when no style is
        // given.
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public MyriadProBoldButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Each construction loads the font file from assets again.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadProBold.otf");
        setTypeface(typeface);
    }

    /**
     * 改用 norwester 字体
     */
    public void toNorwesterReqular() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.ttf");
        setTypeface(typeface);
    }

}
