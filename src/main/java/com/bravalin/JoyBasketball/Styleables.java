package com.bravalin.JoyBasketball;

/**
 * Attribute sets read by index: CustomRatingBar = star count, star icon, stars shown
 * (res/values/h12.xml).
 */
public final class Styleables {

    public static final int[] CustomRatingBar = R.styleable.CustomRatingBar;
}
