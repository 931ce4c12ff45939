/*
 * Called by a GuideView on click; GuidePopup uses it to dismiss its window.
 */
package com.bravalin.insaitjoyball.view.guide;

public interface GuideTouchedCallback {
	void onGuideTouched();
}
