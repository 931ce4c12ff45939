/*
 * Shows a trend chart of recent training and the number of one-, two- and three-star results, or
 * an empty-state layout when there is no data. When the activity is created it builds a
 * RecordPresenter that reports back through mITrendView and requests data once. The callbacks drop
 * results when the fragment has no activity and otherwise apply them on the UI thread.
 * Best-performance figures are received but not shown.
 */
package com.bravalin.insaitjoyball.modules.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.history.entity.TrendPoint;
import com.bravalin.insaitjoyball.modules.history.presenter.RecordPresenter;
import com.bravalin.insaitjoyball.modules.history.ui.TrendCurveView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.foot_fragment_trend)
public class TrendFragment extends BaseNewFragment {

    @ViewInject(R.id.trendCurveView_trend_chart)
    protected TrendCurveView mTrendCurveView;

    @ViewInject(R.id.layout_trend_star)
    protected FrameLayout mStarLayout;

    @ViewInject(R.id.tv_trend_one_star_value)
    protected TextView mOneStarValueTv;

    @ViewInject(R.id.tv_trend_two_star_value)
    protected TextView mTwoStarValueTv;

    @ViewInject(R.id.tv_trend_three_star_value)
    protected TextView mThreeStarValueTv;

    @ViewInject(R.id.layout_trend_empty)
    protected ConstraintLayout mEmptyLayout;

    protected RecordPresenter mTrendPresenter;

    public static TrendFragment newInstance() {
        TrendFragment fragment = new TrendFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTrendPresenter = new RecordPresenter(getActivity(), mITrendView);
        // Data is requested only here and not in onResume, so returning to this screen does not
        // refresh it.
        mTrendPresenter.onChangeTypeAction(0, null);

    }

    private ITrendView mITrendView = new ITrendView() {
        @Override
        public void onShowRecentData(final List<TrendPoint> trainingRecords) {
            // A null activity means the fragment is detached, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty list shows the empty layout and hides both the star panel
                    // and the chart.
                    if (trainingRecords != null && trainingRecords.size() > 0) {
                        mEmptyLayout.setVisibility(View.GONE);
                        mStarLayout.setVisibility(View.VISIBLE);
                        mTrendCurveView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mStarLayout.setVisibility(View.GONE);
                        mTrendCurveView.setVisibility(View.GONE);
                    }
                    // The chart gets the list and starts its entry animation in both branches,
                    // even when it is hidden and the list is null.
                    mTrendCurveView.setPoints(trainingRecords);
                    mTrendCurveView.startEnterAnim();
                }
            });
        }

        @Override
        public void onShowBestPerformance(int records, int perfectReps, String training_time) {

        }

        @Override
        public void onShowStarsNumber(final int[] starsNumber, int perfectReps, String training_time) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showStarsNumber(starsNumber);
                }
            });
        }
    };

    /**
     * Expects at least three entries, ordered as one, two and three stars; a shorter array throws
     * ArrayIndexOutOfBoundsException. For example, {4, 2, 1} shows "4", "2" and "1".
     */
    protected void showStarsNumber(int[] starsNumber) {
        mOneStarValueTv.setText(String.valueOf(starsNumber[0]));
        mTwoStarValueTv.setText(String.valueOf(starsNumber[1]));
        mThreeStarValueTv.setText(String.valueOf(starsNumber[2]));
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }

}
