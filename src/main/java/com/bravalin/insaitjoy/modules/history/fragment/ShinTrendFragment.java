/*
 * Recent-data screen: it shows composite attributes of the user's last training, the best score
 * and a trend chart of recent scores. onActivityCreated configures the chart and creates the
 * database helper, then calls updateData. updateData loads the last model for the current user,
 * the best-score model and up to 10 recent models on a new thread. It then posts to the base class
 * handler to fill the views. When there is no last model, the empty layout replaces both content
 * sections. The click handler reuses the loaded last model.
 */
package com.bravalin.insaitjoy.modules.history.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.views.TrendLineChartView;
import com.bravalin.insaitjoy.modules.train.ShinPerformanceActivity;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoy.modules.train.ui.CompositeAttributeView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.shin_fragment_trend)
public class ShinTrendFragment extends BaseNewFragment {

    @ViewInject(R.id.layout_recent_main_content)
    protected View mRecentLayout;

    @ViewInject(R.id.layout_shin_trend_empty)
    protected View mEmptyLayout;

    @ViewInject(R.id.img_shin_trend_empty)
    protected RoundedImageView mEmptyImgV;

    @ViewInject(R.id.layout_shin_home_composite)
    protected CompositeAttributeView mCompositeView;

    @ViewInject(R.id.layout_shin_trend_chart)
    protected View mHistoryLayout;

    @ViewInject(R.id.tv_shin_home_best)
    protected TextView mBestTv;

    @ViewInject(R.id.myLinecahrtView)
    protected TrendLineChartView mTrendLineChartView;

    protected ShinTrainModel mBestTrainModel;
    protected ShinTrainModel mLastTrainModel;

    protected ShinResultDbHelper mShinResultDbHelper;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The chart uses 85% of the view height. Left labels run from 0 to 100 in steps of 20,
        // matching the score scale.
        mTrendLineChartView.setHeightPercent(0.85f);
        // ScreenUtil converts dp and sp sizes to pixels for the current display before they reach
        // the chart.
        mTrendLineChartView.setPointWidthDP(ScreenUtil.dip2px(BaseApp.getInstance(), 4));
        mTrendLineChartView.setLineWidthDP(ScreenUtil.dip2px(BaseApp.getInstance(), 3));
        mTrendLineChartView.setLeftLabels(new int[]{0, 20, 40, 60, 80, 100});
        mTrendLineChartView.setDrawLeftLabel(true);
        mTrendLineChartView.setPointTextSize(ScreenUtil.sp2px(BaseApp.getInstance(), 30));
        mShinResultDbHelper = new ShinResultDbHelper(BaseApp.getInstance());
        updateData();
    }

    @Event(value = R.id.tv_recent_data_btn, type = View.OnClickListener.class)
    private void onClickRecentDataBtn(View view) {
        // The button does nothing until updateData has found a last model.
        if (mLastTrainModel == null) {
            return;
        }
        ShinPerformanceActivity.redirectTo(getContext(), mLastTrainModel);
    }


    public void updateData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These fields are written on the worker thread and read later on the handler's
                // thread and by the click handler.
                mLastTrainModel = mShinResultDbHelper.queryLastModel(BaseApp.getInstance().getUserId_2());
                mBestTrainModel = mShinResultDbHelper.queryBestScoreModel();
                final List<ShinTrainModel> trainModels = mShinResultDbHelper.queryListModelByCount(10);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Receives null when the user has no training yet.
                        mCompositeView.setInitData(mLastTrainModel);
                        //一定要这么赋值，否则，之后 mLastTrainModel 有变化，这里会跟着变化.
                        ShinTrainModel lastTrainModel = mLastTrainModel;
                        if (lastTrainModel != null) {
                            showContent(true);
                            // The best score is written only when a last model exists; otherwise
                            // mBestTv keeps its previous text.
                            if (mBestTrainModel != null) {
                                mBestTv.setText(String.valueOf(mBestTrainModel.getScore()));
                            }
                        } else {
                            showContent(false);
                        }

                        List<TrendLineChartView.Data> dataList = new ArrayList<>();
                        // Adds one chart point per returned model, in the order given by
                        // queryListModelByCount.
                        for (int i = 0; i < trainModels.size(); i++) {
                            int score = trainModels.get(i).getScore();
                            TrendLineChartView.Data data = new TrendLineChartView.Data(score);
                            dataList.add(data);
                        }
                        mTrendLineChartView.setData(dataList);
                    }
                });
            }
        }).start();
    }


    /**
     * true shows the recent and chart sections and hides the empty layout; false does the
     * opposite. The two content sections always change together.
     */
    public void showContent(boolean isShow) {
        if (isShow) {
            mRecentLayout.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            mRecentLayout.setVisibility(View.GONE);
            mHistoryLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
