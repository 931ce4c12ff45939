/*
 * Shows the intro card for one training challenge. The constructor resolves the StarChallenge for
 * the entity's train type and gives the entity a default time type. It then calls initData, which
 * inflates the layout and fills in the title, image, duration text and difficulty stars from that
 * challenge and train type. The video button stores a per-user, per-type flag in SpUtils and opens
 * ListVideoActivity for the same train type.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.train.entity.StarChallenge;
import com.bravalin.insaitbasketball.modules.train.helper.ChallengeListHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.ListVideoActivity;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.utils.SpUtils;

import java.util.List;

public class ChallengeTypeTopView extends ConstraintLayout {
    protected static final String TAG = "TrainTypeTopView";
    /**
     * Static, so every instance shares one list, and each constructor replaces it with a fresh
     * call to ETrainTimeType.getAllTrainTypes().
     */
    protected static List<ETrainTimeType> mTrainTimeTypes;
    protected ImageView mTrainTypeImg;
    protected ImageButton mVideoBtnImg;
    protected TextView mTrainTitleTv;
    protected TextView mDurationTv;
    protected TrainTypeEntity mTrainTypeEntity;
    private EDeviceType mDeviceType;
    private StarChallenge challenge;

    public ChallengeTypeTopView(Context context, TrainTypeEntity entity) {
        super(context);
        mTrainTypeEntity = entity;
        mDeviceType = entity.getTrainType().deviceType;
        mTrainTimeTypes = ETrainTimeType.getAllTrainTypes();
        challenge = ChallengeListHelper.challengeWithType(entity.getTrainType());
        // A time type the entity already has is kept. The first entry is chosen only when none is
        // set and the list is not empty.
        if (mTrainTimeTypes.size() > 0 && mTrainTypeEntity.getSelectTrainTimeType() == null) {
            mTrainTypeEntity.setSelectTrainTimeType(mTrainTimeTypes.get(0));
        }
        // initData reads challenge, so it must run after the lookup above has assigned it.
        initData();
    }

    protected void initData(){
        LayoutInflater.from(getContext()).inflate(R.layout.item_train_introduce_challenge, this, true);
        mTrainTypeImg = findViewById(R.id.img_train_type);
        mTrainTitleTv = findViewById(R.id.tv_train_title);
        mVideoBtnImg = findViewById(R.id.btn_train_video);
        mDurationTv = findViewById(R.id.tv_challenge_duration);
        mTrainTitleTv.setText(getTrainTitleResId());
        mVideoBtnImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTutorialsAction();
            }
        });
        mTrainTypeImg.setBackgroundResource(getTrainTypeResId());

        // The duration is divided by 1000 and shown in seconds. Whole seconds drop the decimal, so
        // 5000 gives "5s" and 2500 gives "2.5s". String.format uses the default locale, which can
        // change the decimal separator.
        if (challenge.duration % 1000 == 0) {
            mDurationTv.setText(String.format("%.0fs", ((double)challenge.duration / 1000.0)));
        } else {
            mDurationTv.setText(String.format("%.1fs", ((double)challenge.duration / 1000.0)));
        }

        // Difficulty 1 to 4 makes that many star images visible. Any other value changes no star
        // here.
        switch (challenge.difficulty) {
            case 1:
                findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                findViewById(R.id.img_star2).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                findViewById(R.id.img_star2).setVisibility(View.VISIBLE);
                findViewById(R.id.img_star3).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.img_star1).setVisibility(View.VISIBLE);
                findViewById(R.id.img_star2).setVisibility(View.VISIBLE);
                findViewById(R.id.img_star3).setVisibility(View.VISIBLE);
                findViewById(R.id.img_star4).setVisibility(View.VISIBLE);
                break;
        }
        // Setting the train type's string as the image's transition name needs API 21 or higher,
        // so the guard skips it on older devices.
        if (Build.VERSION.SDK_INT >= 21) {
            mTrainTypeImg.setTransitionName(mTrainTypeEntity.getTrainType().toString());
        }
    }

    public int getTrainTitleResId(){
        return mTrainTypeEntity.getTrainType().labelRes;
    }

    public int getTrainTypeResId(){
        return mTrainTypeEntity.getTrainType().detailImgRes;
    }

    public TrainTypeEntity getTrainTypeEntity(){
        return mTrainTypeEntity;
    }

    /**
     * Stops any animation on the video button and stores true under the key from getVideoConfigStr
     * before opening the video list.
     */
    protected void onClickTutorialsAction(){
        mVideoBtnImg.clearAnimation();
        SpUtils.getInstance().putBoolean(getVideoConfigStr(), true);
        ListVideoActivity.redirectTo(getContext(), mTrainTypeEntity.getTrainType());
    }

    /**
     * The key joins the user id and the train type, so each user gets a separate flag for each
     * train type.
     */
    protected String getVideoConfigStr(){
        return String.format("video_play_%s_%s", BaseApp.getInstance().getUserId_2(), mTrainTypeEntity.getTrainType().toString());
    }

}
