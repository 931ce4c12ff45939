package com.bravalin.JoyBasketball.views;

/**
 * Marks a view that shows a number rolling up to its value (RiseNumber).
 */
public interface RollingNumber {
}
