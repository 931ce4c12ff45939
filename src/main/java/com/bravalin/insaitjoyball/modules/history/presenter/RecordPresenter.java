/*
 * Passes a chosen training type from a trend view to a RecordHelper and relays the helper's three
 * kinds of result back to the view. The results come through an anonymous callback that is
 * registered in the constructor. onChangeTypeAction asks only for recent values and star counts.
 */
package com.bravalin.insaitjoyball.modules.history.presenter;

import android.app.Activity;

import com.bravalin.insaitjoyball.modules.history.ITrendView;
import com.bravalin.insaitjoyball.modules.history.entity.TrendPoint;
import com.bravalin.insaitjoyball.modules.history.helper.RecordHelper;

import java.util.List;

public class RecordPresenter {

    protected RecordHelper mTrendHelper;

    protected ITrendView mITrendView;

    protected Activity mActivity;

    public RecordPresenter(Activity activity, ITrendView iRecordView) {
        mActivity = activity;
        mITrendView = iRecordView;

        mTrendHelper = new RecordHelper();
        // The callback field is already set here, because field initializers run before the
        // constructor body.
        mTrendHelper.setTrendHelperCallback(mTrendHelperCallback);
    }


    private RecordHelper.TrendHelperCallback mTrendHelperCallback = new RecordHelper.TrendHelperCallback() {
        @Override
        public void onResponseRecent(List<TrendPoint> pointList) {


            // Each relay checks for a null view, so a presenter built with a null view ignores
            // every result.
            if (mITrendView != null) {
                mITrendView.onShowRecentData(pointList);
            }


        }

        @Override
        public void onResponseBestPerformance(int trainTimeType, int score, String typeName) {

            if (mITrendView != null) {
                mITrendView.onShowBestPerformance(trainTimeType, score, typeName);
            }


        }

        @Override
        public void onResponseStarsNumber(int[] starNumbers, int totalNumber, String typeName) {
            if (mITrendView != null) {
                mITrendView.onShowStarsNumber(starNumbers, totalNumber, typeName);
            }


        }
    };


    /**
     * Issues two separate requests in this order. Each answer returns through the callback on its
     * own, so one type change can update the view twice.
     */
    public void onChangeTypeAction(int type, String typeName) {
        mTrendHelper.getRecentValues(type, typeName);
        mTrendHelper.getStarsNumber(type, typeName);
    }
}
