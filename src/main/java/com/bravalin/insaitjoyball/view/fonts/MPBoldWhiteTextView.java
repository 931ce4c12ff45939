/*
 * A bold text view whose font switch also turns the text white; every constructor goes through the
 * parent, which applies the bold asset font at construction.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.util.AttributeSet;

import com.bravalin.insaitjoyball.R;

public class MPBoldWhiteTextView extends MyriadProBoldTextView{

	public MPBoldWhiteTextView(Context context) {
		super(context);
	}

	public MPBoldWhiteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MPBoldWhiteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void toNorwesterReqular() {
		super.toNorwesterReqular();
		setTextColor(getResources().getColor(R.color.white));
	}

}
