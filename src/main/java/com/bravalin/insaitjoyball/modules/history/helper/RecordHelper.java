/*
 * Builds trend and star statistics from the rookie, advanced and expert training databases.
 * getRecentValues and getStarsNumber each start a new thread and report through
 * TrendHelperCallback. getRecentTenValue is the synchronous core: it merges per-day score sums
 * from the three tiers and keeps the ten latest days. It then groups those days into TrendPoint
 * months sorted by year, month and day. The three db helpers are created once in the constructor
 * and shared by all calls.
 */
package com.bravalin.insaitjoyball.modules.history.helper;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.history.entity.TrendPoint;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.AvgScore;
import com.bravalin.insaitjoyball.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RecordHelper {
    protected static final String TAG = "RecordHelper";

    protected TrendHelperCallback mTrendHelperCallback;

    protected RookieTrainDbHelper mRookieTrainDbHelper;

    protected AdvancedTrainDbHelper mAdvancedTrainDbHelper;

    protected ExpertTrainDbHelper mExpertTrainDbHelper;

    /**
     * Parses the yyyy-MM-dd day keys in compareByDateString. SimpleDateFormat keeps mutable state,
     * so its calls must not overlap across threads; the synchronized getRecentTenValue makes its
     * own sort calls run one at a time.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public RecordHelper() {
        mRookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
        mAdvancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
        mExpertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
    }

    /**
     * Computes the trend on a fresh thread and reports it through onResponseRecent; if no callback
     * is set, nothing is reported.
     */
    public void getRecentValues(final int type, final String trainId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 最多显示 10 天数据
                List<TrendPoint> trendPoints = getRecentTenValue(trainId);
                if (mTrendHelperCallback != null) {
                    mTrendHelperCallback.onResponseRecent(trendPoints);
                }
            }
        }).start();
    }

    public void getStarsNumber(final int type, final String trainId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each helper returns an int array, and the first three entries are summed element
                // by element; for example, [1,0,2], [0,3,1] and [2,2,0] give [3,5,3]. Each array
                // needs at least three entries.
                int[] result = new int[3];
                String userId = BaseApp.getInstance().getUserId_2();
                int[] rookieStars = mRookieTrainDbHelper.queryStarsNumberList(userId, trainId);
                int[] advancedStars = mAdvancedTrainDbHelper.queryStarsNumberList(userId, trainId);
                int[] expertStars = mExpertTrainDbHelper.queryStarsNumberList(userId, trainId);
                result[0] = rookieStars[0] + advancedStars[0] + expertStars[0];
                result[1] = rookieStars[1] + advancedStars[1] + expertStars[1];
                result[2] = rookieStars[2] + advancedStars[2] + expertStars[2];

                if (mTrendHelperCallback != null) {
                    mTrendHelperCallback.onResponseStarsNumber(result, type, trainId);
                }
            }
        }).start();
    }

    /**
     * 获取某段时间的平均值  每天取平均值
     */
    public synchronized List<TrendPoint> getRecentTenValue(String trainId) {
        // Each map is keyed by a yyyy-MM-dd day string and holds a score sum and count for that
        // day; all three queries pass null.
        HashMap<String, AvgScore> avgRookieScoreMaps = mRookieTrainDbHelper.queryAvgScoreByType(null);
        HashMap<String, AvgScore> avgAdvancedScoreMaps = mAdvancedTrainDbHelper.queryAvgTypeBy(null);
        HashMap<String, AvgScore> avgExpertScoreMaps = mExpertTrainDbHelper.queryAvgScoreBy(null);

        // This map only collects the union of day keys, and its values are never read, so the
        // putAll order does not affect the result.
        Map<String, AvgScore> avgMergeScoreMaps = new HashMap<>();
        avgMergeScoreMaps.putAll(avgAdvancedScoreMaps);
        avgMergeScoreMaps.putAll(avgRookieScoreMaps);
        avgMergeScoreMaps.putAll(avgExpertScoreMaps);

        List<String> dayList = new ArrayList<>();
        for (Map.Entry<String, AvgScore> item : avgMergeScoreMaps.entrySet()) {
            dayList.add(item.getKey());
        }

        // Orders day keys oldest first by their parsed date; the comparator never returns 0, so
        // equal keys, or keys that fail to parse, compare as -1.
        Collections.sort(dayList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (compareByDateString(o1, o2) > 0) {
                    return 1;
                }
                return -1;
            }
        });

        // Keeps only the ten most recent days; for example, 13 keys keep indices 3 to 12.
        if (dayList.size() > 10) {
            dayList = dayList.subList(dayList.size() - 10, dayList.size());
            Logger.e(TAG, "超过10天");
        }

        HashMap<String, TrendPoint> trendPointHashMap = new HashMap<>();

        for (String day : dayList) {
            AvgScore rookieAvgScore = avgRookieScoreMaps.get(day);
            AvgScore advancedAvgScore = avgAdvancedScoreMaps.get(day);
            AvgScore expertAvgScore = avgExpertScoreMaps.get(day);
            float value = 0;
            int sumCount = 0;

            // Sums and counts are pooled across tiers before dividing, which gives a
            // count-weighted average: a rookie sum of 160 over 2 plus an expert sum of 90 over 1
            // gives 250/3 ≈ 83.3.
            if (rookieAvgScore != null) {
                value += rookieAvgScore.sumScore;
                sumCount += rookieAvgScore.sumCount;
            }
            if (advancedAvgScore != null) {
                value += advancedAvgScore.sumScore;
                sumCount += advancedAvgScore.sumCount;
            }

            if (expertAvgScore != null) {
                value += expertAvgScore.sumScore;
                sumCount += expertAvgScore.sumCount;
            }

            // The sum is divided only when the count exceeds 1. With a count of 0 or 1 the pooled
            // sum is kept as is, so there is never a division by zero.
            if (sumCount > 1) {
                value /= sumCount;
            }

            // The first two parts of the split key form the month key, and the third is the day
            // number, so "05" becomes 5.
            String[] temp = day.split("-");
            String monthKey = temp[0] + "-" + temp[1];

            // Each year-month gets one TrendPoint; the first day seen creates it, and later days
            // append to its list.
            TrendPoint trendPoint = trendPointHashMap.get(monthKey);
            if (trendPoint == null) {
                trendPoint = new TrendPoint();
                trendPoint.year = Integer.valueOf(temp[0]);
                trendPoint.month = Integer.valueOf(temp[1]);
                trendPoint.dayValues = new ArrayList<>();
                TrendPoint.DayValue temdValue = new TrendPoint.DayValue();
                temdValue.day = Integer.valueOf(temp[2]);
                temdValue.avgScore = value;
                trendPoint.dayValues.add(temdValue);
                trendPointHashMap.put(monthKey, trendPoint);
            } else {
                TrendPoint.DayValue temdValue = new TrendPoint.DayValue();
                temdValue.day = Integer.valueOf(temp[2]);
                temdValue.avgScore = value;
                trendPoint.dayValues.add(temdValue);
            }
        }

        // HashMap iteration order is unspecified, which is why both the day lists and the month
        // list are sorted below.
        List<TrendPoint> trendPoints = new ArrayList<>();
        for (Map.Entry<String, TrendPoint> trendPointEntry : trendPointHashMap.entrySet()) {
            trendPoints.add(trendPointEntry.getValue());
        }

        for (TrendPoint trendPoint : trendPoints) {
            Collections.sort(trendPoint.dayValues, new Comparator<TrendPoint.DayValue>() {
                @Override
                public int compare(TrendPoint.DayValue o1, TrendPoint.DayValue o2) {
                    return o1.day - o2.day;
                }
            });
        }

        // Orders by year, then by month, so December of one year comes before January of the next.
        Collections.sort(trendPoints, new Comparator<TrendPoint>() {
            @Override
            public int compare(TrendPoint o1, TrendPoint o2) {
                if (o1.year != o2.year) {
                    return o1.year - o2.year;
                }
                return o1.month - o2.month;
            }
        });

        return trendPoints;
    }

    /**
     * Returns 1 only when o1 parses to a later time than o2; equal dates, or a parse failure
     * (whose stack trace is printed), return -1.
     */
    public int compareByDateString(String o1, String o2) {
        boolean isLarge = false;
        try {
            Date data1 = simpleDateFormat.parse(o1);
            Date data2 = simpleDateFormat.parse(o2);
            isLarge = data1.getTime() > data2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (isLarge) {
            return 1;
        } else {
            return -1;
        }
    }

    public void setTrendHelperCallback(TrendHelperCallback trendHelperCallback) {
        this.mTrendHelperCallback = trendHelperCallback;
    }

    /**
     * getRecentValues reports through onResponseRecent and getStarsNumber through
     * onResponseStarsNumber, each from its worker thread.
     */
    public interface TrendHelperCallback {
        public void onResponseRecent(List<TrendPoint> trendPointList);

        public void onResponseBestPerformance(int trainType, int bestValue, String trainId);

        public void onResponseStarsNumber(int[] startNumberList, int trainType, String trainId);

    }
}
