/*
 * Connects the history screen to RecordHelper: the constructor registers a callback that forwards
 * the record list and the best record to IHistoryView, while flag results are ignored. Because
 * RecordHelper calls back on its own worker threads, the view methods run off the main thread.
 */
package com.bravalin.insaitjoy.modules.history.presenter;

import android.app.Activity;

import com.bravalin.insaitjoy.modules.history.helper.RecordHelper;
import com.bravalin.insaitjoy.modules.history.view.IHistoryView;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;

import java.util.List;

public class HistoryPresenter {
    protected Activity mActivity;
    protected IHistoryView mIHistoryView;
    protected RecordHelper mRecordHelper;

    public HistoryPresenter(Activity activity, IHistoryView historyView) {
        mActivity = activity;
        mIHistoryView = historyView;
        mRecordHelper = new RecordHelper();
        mRecordHelper.setRecordHelperCallback(new RecordHelper.RecordHelperCallback() {
            @Override
            public void onResponseQueryResult(List<ShinTrainModel> result) {
                if (mIHistoryView != null) {
                    mIHistoryView.onResponseRecord(result);
                }
            }

            @Override
            public void onResponseBestTrain(ShinTrainModel bestModel) {
                if (mIHistoryView != null) {
                    mIHistoryView.onResponseBestRecord(bestModel);
                }
            }

            @Override
            public void onResponseFlags(List<Long> flags) {

            }
        });
    }


    public void initData() {
        mRecordHelper.getNextPageValues();
        // The two queries run on separate threads, so the best record and the list may reach the
        // view in either order.
        mRecordHelper.getBestValue();
    }

    public void loadMoreTrain() {
        // The same full-list query is repeated; the view receives the whole list again, not an
        // extra page.
        mRecordHelper.getNextPageValues();
    }


}
