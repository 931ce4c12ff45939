/*
 * Shows between zero and two of the three star images from an included layout, chosen by
 * setRating.
 */
package com.bravalin.JoyBasketball.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bravalin.JoyBasketball.R;

import java.util.ArrayList;
import java.util.List;

public class AchievementRatingBar extends FrameLayout
{
    /**
     * Star views in the order iv_star1 to iv_star3; setStarNumber shows the first n of them.
     */
    private List<View> stars;

    public AchievementRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.incl_ratingbar_achievement, this);
        stars = new ArrayList<View>();
        stars.add(findViewById(R.id.iv_star1));
        stars.add(findViewById(R.id.iv_star2));
        stars.add(findViewById(R.id.iv_star3));
    }

    private void setStarNumber(int number)
    {
        for (View star : stars)
        {
            star.setVisibility(GONE);
        }
        // number must not exceed the list size; setRating keeps it between 0 and 2.
        for (int i = 0; i < number; i++)
        {
            stars.get(i).setVisibility(VISIBLE);
        }
    }

    public void setRating(int level)
    {
        // Levels map to one star fewer than the level: level 3 shows two stars, level 1 or below
        // shows none, and anything above three is capped at two.
        if (level > stars.size())
        {
            level = stars.size();
            level--;
        }
        else if (level <= 0)
        {
            level = 0;
        }
        else
        {
            level--;
        }
        setStarNumber(level);
    }
}
