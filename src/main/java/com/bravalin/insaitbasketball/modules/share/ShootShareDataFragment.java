/*
 * Share-card fragment for one shooting training result, built on FootShareDataFragment's card
 * fields. newInstance stores the entity in the arguments, and onActivityCreated restores it before
 * calling findView, initData and showDetailData in that order. findView must run first, because
 * the other two write into the views it looks up. initData fills the card through a posted
 * runnable, while showDetailData sets the best streak right away.
 */
package com.bravalin.insaitbasketball.modules.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.share.FootShareDataFragment;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ShootShareDataFragment extends FootShareDataFragment {
    /**
     * Argument key used by newInstance and read back in onActivityCreated.
     */
    public static String EXTRA_TRAIN_ENTITY = "EXTRA_TRAIN_ENTITY";

    protected TextView mShootCountTv;
    protected TextView mHitCountTv;
    protected TextView mContinunesTv;
    protected TextView mRateTv;

    /**
     * The entity is stored as the declared TrainEntity, but initData and showDetailData cast it to
     * BResultEntity, so callers must pass a BResultEntity.
     */
    public static ShootShareDataFragment newInstance(TrainEntity entity) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRAIN_ENTITY, entity);
        ShootShareDataFragment shootShareDataFragment = new ShootShareDataFragment();
        shootShareDataFragment.setArguments(args);
        return shootShareDataFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.basketball_shoot_share_contain, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, mTrainEntity becomes null: initData then does nothing, but
        // showDetailData still dereferences the entity.
        mTrainEntity = null != getArguments() ? (TrainEntity) getArguments().getParcelable(EXTRA_TRAIN_ENTITY) : null;

        findView();
        initData();
        showDetailData();
    }

    @Override
    protected void findView() {
        // Returns without binding anything if the view has not been created, leaving all the view
        // fields null.
        if (null != getView()) {
            mCardView = (CardView) getView().findViewById(R.id.card_view);
            mShootCountTv = (TextView) getView().findViewById(R.id.tv_shoot_count);
            mHitCountTv = (TextView) getView().findViewById(R.id.tv_hit_count);
            mContinunesTv = (TextView) getView().findViewById(R.id.tv_hit_continuous);
            mTopBgImg = (ImageView) getView().findViewById(R.id.img_share_bg);
            mCameraBtn = (ImageButton) getView().findViewById(R.id.btn_share_camera);
            mIconView = (ImageView) getView().findViewById(R.id.siv_share_user_icon);
            mUserNameTv = (TextView) getView().findViewById(R.id.tv_share_user_name);
            mTrainTypeTv = (TextView) getView().findViewById(R.id.tv_share_train_type);
            mRateTv = (TextView) getView().findViewById(R.id.tv_share_hit_rate);
            mTrainTimeTv = (TextView) getView().findViewById(R.id.tv_share_train_time);

            // The camera button's clicks go to the host activity, which must implement
            // View.OnClickListener or this cast throws a ClassCastException.
            getView().findViewById(R.id.btn_share_camera).setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    protected void initData() {
        if (null != mTrainEntity) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                    String imageUrl = userInfo.getAvatar();
                    if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(BaseApp.getProxy().getProxyUrl(imageUrl))) {
                        Glide.with(requireActivity()).load(BaseApp.getProxy().getProxyUrl(imageUrl)).placeholder(R.mipmap.avatar_r).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(mIconView);
                    } else {
                        mIconView.setImageResource(R.mipmap.avatar_r);
                    }
                    mUserNameTv.setText(userInfo.getName());

                    BResultEntity balanceTrainEntity = (BResultEntity) mTrainEntity;
                    mTrainTypeTv.setText(balanceTrainEntity.getTrainType().labelRes);
                    // The hit rate is shown as a whole percent, for example 75 shows "75%".
                    mRateTv.setText(String.format("%d%%", balanceTrainEntity.hitRate));

                    String createTime = TimeUtil.formatByType(mTrainEntity.getCreateTime(), "yyyy-MM-dd HH:mm");
                    mTrainTimeTv.setText(createTime);

                    // The total is shown with a leading slash next to the hit count, so 9 hits out
                    // of 12 read as "9" and "/12".
                    mShootCountTv.setText(String.format("/%d", balanceTrainEntity.count));
                    mHitCountTv.setText(String.format("%d", balanceTrainEntity.hitCount));
                }
            });

        }
    }

    /**
     * Runs synchronously, before initData's posted runnable, and has no null check on the entity.
     * It therefore needs the entity supplied through newInstance.
     */
    @Override
    protected void showDetailData() {
        BResultEntity shootTrainEntity = (BResultEntity) mTrainEntity;
        mContinunesTv.setText(String.valueOf(shootTrainEntity.getContinuous()));
    }
}
