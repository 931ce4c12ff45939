/*
 * Shows the result of a shooting training, built from a BResultEntity in the fragment arguments.
 * newInstance stores the entity and a detail flag, and setupCacheViews caches the widgets from
 * mCacheView. onActivityCreated then sets the title and player image from the train type, fills
 * the score fields, builds the per-shot list and wires the close and share buttons. Unlike the
 * other result screens, the definition link here is a footer row of the list. A result opened with
 * isDetail false goes through saveAndCheckPrefect, which reaches saveBasketballData only when an
 * entity exists.
 */
package com.bravalin.insaitbasketball.modules.train.fragment.result;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.adapter.ShootResultAdapter;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.BaseTrainResultFragment;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.StatusBarUtil;

public class TrainShootResultFragment extends BaseTrainResultFragment implements View.OnClickListener {
    public static final String TAG = "TrainShootResultFragment";
    public static String TRAIN_IS_DETAIL = "TRAIN_IS_DETAIL";
    public static String EXTRA_RESULT_ENTITY = "EXTRA_RESULT_ENTITY";
    public static String EXTRA_DETAIL_LIST = "EXTRA_DETAIL_LIST";
    public static String TRAIN_IS_ONLY_VIDEO = "TRAIN_IS_ONLY_VIDEO";

    protected TextView mTitleTv;

    protected TextView mScoreTv;
    protected TextView mHitRateTv;
    protected TextView mHitCountTv;
    protected TextView mShootCountTv;
    protected TextView mContinuousTv;
    protected ListView mListView;

    protected View mTopContentLayout;

    protected BResultEntity mResultEntity;

    public static TrainShootResultFragment newInstance(BResultEntity resultEntity, boolean isDetail) {

        Bundle args = new Bundle();
        args.putBoolean(TRAIN_IS_DETAIL, isDetail);
        args.putParcelable(EXTRA_RESULT_ENTITY, resultEntity);

        TrainShootResultFragment fragment = new TrainShootResultFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void setupCacheViews() {

        mTopContentLayout = mCacheView.findViewById(R.id.layout_training_top);
        mTitleTv = (TextView) mCacheView.findViewById(R.id.tv_result_title);
        mScoreTv = (TextView) mCacheView.findViewById(R.id.tv_shoot_score);
        mHitRateTv = (TextView) mCacheView.findViewById(R.id.tv_hit_rate);
        mHitCountTv = (TextView) mCacheView.findViewById(R.id.tv_hit_count);

        mShootCountTv = (TextView) mCacheView.findViewById(R.id.tv_shot_count);

        mContinuousTv = (TextView) mCacheView.findViewById(R.id.tv_hit_continuous);
        mListView = (ListView) mCacheView.findViewById(R.id.list_result_shoot);

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatusBarUtil.setPaddingTop(getContext(), mTopContentLayout);

        mResultEntity = getArguments() != null ? (BResultEntity) getArguments().getParcelable(EXTRA_RESULT_ENTITY) : null;
        super.mTrainEntity = mResultEntity;

        // The title is set only when both the entity and its train type exist; otherwise the
        // layout's own title text stays.
        if (super.mTrainEntity != null && super.mTrainEntity.getTrainType() != null) {
            mTitleTv.setText(super.mTrainEntity.getTrainType().labelRes);
        }

        ImageView shootPlayerImgV = (ImageView) getView().findViewById(R.id.img_shoot_player);
        // Timed shooting (SHOOT_MINUTE) gets the timing picture; every other train type gets the
        // count picture.
        if (mResultEntity.getTrainType() == ETrainType.SHOOT_MINUTE) {
            shootPlayerImgV.setImageResource(R.mipmap.img_shoot_timing_b);
        } else {
            shootPlayerImgV.setImageResource(R.mipmap.img_shoot_count_b);
        }

        configureData();

        configListView();

        setClickListeners();
        // The empty branch means that missing arguments or a detail view save nothing; only a
        // result opened with isDetail false is saved.
        if (getArguments() == null || getArguments().getBoolean(TRAIN_IS_DETAIL)) {

        } else {
            saveAndCheckPrefect();
        }
    }

    private void setClickListeners() {

        if (getView() != null) {
            getView().findViewById(R.id.frame_train_result_close_btn).setOnClickListener(this);
            getView().findViewById(R.id.btn_train_result_share).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        // Only close and share are registered with this listener; the definition row has its own
        // footer listener in configListView.
        switch (view.getId()) {

            case R.id.frame_train_result_close_btn:
                onClickCloseBtn();
                break;

            case R.id.btn_train_result_share:
                onClickShareBtn();
                break;
        }
    }

    private void configureData() {

        mScoreTv.setText(String.format("%d", mResultEntity.score));
        mHitRateTv.setText(String.format("%d", mResultEntity.hitRate));

        mHitCountTv.setText(String.format("%d", mResultEntity.hitCount));
        // The shot total gets a leading slash so that it reads after the hit count, for example
        // "7" and "/10" for 7 hits in 10 shots.
        mShootCountTv.setText(String.format("/%d", mResultEntity.count));

        mContinuousTv.setText(String.format("%d", mResultEntity.getContinuous()));
    }

    private void configListView() {

        // Draws one-pixel dividers in the line_2A2C49 color between shot rows.
        ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(R.color.line_2A2C49));
        mListView.setDivider(dividerDrawable);
        mListView.setDividerHeight(1);

        // One list row comes from the adapter for each entry of shootingDetails.
        ShootResultAdapter adapter = new ShootResultAdapter(getContext(), mResultEntity.shootingDetails);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The footer is inflated without a parent, so it gets explicit params instead: the current
        // screen width and 46 dp converted to pixels.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.view_definition, null);
        int realWidth = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance());
        footerView.setLayoutParams(new LinearLayout.LayoutParams(realWidth, DeviceUtil.dp2pxInt(46)));
        mListView.addFooterView(footerView);
        // Tapping the footer opens the basketball definition, which the other result screens reach
        // through layout_bottom_definition.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowDefinition(EDeviceType.BASKETBALL);
            }
        });
    }

    /**
     * Only forwards to saveResultData; no extra check happens here.
     */
    private void saveAndCheckPrefect() {

        saveResultData();
    }

    private void saveResultData() {
        // A null entity saves nothing.
        if (mResultEntity == null)
            return;
        saveBasketballData();
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_result_shoot;
    }
}
