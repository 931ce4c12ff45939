package com.bravalin.insaitjoyball.view.guide;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Creates a full-screen popup, shows it when its view is attached, and returns it.
 */
public class PopupUtil {

	/**
	 * parent is passed as the gravity argument of showAtLocation.
	 */
	public static PopupWindow popupAtLoaction(final View contentView,
			int parent, int x, int y, int animationStyle, boolean animated) {
		// 初始化PopupWindow
		final PopupWindow popupWindow = new PopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		popupWindow.setAnimationStyle(animationStyle);
		// click outside can't be dismissed
		popupWindow.setOutsideTouchable(false);
		// not focusable
		popupWindow.setFocusable(false);
		// A transparent background is set only when animated. Otherwise the background is null.
		popupWindow.setBackgroundDrawable(animated ? new ColorDrawable(Color.TRANSPARENT) : null);
		// set the display view
		popupWindow.setContentView(contentView);
		// Only one pointer's touches go to the popup.
		popupWindow.setSplitTouchEnabled(false);

		// Shown here only when the view is already attached, so that getRootView() yields its
		// window; otherwise the caller shows it on its own window.
		if (contentView.getWindowToken() != null) {
			popupWindow.showAtLocation(contentView.getRootView(), parent, x, y);
		}

		return popupWindow;
	}

}
