/*
 * Builds a shareable summary card for one training session, which arrives as a Parcelable
 * TrainEntity in the fragment arguments. onCreateView picks a basketball or football layout from
 * the entity's device type. onActivityCreated then binds the views, posts the header fill (avatar,
 * name, type, count, date) and fills the score rows for the entity's subclass. The hosting
 * activity receives the camera button's clicks, and startScreenshot and endScreenshot toggle that
 * button and the card's corner radius around a capture of the card.
 */
package com.bravalin.insaitjoyball.modules.share;

import android.net.Uri;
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
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.modules.train.ui.view.TrainScoreItemLayout;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class FootShareDataFragment extends BaseNewFragment {
    protected CardView mCardView;
    /**
     * Rows are made visible only by showDetailData, for the entity kinds it handles; the Rookie,
     * Expert and Advanced non-juggle branches use just the first two rows.
     */
    protected TrainScoreItemLayout mScore1TSLayout, mScore2TSLayout, mScore3TSLayout, mScore4TSLayout;
    protected ImageView mTopBgImg, mIconView;
    protected ImageButton mCameraBtn;
    protected TextView mUserNameTv, mTrainTimeTv, mTrainTypeTv, mTraintCountTv, mTraintTimeTypeTv;
    /**
     * The same key is used by newInstance to write the entity and by both lifecycle methods to
     * read it back.
     */
    public static String EXTRA_TRAIN_ENTITY = "EXTRA_TRAIN_ENTITY";
    protected TrainEntity mTrainEntity;
    /**
     * A null entity is stored as is. Then onCreateView falls back to the football layout, initData
     * posts nothing and showDetailData matches no branch.
     */
    public static FootShareDataFragment newInstance(TrainEntity entity) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRAIN_ENTITY, entity);
        FootShareDataFragment fragment = new FootShareDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrainEntity trainEntity = null;
        if (getArguments() != null) {
            trainEntity = getArguments().getParcelable(EXTRA_TRAIN_ENTITY);
        }
        // Only a basketball device type selects the basketball layout; every other type, and a
        // missing entity, gets the football one.
        if(trainEntity != null && trainEntity.getTrainType().deviceType ==EDeviceType.BASKETBALL){
            return inflater.inflate(R.layout.basketball_share_contain, container, false);
        }
        return inflater.inflate(R.layout.foot_share_contain, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument is read again here because onCreateView kept it in a local. findView must
        // run before initData and showDetailData, since both write to the bound views.
        if (getArguments() != null) {
            mTrainEntity = getArguments().getParcelable(EXTRA_TRAIN_ENTITY);
        }

        findView();
        initData();
        showDetailData();
    }

    protected void findView() {
        // Without a root view no field is assigned, so the later fill methods would reach null
        // views.
        if (getView() != null) {
            mCardView = getView().findViewById(R.id.card_view);

            mScore1TSLayout = getView().findViewById(R.id.layout_train_result_score1);
            mScore2TSLayout = getView().findViewById(R.id.layout_train_result_score2);
            mScore3TSLayout = getView().findViewById(R.id.layout_train_result_score3);
            mScore4TSLayout = getView().findViewById(R.id.layout_train_result_score4);
            mTopBgImg = getView().findViewById(R.id.img_share_bg);
            mCameraBtn = getView().findViewById(R.id.btn_share_camera);
            mIconView = getView().findViewById(R.id.siv_share_user_icon);
            mUserNameTv = getView().findViewById(R.id.tv_share_user_name);
            mTrainTimeTv = getView().findViewById(R.id.tv_share_train_time);
            mTrainTypeTv = getView().findViewById(R.id.tv_share_train_type);

            // This view may be absent from a layout, which is why initData null-checks it before
            // use.
            mTraintTimeTypeTv = getView().findViewById(R.id.tv_share_train_time_type);
            mTraintCountTv = getView().findViewById(R.id.tv_share_count);

            // The activity is cast to View.OnClickListener, so a host that does not implement it
            // throws ClassCastException here.
            getView().findViewById(R.id.btn_share_camera).setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    /**
     * Expects findView to have bound the button and card. Calling it hides the camera button and
     * gives the card square corners.
     */
    public void startScreenshot() {
        mCameraBtn.setVisibility(View.GONE);
        mCardView.setRadius(0);
    }
    public void endScreenshot(){
        mCameraBtn.setVisibility(View.VISIBLE);
        // Restores the card's corner radius by converting 8dp to pixels through DeviceUtil.
        mCardView.setRadius(DeviceUtil.dp2px(8));
    }
    public void setImageURI(Uri uri) {
        mTopBgImg.setImageURI(uri);
    }

    protected void initData() {
        if (mTrainEntity != null) {
            // The header fill is deferred through the inherited mHandler. It therefore runs after
            // showDetailData has already filled the score rows synchronously.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = BaseApp.getInstance().getUserInfo();
                    String avatar = userInfo.getAvatar();
                    // The local avatar is used when the user has no avatar or the proxy gives an
                    // empty URL for it. Otherwise Glide loads the proxied URL, shows the same
                    // image as placeholder, caches all variants on disk and crops the result to a
                    // circle.
                    if (TextUtils.isEmpty(avatar) || TextUtils.isEmpty(BaseApp.getProxy().getProxyUrl(avatar))) {
                        mIconView.setImageResource(R.mipmap.avatar_r);
                    } else {
                        // requireActivity throws IllegalStateException if the fragment has
                        // detached by the time this posted runnable runs.
                        Glide.with(requireActivity())
                                .load(BaseApp.getProxy().getProxyUrl(avatar)).placeholder(R.mipmap.avatar_r)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .circleCrop()
                                .into(mIconView);
                    }

                    mUserNameTv.setText(userInfo.getName());
                    mTrainTypeTv.setText(mTrainEntity.getTrainType().labelRes);

                    if (mTraintTimeTypeTv != null) {
                        mTraintTimeTypeTv.setText(mTrainEntity.getTrainTimeType().typeStringWithSecond());
                    }

                    // The count comes from whichever of the four known subclasses the entity is.
                    // For any other kind the count text is left as the layout set it.
                    if (mTrainEntity instanceof RookieEntity) {
                        mTraintCountTv.setText(String.valueOf(((RookieEntity) mTrainEntity).getCounts()));
                    } else if (mTrainEntity instanceof AdvancedEntity) {
                        mTraintCountTv.setText(String.valueOf(((AdvancedEntity) mTrainEntity).getCounts()));
                    } else if (mTrainEntity instanceof ExpertEntity) {
                        mTraintCountTv.setText(String.valueOf(((ExpertEntity) mTrainEntity).getCounts()));
                    }else if (mTrainEntity instanceof BResultEntity) {
                        mTraintCountTv.setText(String.valueOf(((BResultEntity) mTrainEntity).count));
                    }

                    // The creation time is shown as year-month-day with 24-hour hours and minutes.
                    String trainTime = TimeUtil.formatByType(mTrainEntity.getCreateTime(), "yyyy-MM-dd HH:mm");
                    mTrainTimeTv.setText(trainTime);
                }
            });
        }
    }

    protected void showDetailData() {
        // The instanceof chain decides which rows appear: each row gets a label and unit via
        // initDataName and then its value via setScoreValue, and a unit of 0 means no unit
        // resource is passed.
        if (mTrainEntity instanceof RookieEntity) {
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore2TSLayout.setVisibility(View.VISIBLE);

            mScore1TSLayout.setFloat(true);
            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);

            RookieEntity entity = (RookieEntity) mTrainEntity;
            mScore1TSLayout.setScoreValue(entity.getFrequency());
            mScore2TSLayout.setScoreValue(entity.getFluency());

        } else if (mTrainEntity instanceof AdvancedEntity) {
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.setFloat(true);

            mScore2TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);

            // Juggling in advanced mode uses four rows (frequency, spin speed, fluency, bounce
            // count); other advanced types show only frequency and fluency.
            if (mTrainEntity.getTrainType() == ETrainType.JUGGLE) {
                mScore3TSLayout.setVisibility(View.VISIBLE);
                mScore4TSLayout.setVisibility(View.VISIBLE);
                mScore2TSLayout.setFloat(true);
                mScore2TSLayout.initDataName(R.string.score_type_revolution, R.string.unit_rotate_r_s);
                mScore3TSLayout.initDataName(R.string.score_type_fluency, 0);
                mScore4TSLayout.initDataName(R.string.score_type_drops, R.string.unit_times);
            } else {
                mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);
            }
            AdvancedEntity entity = (AdvancedEntity) mTrainEntity;

            // This check must match the one above, or the row labels and values would no longer
            // line up.
            if (mTrainEntity.getTrainType() == ETrainType.JUGGLE) {
                mScore1TSLayout.setScoreValue(entity.getFrequency());
                mScore2TSLayout.setScoreValue(entity.getSpinSpeed());
                mScore3TSLayout.setScoreValue(entity.getFluency());
                mScore4TSLayout.setScoreValue(entity.getBounceCounts());
            } else {
                mScore1TSLayout.setScoreValue(entity.getFrequency());
                mScore2TSLayout.setScoreValue(entity.getFluency());
            }

        } else if (mTrainEntity instanceof ExpertEntity) {
            // Unlike the Rookie, Advanced and basketball branches, the frequency row here is not
            // switched to float mode.
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore2TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);
            ExpertEntity entity = (ExpertEntity) mTrainEntity;
            mScore1TSLayout.setScoreValue(entity.getFrequency());
            mScore2TSLayout.setScoreValue(entity.getFluency());
        }else if(mTrainEntity instanceof BResultEntity){
            // Basketball results are read from public fields and fill three rows, with frequency
            // and force in float mode and fluency between them.
            mScore1TSLayout.setVisibility(View.VISIBLE);
            mScore2TSLayout.setVisibility(View.VISIBLE);
            mScore3TSLayout.setVisibility(View.VISIBLE);
            mScore1TSLayout.setFloat(true);
            mScore3TSLayout.setFloat(true);
            mScore1TSLayout.initDataName(R.string.score_type_frequency, R.string.unit_frequency_s);
            mScore2TSLayout.initDataName(R.string.score_type_fluency, 0);
            mScore3TSLayout.initDataName(R.string.score_type_force, R.string.unit_power_kg);
            BResultEntity entity = (BResultEntity) mTrainEntity;
            mScore1TSLayout.setScoreValue(entity.frequency);
            mScore2TSLayout.setScoreValue(entity.fluency);
            mScore3TSLayout.setScoreValue(entity.strength);
        }

    }
}
