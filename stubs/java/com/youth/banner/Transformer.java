// Stand-in for the Banner library 1.4.x (com.youth.banner, not served by the registry):
// page animations for Banner.setBannerAnimation. Default keeps the ViewPager's plain slide.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
