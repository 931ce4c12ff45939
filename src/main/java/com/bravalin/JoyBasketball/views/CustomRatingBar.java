/*
 * Row of identical star images built from styled attributes, whose visible count can be changed
 * later. initStars reads index 0 as the star count (default 5), index 1 as the icon (default
 * icon_star) and index 2 as how many stars show at first (default 0). It then adds one ImageView
 * per star.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.JoyBasketball.Styleables;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义星星得分视图
 *
 */
public class CustomRatingBar extends LinearLayout {

    /**
     * 星星的总数量
     */
    private int starCount;

    private List<ImageView> starViews;


    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStars(context,attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStars(context,attrs);
    }

    private void initStars(Context context,AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.CustomRatingBar);
        starCount = typedArray.getInteger(0, 5);
        int show = typedArray.getInteger(2, 0);
        int starIcon = typedArray.getResourceId(1, R.drawable.icon_star);
        // recycle releases the TypedArray, so every value must be read before this call.
        typedArray.recycle();
        starViews = new ArrayList<>();
        // The first show+1 stars start visible, because the star at index show itself stays
        // visible. For example, show 2 leaves three stars shown.
        for (int i = 0 ; i < starCount ; i++){
            ImageView img = new ImageView(context);
            img.setImageResource(starIcon);
            starViews.add(img);
            addView(img);
            // 设置默认显示个数
            img.setVisibility(i > show?GONE:VISIBLE);
        }
    }

    /**
     * Shows exactly s stars: s = 3 of 5 leaves indices 0 to 2 visible. Values outside 0..starCount
     * are ignored.
     */
    public void setStarNumbers(int s){
        if (s >= 0 && s <= starCount){
            for (int i = 0; i < starCount;i++){
                int visibility = i > s-1?GONE:VISIBLE;
                ImageView iv = starViews.get(i);
                iv.setVisibility(visibility);
            }
        }
    }
}
