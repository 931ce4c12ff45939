/*
 * Static helpers that load a font file from the assets folder under fonts/ and apply it to any
 * view reachable through ICustomFont. The font name is either a fixed default, given directly, or
 * read from the CustomFont styleable, and each helper returns whether the typeface was set.
 */
package com.bravalin.insaitjoyball.view.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import com.bravalin.insaitjoyball.R;

public class Font {
	private static final String TAG = "Font";
	private static final String DEFAULT_FONT = "OpenSans-Regular.ttf";

	/*
	 * Applies the default font to the given view
	 */
	public static boolean setDefaultFont(Context context, ICustomFont view) {
		return setCustomFont(context, view, DEFAULT_FONT);
	}

	public static boolean setCustomFont(Context context, ICustomFont view,
			AttributeSet libAttrs) {

		TypedArray a = context.obtainStyledAttributes(libAttrs,
				R.styleable.CustomFont);

		String font = a.getString(0);
		boolean result = setCustomFont(context, view, font);

		// Recycled once the value is read so the TypedArray returns to the system pool; it must
		// not be touched afterwards.
		a.recycle();

		return result;
	}

	public static boolean setCustomFont(Context context, ICustomFont view,
			String font) {
		Typeface typeface = null;

		try {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/"
					+ font);

		} catch (Exception e) {
			// Any load failure is logged and reported as false, leaving the view's current
			// typeface as it was.
			Log.e(TAG, "Failed to get typeface: " + e.getMessage());
			return false;
		}

		view.setTypeface(typeface);

		return true;
	}
}
