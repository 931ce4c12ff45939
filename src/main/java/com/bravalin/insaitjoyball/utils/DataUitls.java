package com.bravalin.insaitjoyball.utils;

import java.util.List;

public class DataUitls {

    /**
     * Largest value of the list; 0 for a null or empty list, and null entries are skipped.
     */
    public static float getMaxValue(List<? extends Number> values) {
        float max = 0;
        boolean first = true;
        if (values != null) {
            for (Number value : values) {
                if (value == null) {
                    continue;
                }
                if (first || value.floatValue() > max) {
                    max = value.floatValue();
                    first = false;
                }
            }
        }
        return max;
    }
}
