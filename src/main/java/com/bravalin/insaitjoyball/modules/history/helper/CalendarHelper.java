/*
 * Loads a user's training history from the rookie, advanced and expert training databases on a
 * background thread and passes results to a registered callback. getFlagList gathers timestamps
 * across a range and merges the advanced and expert values without duplicates through add.
 * getRecordListByTime gathers full records for one calendar day, newest first. The callback is
 * read only when a query finishes, so if none is set by then, the result is dropped. The callback
 * is invoked on the worker thread, not the UI thread.
 */
package com.bravalin.insaitjoyball.modules.history.helper;

import android.content.Context;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 历史记录工具帮助类
 */
public class CalendarHelper {

    protected CalendarHelperCallback mCalendarHelperCallback;

    /**
     * queryTime is rounded down to the start of its day by TimeUtil.getToDayStart, while
     * toDayTimeStamp is passed through unchanged as the upper bound.
     */
    public void getFlagList(final long queryTime, final long toDayTimeStamp) {

        final long startTime = TimeUtil.getToDayStart(queryTime);
        final long endTime = toDayTimeStamp;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three tiers are queried one after another on this single thread, so a slow
                // database delays the whole callback.
                String userId = BaseApp.getInstance().getUserId_2();
                RookieTrainDbHelper rookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
                List<Long> rookieFlagList = rookieTrainDbHelper.queryBetweenTime(userId, startTime, endTime);

                AdvancedTrainDbHelper advancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
                List<Long> advancedFlagList = advancedTrainDbHelper.queryBetweenTime(userId, startTime, endTime);

                ExpertTrainDbHelper expertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
                List<Long> expertFlagList = expertTrainDbHelper.queryBetweenTime(userId, startTime, endTime);


                // Rookie values are copied in without checks; only advanced and expert values are
                // compared against what is already in the list.
                List<Long> resultFlagList = new ArrayList<>();
                resultFlagList.addAll(rookieFlagList);
                add(advancedFlagList, resultFlagList);
                add(expertFlagList, resultFlagList);

                // This call runs on the worker thread, so a callback that updates views has to
                // post to the main thread itself.
                if (mCalendarHelperCallback != null) {
                    mCalendarHelperCallback.onResponseFlags(resultFlagList);
                }

            }
        }).start();

    }

    public void getRecordListByTime(final Context context, final long queryTime) {
        final long startTime = TimeUtil.getToDayStart(queryTime);
        // 一天的毫秒数
        final long endTime = startTime + 86400000L;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final String userId = BaseApp.getInstance().getUserId_2();

                final RookieTrainDbHelper rookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
                List<HistoryEntity> rookieList = rookieTrainDbHelper.queryListBetweenTime(context, userId, startTime, endTime);

                AdvancedTrainDbHelper advancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
                List<HistoryEntity> advancedList = advancedTrainDbHelper.queryListBetweenTime(context, userId, startTime, endTime);

                ExpertTrainDbHelper expertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
                List<HistoryEntity> expertList = expertTrainDbHelper.queryListBetweenTime(context, userId, startTime, endTime);

                // The rookie list is reused as the merged result, so the helper must return a
                // mutable list; no de-duplication happens here.
                rookieList.addAll(advancedList);
                rookieList.addAll(expertList);

                Collections.sort(rookieList, new Comparator<HistoryEntity>() {
                    @Override
                    public int compare(HistoryEntity o1, HistoryEntity o2) {
                        // Sorts by createTime in descending order, newest record first.
                        return (int) (o2.createTime - o1.createTime);
                    }
                });

                if (mCalendarHelperCallback != null) {
                    mCalendarHelperCallback.onResponseHistoryList(rookieList);
                }
            }

        }).start();

    }

    /**
     * Appends each value of mills that is not already in resultFlagList and returns that same
     * list; null or empty mills leaves it unchanged. For example, [1,2] plus mills [2,3] gives
     * [1,2,3]. contains is a linear scan, so the cost grows with both list sizes.
     */
    public List<Long> add(List<Long> mills, List<Long> resultFlagList) {
        if (mills != null && mills.size() > 0) {
            for (int i = 0; i < mills.size(); i++) {
                if (!resultFlagList.contains(mills.get(i))) {
                    resultFlagList.add(mills.get(i));
                }
            }
        }
        return resultFlagList;
    }

    /**
     * The callback is stored in a plain field that worker threads read at the end of each query;
     * whichever callback is set at that moment receives the result.
     */
    public void setCalendarHelperCallback(CalendarHelperCallback calendarHelperCallback) {
        this.mCalendarHelperCallback = calendarHelperCallback;
    }

    /**
     * onResponseFlags receives the merged values from getFlagList, and onResponseHistoryList
     * receives the newest-first records from getRecordListByTime.
     */
    public interface CalendarHelperCallback {
        public void onResponseFlags(List<Long> flags);

        public void onResponseHistoryList(List<HistoryEntity> historyEntityList);
    }
}
