/*
 * Swipe-lockable ViewPager: when setNoScroll(true) is set, touch swipes no longer move between
 * pages, while pages can still be changed from code through setCurrentItem.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
	/**
	 * Read on every touch event, so it can be flipped at any time and takes effect on the next
	 * gesture.
	 */
	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Locks (true) or unlocks (false) finger swiping; it does not stop page changes made from
	 * code.
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
	
	@Override  
    public void scrollTo(int x, int y) {  
        super.scrollTo(x, y);  
    }  
 
    @Override  
    public void setCurrentItem(int item, boolean smoothScroll) {  
        super.setCurrentItem(item, smoothScroll);  
    }  
 
    @Override  
    public void setCurrentItem(int item) {  
        super.setCurrentItem(item);  
    }  
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed, so the pager never starts a drag.
		if (noScroll) {
			return false;
		}
		else {
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting lets child views keep their touches instead of the pager claiming a
		// horizontal swipe.
		if (noScroll) {
			return false;
		}
		else {
			return super.onInterceptTouchEvent(event);
		}
	}
}
