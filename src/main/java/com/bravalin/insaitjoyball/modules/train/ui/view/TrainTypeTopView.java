/*
 * A header card for one training type, built from a TrainTypeEntity. It shows the type's
 * background, title, introduction and image, and opens the tutorial video list when the
 * introduction or the video button is tapped. The constructor stores the entity, fills in a
 * default selected time type and only then builds the views, because initData reads the entity.
 * Opening the tutorials first stores a preference flag keyed by user and training type.
 */
package com.bravalin.insaitjoyball.modules.train.ui.view;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.ListVideoActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.utils.SpUtils;
import com.bravalin.sdk.ble.util.LogUtil;

import java.util.List;

public class TrainTypeTopView extends LinearLayout {

    protected static final String TAG = "TrainTypeTopView";
    protected TrainTypeEntity mTrainTypeEntity;
    protected TextView mTrainTitleTv;
    protected TextView mTrainIntroduceTv;
    protected ImageView mTrainTypeImg;
    protected ImageButton mVideoBtnImg;
    /**
     * Taken from the entity's training type in the constructor; it decides the video button's icon
     * and visibility.
     */
    private EDeviceType mDeviceType;


    /**
     * Static and shared by every instance; each construction reassigns it.
     */
    protected static List<ETrainTimeType> mTrainTimeTypes;

    public TrainTypeTopView(Context context, TrainTypeEntity trainData) {
        super(context);
        this.mTrainTypeEntity = trainData;
        this.mDeviceType = trainData.getTrainType().deviceType;
        mTrainTimeTypes = ETrainTimeType.getAllTrainTypes();
        // Defaults to the first time type only when none is selected, so an existing choice is
        // kept. With an empty list the selection stays null.
        if (mTrainTimeTypes.size() > 0 && this.mTrainTypeEntity.getSelectTrainTimeType() == null) {
            this.mTrainTypeEntity.setSelectTrainTimeType(mTrainTimeTypes.get(0));
        }
        initData();
    }

    protected void initData() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_train_introduce_top, this, true);
        mTrainTypeImg = (ImageView) rootView.findViewById(R.id.img_train_type);
        mTrainTitleTv = (TextView) rootView.findViewById(R.id.tv_train_title);
        mTrainIntroduceTv = (TextView) rootView.findViewById(R.id.tv_train_detail);
        mVideoBtnImg = (ImageButton) rootView.findViewById(R.id.btn_train_video);
        View bgView = rootView.findViewById(R.id.view_train_bg);
        bgView.setBackgroundResource(mTrainTypeEntity.getTrainType().getBackgroundRes());
        configVideoBtnImg();
        mTrainTitleTv.setText(this.getTrainTitleResId());
        mTrainIntroduceTv.setText(this.getTrainInstroduceResId());
        mTrainIntroduceTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTutorialsAction();
            }
        });
        mTrainTypeImg.setBackgroundResource(this.getTrainTypeResId());

        // View.setTransitionName exists only from API 21. The type's toString tags the image so it
        // can take part in shared element transitions.
        if(Build.VERSION.SDK_INT >= 21){
            mTrainTypeImg.setTransitionName(mTrainTypeEntity.getTrainType().toString());
        }
    }

    private void configVideoBtnImg() {
        mVideoBtnImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTutorialsAction();
            }
        });
        // BASKETBALL hides the button but still sets its icon, FOOTBALL sets the video icon, and
        // any other device type keeps the layout's default look. The click listener is attached in
        // every case.
        switch (mDeviceType) {
            case BASKETBALL:
                mVideoBtnImg.setVisibility(GONE);
                mVideoBtnImg.setBackgroundResource(R.mipmap.ic_video_b);
                break;
            case FOOTBALL:
                mVideoBtnImg.setBackgroundResource(R.mipmap.ic_video);
                break;

        }
    }

    public int getTrainTitleResId() {
        return this.mTrainTypeEntity.getTrainType().labelRes;
    }

    public int getTrainInstroduceResId() {
        return this.mTrainTypeEntity.getTrainType().detailRes;
    }

    public int getTrainTypeResId() {
        return this.mTrainTypeEntity.getTrainType().detailImgRes;
    }

    public TrainTypeEntity getTrainTypeEntity() {
        return this.mTrainTypeEntity;
    }

    /**
     * A null type is logged and ignored, so the previous selection stays.
     */
    public void setSelectTimeType(ETrainTimeType timeType) {
        if (timeType == null) {
            LogUtil.e(TAG, "timeType = null");
        } else {
            this.mTrainTypeEntity.setSelectTrainTimeType(timeType);
        }
    }

    /**
     * Stops any animation on the video button and stores true under the per-user key, then opens
     * the video list for this training type.
     */
    protected void onClickTutorialsAction() {
        mVideoBtnImg.clearAnimation();
        SpUtils.getInstance().putBoolean(getVideoConfigStr(), true);
        ListVideoActivity.redirectTo(getContext(), mTrainTypeEntity.getTrainType());
    }

    /**
     * Builds the preference key from the user id and the type's toString; for example, user id 42
     * and type X give "video_play_42_X".
     */
    protected String getVideoConfigStr() {
        return String.format("video_play_%s_%s", BaseApp.getInstance().getUserId_2(), mTrainTypeEntity.getTrainType().toString());
    }
}
