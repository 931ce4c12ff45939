/*
 * Runs result-database queries off the calling thread and hands each result to the one registered
 * RecordHelperCallback. Every public query method starts a new Thread that calls
 * ShinResultDbHelper and then, if a callback is set, invokes the matching callback method on that
 * worker thread, so receivers must switch threads before touching views. Calls are not ordered
 * against each other, so two requests made back to back can report in either order.
 */
package com.bravalin.insaitjoy.modules.history.helper;

import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.List;

public class RecordHelper {
    protected RecordHelperCallback mRecordHelperCallback;
    protected int mPageSize = 1;
    protected int mCurrentPage = 0x14;
    protected Object mLockQuerying = new Object();
    /**
     * Built with the app-wide BaseApp instance as its context and shared by every worker thread
     * this class starts.
     */
    protected ShinResultDbHelper mShinResultDbHelper = new ShinResultDbHelper(BaseApp.getInstance());


    public RecordHelper() {
    }


    /**
     * Takes no page argument and loads every row through queryAllListModel; the list arrives on
     * onResponseQueryResult, the same callback the time-range queries use.
     */
    public void getNextPageValues() {
        synchronized (mLockQuerying) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ShinTrainModel> list = mShinResultDbHelper.queryAllListModel();
                    if (mRecordHelperCallback != null) {
                        mRecordHelperCallback.onResponseQueryResult(list);
                    }
                }
            }).start();
        }
    }


    /**
     * Passes no user id, unlike the time-range queries, and reports whatever queryBestScoreModel
     * returns.
     */
    public void getBestValue() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShinTrainModel queryBestScoreModel = mShinResultDbHelper.queryBestScoreModel();
                if (mRecordHelperCallback != null) {
                    mRecordHelperCallback.onResponseBestTrain(queryBestScoreModel);
                }
            }
        }).start();
    }

    public void getFlagList(long startTime, long endTime) {
        // Only the start is normalized by TimeUtil.getToDayStart; the end bound reaches the query
        // unchanged.
        final long finalStart = TimeUtil.getToDayStart(startTime);
        final long finalEnd = endTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read inside the worker, so the user id is the one current when the thread runs,
                // not when the method was called.
                String userId = BaseApp.getInstance().getUserId_2();
                List<Long> flags = mShinResultDbHelper.queryBetweenTimeFlags(userId, finalStart, finalEnd);
                if (mRecordHelperCallback != null) {
                    mRecordHelperCallback.onResponseFlags(flags);
                }
            }
        }).start();
    }


    public void getRecordListByTime(long current) {
        final long startTime = TimeUtil.getToDayStart(current);
        // One day after the start: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        final long endTime = startTime + 86400000L;
        Runnable get24HValue = new Runnable() {
            @Override
            public void run() {
                String userId = BaseApp.getInstance().getUserId_2();
                List<ShinTrainModel> list = mShinResultDbHelper.queryBetweenTimeList(userId, startTime, endTime);

                if (mRecordHelperCallback != null) {
                    mRecordHelperCallback.onResponseQueryResult(list);
                }
            }
        };
        new Thread(get24HValue).start();
    }


    public void getRecordList(long startTime, long endTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = BaseApp.getInstance().getUserId_2();
                // Both bounds are used as given, with no day normalization.
                List<ShinTrainModel> list = mShinResultDbHelper.queryBetweenTimeList(userId, startTime, endTime);

                if (mRecordHelperCallback != null) {
                    mRecordHelperCallback.onResponseQueryResult(list);
                }
            }
        }).start();
    }

    public void setRecordHelperCallback(RecordHelperCallback recordHelperCallback) {
        mRecordHelperCallback = recordHelperCallback;
    }

    public interface RecordHelperCallback {
        void onResponseQueryResult(List<ShinTrainModel> result);

        void onResponseBestTrain(ShinTrainModel bestModel);

        void onResponseFlags(List<Long> flags);
    }
}
