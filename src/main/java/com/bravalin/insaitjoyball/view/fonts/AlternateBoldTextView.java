/*
 * A text view that sets its typeface from a font file in the app's assets folder, loaded when the
 * view is built with attributes, as it is when inflated from layout XML.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlternateBoldTextView extends AppCompatTextView {

	public AlternateBoldTextView(Context context) {
		super(context);
	}

	public AlternateBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlternateBoldTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(Context context) {
		setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/DINAlternate-Bold.ttf"));
	}

}
