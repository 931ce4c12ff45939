/*
 * A text view whose regular-weight asset font is applied by the two-argument constructor, the one
 * layout inflation calls, with three methods to switch to other asset fonts later.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyriadProRegularTextView extends AppCompatTextView {

    public MyriadProRegularTextView(Context context) {
        super(context);
    }

    public MyriadProRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyriadProRegularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes no context and reads assets through getContext(), which the superclass constructor has
     * already set by the time this runs.
     */
    public void init() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/MyriadProRegular.otf");
        setTypeface(tf);
    }

    /**
     * Each switch loads its file anew and replaces whatever typeface the view had, including one
     * set by the constructor.
     */
    public void toNorwesterReqular() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/norwester.ttf");
        setTypeface(tf);
    }

    public void toAriaNarrow() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/ArialNarrow.ttf");
        setTypeface(tf);
    }

    public void toAriaNarrowBold() {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/ArialNarrowBold.ttf");
        setTypeface(tf);
    }

}
