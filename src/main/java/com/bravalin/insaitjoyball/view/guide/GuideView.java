/*
 * A base layout for a full-screen guide: it fills its parent, stacks children vertically on a
 * gradient background, then lets a subclass build its content in setupViews. When registered as a
 * click listener it forwards clicks to an optional callback, and show hands the view to the shared
 * GuidePopup.
 */
package com.bravalin.insaitjoyball.view.guide;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalin.insaitjoyball.R;

public abstract class GuideView extends LinearLayout implements View.OnClickListener{

	protected GuideTouchedCallback mCallback;

	public GuideView(Context context) {
		super(context);
		init();
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Runs from the GuideView constructor, so setupViews executes before the subclass's own field
	 * initializers; subclass fields set in their declarations are not yet assigned there.
	 */
	protected void init(){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);

		setOrientation(VERTICAL);

		setBackgroundResource(R.drawable.bg_theme_gradient);

		setupViews();
	}

	protected abstract void setupViews();

	public void setCallback(GuideTouchedCallback callback){
		this.mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// With no callback, clicks are ignored, as for a view never shown through GuidePopup.
		if(mCallback!=null){
			mCallback.onGuideTouched();
		}
	}

	public void show(Activity context, boolean animated){
		GuidePopup.getIntance().showAtLocation(context, animated, this);
	}

}
