/*
 * Home fragment with three training levels. It shows the user's training count per level, opens
 * the training screen with level 1, 2 or 3 on tap, and runs an event banner. onActivityCreated
 * builds a thread pool, the three level database helpers and a record helper, then sets up and
 * loads the banner. Each onResume recounts the levels off the UI thread and posts the text through
 * a main-looper Handler. The record helper's listener is registered in onStart and removed in
 * onStop.
 */
package com.bravalin.insaitjoyball.modules.home.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.ble.helper.RecordRecoveredHelper;
import com.bravalin.insaitjoyball.modules.event.EventWebViewActivity;
import com.bravalin.insaitjoyball.modules.home.entity.EventActivityModel;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.modules.train.TrainMainActivity;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.foot_fragment_home)
public class DifficultSelectFragment extends BaseNewFragment {

    protected static final String TAG = "HomeFragment";

    /**
     * Bound to the main looper explicitly so that pool threads and the network callback can post
     * view updates through it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ExecutorService mExecutorService;
    protected RookieTrainDbHelper mRookieTrainDbHelper;
    protected AdvancedTrainDbHelper mAdvancedTrainDbHelper;
    protected ExpertTrainDbHelper mExpertTrainDbHelper;
    protected RecordRecoveredHelper mRecordRecoveredHelper;
    /**
     * The last event list from the network; it is null until loaded. Both the banner display and
     * banner clicks read it, so a click position is checked against its size.
     */
    protected List<EventActivityModel> mEventActivityModels;
    protected int mDefaultHeadImgResId;

    @ViewInject(R.id.banner_home_event_content)
    protected Banner mBanner;

    @ViewInject(R.id.tv_home_level1)
    protected TextView mLevelCountTv;

    @ViewInject(R.id.tv_home_level2)
    protected TextView mLevel2CountTv;

    @ViewInject(R.id.tv_home_level3)
    protected TextView mLevel3CountTv;

    public static DifficultSelectFragment newInstance() {
        DifficultSelectFragment enterTrainFragment = new DifficultSelectFragment();
        return enterTrainFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mDefaultHeadImgResId = R.mipmap.avatar_r;

        // Cached pool: each onResume submits one counting task, reusing an idle thread or creating
        // a new one.
        mExecutorService = Executors.newCachedThreadPool();
        mRookieTrainDbHelper = new RookieTrainDbHelper(BaseApp.getInstance());
        mAdvancedTrainDbHelper = new AdvancedTrainDbHelper(BaseApp.getInstance());
        mExpertTrainDbHelper = new ExpertTrainDbHelper(BaseApp.getInstance());
        mRecordRecoveredHelper = new RecordRecoveredHelper(getActivity());

        showActivityList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pool exists by now because onActivityCreated runs first, so the counts refresh every
        // time the fragment resumes.
        mExecutorService.execute(mUpdateRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering before the request lets the listener receive any reply to it.
        mRecordRecoveredHelper.registerListener();
        mRecordRecoveredHelper.sendGetSensorState();
    }

    @Override
    public void onStop() {
        super.onStop();

        mRecordRecoveredHelper.unRegisterListener();
    }

    @Event(value = R.id.layout_level, type = View.OnClickListener.class)
    private void onClickLevelBtn(View v) {
        // The byte is the level passed to the training screen; the three layouts send 1, 2 and 3.
        TrainMainActivity.redirectTo(getActivity(), (byte) 1);
    }

    @Event(value = R.id.layout_level2, type = View.OnClickListener.class)
    private void onClickLevel2Btn(View v) {
        TrainMainActivity.redirectTo(getActivity(), (byte) 2);
    }

    @Event(value = R.id.layout_level3, type = View.OnClickListener.class)
    private void onClickLevel3Btn(View v) {
        TrainMainActivity.redirectTo(getActivity(), (byte) 3);
    }

    protected Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {

            // Read once per run and used as a String.format pattern with the count as its single
            // argument.
            final String somePeople = getString(R.string.home_trainings);

            // Each level is queried for the user from getUserId_2 on the pool thread and posted on
            // its own, so the three texts update one by one as each query finishes.
            final int levelCount = mRookieTrainDbHelper.queryAllCount(BaseApp.getInstance().getUserId_2());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mLevelCountTv.setText(String.format(somePeople, levelCount));
                }
            });

            final int level2Count = mAdvancedTrainDbHelper.queryAllCount(BaseApp.getInstance().getUserId_2());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mLevel2CountTv.setText(String.format(somePeople, level2Count));
                }
            });

            final int level3Count = mExpertTrainDbHelper.queryAllCount(BaseApp.getInstance().getUserId_2());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    mLevel3CountTv.setText(String.format(somePeople, level3Count));
                }
            });
        }
    };

    protected void showActivityList() {

        //设置banner样式
        mBanner.setBannerStyle(1);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

                // Ignores taps before the list arrives or at a position past its end; for example,
                // position 3 with three events is ignored.
                if (mEventActivityModels == null || mEventActivityModels.size() == 0 || mEventActivityModels.size() <= position) {
                    return;
                }

                // When offline, a warning tip is shown instead of opening the event page.
                if (!TelephoneUtils.isNetworkAvailable()) {

                    TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
                    return;
                }

                EventActivityModel eventActivityModel = mEventActivityModels.get(position);
                EventWebViewActivity.redirectTo(getActivity(), eventActivityModel.url, eventActivityModel.id );
            }
        });

        loadActivityList();
    }

    protected void loadActivityList() {

        BaseTrainHelper.getActivityList(new BaseTrainHelper.TrainActivityListCallback() {
            @Override
            public void onResponseResult(List<EventActivityModel> eventActivityModels) {

                // Stored on the callback's thread and read on the UI thread in the posted task. A
                // null or empty result hides the banner.
                mEventActivityModels = eventActivityModels;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mEventActivityModels == null || mEventActivityModels.size() == 0) {

                            mBanner.setVisibility(View.GONE);
                        } else {

                            // Images follow the event list order, so banner position i matches
                            // mEventActivityModels.get(i) in the click handler.
                            List<String> imgList = new ArrayList<String>();
                            for (EventActivityModel eventActivityModel : mEventActivityModels) {

                                imgList.add(eventActivityModel.banner);
                            }

                            mBanner.setVisibility(View.VISIBLE);
                            //设置图片集合
                            mBanner.setImages(imgList);
                            //banner设置方法全部调用完毕时最后调用
                            mBanner.start();
                        }
                    }
                });
            }
        });
    }

    /**
     * An inner, non-static class, so each loader refers to its fragment. Each path must be a
     * String: it is parsed as a Uri and loaded with Glide, centre-cropped, then given 10 dp
     * rounded corners converted to pixels.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            int radius = ScreenUtil.dip2px(BaseApp.getInstance(), 10);
            Uri uri = Uri.parse(((String) path));

            RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)));
            Glide.with(context).load(uri).apply(options).into(imageView);
        }
    }

}
