/*
 * The constructor does all the setup. It adds one disabled dot per view, installs an adapter that
 * shows the given views themselves, and makes the checked dot follow page changes. getCurrentView
 * then maps the pager's current index back to its view. The dot count is fixed at construction,
 * while the adapter reads the list size on each call.
 */
package com.bravalin.insaitjoy.modules.train.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravalin.JoyBasketball.R;

import java.util.ArrayList;

/**
 * Shows a fixed list of views as pager pages with one indicator dot per page in the radio group;
 * the checked dot follows the page.
 */
public class ViewPagerHelper {
    protected ViewPager mViewPager;
    protected RadioGroup mIndicatorGroup;
    protected ArrayList<View> mViews;

    public ViewPagerHelper(Context context, ViewPager viewPager, RadioGroup indicatorGroup, ArrayList<View> views) {
        mViewPager = viewPager;
        mIndicatorGroup = indicatorGroup;
        mViews = views;

        // 6 dp in pixels. At density 3 this is 18 px, so each dot is 18 px square with 9 px
        // margins, leaving 18 px between neighbours.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        for (int i = 0; i < views.size(); i++) {
            RadioButton dot = new RadioButton(context);
            // Each dot needs its own id, because RadioGroup.check selects by id.
            dot.setId(View.generateViewId());
            // Removing the radio circle leaves the selector background as the dot. Disabling it
            // means only page changes move the check, not taps.
            dot.setButtonDrawable(null);
            dot.setBackgroundResource(R.drawable.sl_rdobtn_guide_page);
            dot.setEnabled(false);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicatorGroup.addView(dot, params);
        }

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the view itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = mViews.get(position);
                // The same view instance is reused. destroyItem must remove it, because a view can
                // have only one parent.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkIndicator(position);
            }
        });
        // Sets the first dot, because no page change is reported for the starting page.
        checkIndicator(viewPager.getCurrentItem());
    }

    public View getCurrentView() {
        int index = mViewPager.getCurrentItem();
        // Returns null for an empty list.
        return index >= 0 && index < mViews.size() ? mViews.get(index) : null;
    }

    private void checkIndicator(int position) {
        // Ignores positions that have no dot.
        if (position >= 0 && position < mIndicatorGroup.getChildCount()) {
            mIndicatorGroup.check(mIndicatorGroup.getChildAt(position).getId());
        }
    }
}
