/*
 * One month of trend data, holding its year and month and the per-day average scores that
 * RecordHelper.getRecentTenValue builds and sorts.
 */
package com.bravalin.insaitjoyball.modules.history.entity;

import java.util.List;

/**
 * 趋势页面显示实体
 */
public class TrendPoint {

    public int month;

    public List<DayValue> dayValues;

    public int year;

    public static class DayValue {
        public int day;

        public float avgScore;

        @Override
        public boolean equals(Object obj) {
            // Two DayValues are equal when their day matches, whatever their score, so
            // List.contains or remove match on the day alone.
            return (obj instanceof DayValue) && (((DayValue) obj).day == this.day);
        }
    }
}
