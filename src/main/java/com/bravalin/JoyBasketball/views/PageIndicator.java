/*
 * Horizontal row of radio buttons that marks which page is showing. setPageNumber builds one
 * button per page and gives each one the page index as its view id. selectPage then checks the
 * button whose id equals that index.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.bravalin.JoyBasketball.R;

public class PageIndicator extends RadioGroup {

	/**
	 * Number of buttons built by the last setPageNumber call.
	 */
	private int pageCount;

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.initOrientation(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initOrientation(context);
	}

	public PageIndicator(Context context) {
		super(context);
		this.initOrientation(context);
	}

	private void initOrientation(Context context) {

		this.setOrientation(RadioGroup.HORIZONTAL);

	}

	/**
	 * Rebuilds the buttons from scratch, so calling it again with a new count replaces the old
	 * ones; a count of zero or less leaves the group empty.
	 */
	public void setPageNumber(int pageCount) {

		this.pageCount = pageCount;

		this.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(this.getContext());

		View rdobtnPageIndicator = null;
		for (int i = 0; i < this.pageCount; i++) {

			// Attaches the inflated layout to this group, so the new button becomes a child right
			// away.
			inflater.inflate(R.layout.rdobtn_page_indicator, this);

			// the newly inflated button still carries the layout id; give it the page index
			rdobtnPageIndicator = this.findViewById(R.id.rdobtn_pageIndicator);
			rdobtnPageIndicator.setId(i);

		}

	}

	/**
	 * Works because setPageNumber set each button's id to its page index. For example,
	 * selectPage(2) checks the third button.
	 */
	public void selectPage(int pageIndex) {
		this.check(pageIndex);
	}
}
