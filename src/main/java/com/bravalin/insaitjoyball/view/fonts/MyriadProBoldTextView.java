/*
 * A text view that starts in a bold asset font and offers three methods to switch to other asset
 * fonts later. The one- and two-argument constructors chain into the three-argument one, so every
 * construction path runs init once, after the superclass is set up.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MyriadProBoldTextView extends AppCompatTextView {

    public MyriadProBoldTextView(Context context) {
        // Null attributes go down the same chain, so views created in code get the font too.
        this(context, null);
    }

    public MyriadProBoldTextView(Context context, AttributeSet attrs) {
        // The theme's text view style is passed through as defStyleAttr.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MyriadProBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadProBold.otf");
        setTypeface(tf);
    }

    /**
     * The switch methods read assets through getContext() rather than a parameter, so they work on
     * any constructed instance; each call loads a new Typeface.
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
