/*
 * Callbacks through which the trend screen receives recent trend points, best-performance figures
 * and star counts.
 */
package com.bravalin.insaitjoyball.modules.history;

import com.bravalin.insaitjoyball.modules.history.entity.TrendPoint;

import java.util.List;

public interface ITrendView {
    void onShowRecentData(List<TrendPoint> trainingRecords);
    void onShowBestPerformance(int records, int perfectReps, String training_time);
    void onShowStarsNumber(int[] starsNumber, int perfectReps, String training_time);
}
