/*
 * An image span that centres its drawable vertically on the text line instead of sitting it on the
 * baseline.
 */
package com.bravalin.insaitjoyball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the drawable on the glyph box from y+ascent-leading to y+descent. With y 100,
        // ascent -40, descent 10, leading 0 and bounds bottom 30, the result is (110 + 60 - 30)/2
        // = 70, so the drawable spans 70–100 and its centre 85 matches the box's 60–110.
        int transY =  (y+fm.descent+y+fm.ascent-fm.leading-b.getBounds().bottom)/2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
