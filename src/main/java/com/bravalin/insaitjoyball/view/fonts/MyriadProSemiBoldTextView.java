/*
 * A text view given a semibold asset font by the two-argument constructor, the one layout
 * inflation calls, with one method that switches it to another asset font.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyriadProSemiBoldTextView extends AppCompatTextView {

    public MyriadProSemiBoldTextView(Context context) {
        super(context);
    }

    public MyriadProSemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyriadProSemiBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/MyriadProSemibold.ttf");
        setTypeface(tf);
    }

    /**
     * Unlike init, reads assets through getContext(), so it needs no argument and works on any
     * constructed instance.
     */
    public void toNorwesterReqular() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.ttf");
        setTypeface(tf);
    }
}
