/*
 * Shows a view full-screen in a popup over an activity and, when that view is a GuideView,
 * dismisses the popup once the view reports a touch. One lazily created instance is shared through
 * getIntance; it holds no other state, and each call builds a new window.
 */
package com.bravalin.insaitjoyball.view.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.Logger;

public class GuidePopup {

	public static GuidePopup mInstance;

	public static GuidePopup getIntance(){
		if(mInstance==null){
			mInstance = new GuidePopup();
		}

		return mInstance;
	}

	private GuidePopup(){}

	public void showAtLocation(Activity context, boolean animated, final View contentView){

		if(contentView!=null){
			try {
				int animation = R.style.AnimationFadeIntFadeOut;
				// Zero offsets with NO_GRAVITY put the window at the top-left; animated picks a
				// transparent background or none.
				final PopupWindow readMeWindow = PopupUtil.popupAtLoaction(contentView, Gravity.NO_GRAVITY, 0, 0, animation, animated);
				// Only a GuideView gets a dismiss hook; other content stays up, since outside
				// touches do not close this popup.
				if(contentView instanceof GuideView){
					((GuideView)contentView).setCallback(new GuideTouchedCallback() {
						@Override
						public void onGuideTouched() {
							// The isShowing check makes a touch after the popup has gone do
							// nothing.
							if(readMeWindow!=null && readMeWindow.isShowing()){
								readMeWindow.dismiss();
							}
						}
					});
				}
				// Anchored on the activity window: the guide view itself is not attached yet.
				readMeWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
			} catch (Exception e) {
				// Any exception while building or showing is logged and swallowed; no popup
				// appears and the caller continues.
				Logger.w("GuidePopup","Failed to popup guide");
			}
		}
	}

}
