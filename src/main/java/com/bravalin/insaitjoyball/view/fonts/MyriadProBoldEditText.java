/*
 * An editable text field that loads a bold asset font in its two-argument constructor, the one
 * layout inflation calls, and can switch to a narrow bold asset font on request.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MyriadProBoldEditText extends AppCompatEditText {

    public MyriadProBoldEditText(Context context) {
        super(context);
    }

    public MyriadProBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyriadProBoldEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the font file again on each call, creating a new Typeface rather than reusing an
     * earlier one.
     */
    public void init(Context context) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/MyriadProBold.otf");
        setTypeface(tf);
    }

    /**
     * Replaces whatever typeface is set with a second asset font; the given context supplies the
     * asset manager, so the view's own context is enough.
     */
    public void toAriaNarrowBold(Context context){
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/ArialNarrowBold.ttf");
        setTypeface(tf);
    }
}
