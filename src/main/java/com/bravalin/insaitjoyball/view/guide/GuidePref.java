/*
 * Records in a private preferences file named guide which guides were already shown, one boolean
 * per key.
 */
package com.bravalin.insaitjoyball.view.guide;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePref {
	public static boolean checkNeedShowGuide(Context context, String key){
		// A key never written reads as false, so a new guide shows.
		return !getPref(context).getBoolean(key, false);
	}

	/**
	 * Marks the key as shown so later checks return false; commit writes before returning.
	 */
	public static void setNeedShowGuide(Context context, String key){
		getPref(context).edit().putBoolean(key, true).commit();
	}

	private static SharedPreferences getPref(Context context){
		return context.getSharedPreferences("guide", Context.MODE_PRIVATE);
	}
}
