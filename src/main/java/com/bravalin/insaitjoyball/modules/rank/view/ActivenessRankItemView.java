/*
 * Fills one activity-leaderboard row, inflated from view_rank_avtivity_list_item, with a player's
 * avatar, nickname, rank badge, city, activity level and progress toward the next level. All
 * constructors run initView, which finds the child views and sets the progress bar's drawing
 * options once. setData then rebinds those same views for each model.
 */
package com.bravalin.insaitjoyball.modules.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.view.MyProgressBar;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

public class ActivenessRankItemView extends LinearLayout {
    private AlternateBoldTextView mRankTv;
    private SimpleDraweeView mAvatarSiv;
    private TextView mNameTv;
    private TextView mCityInfoTv;
    private TextView mActiveTv;
    private TextView mActivityValueTv;
    private MyProgressBar myProgressBar;

    public ActivenessRankItemView(Context context) {
        super(context);
        initView();
    }

    public ActivenessRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActivenessRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rank_avtivity_list_item, this, true);
        mRankTv = view.findViewById(R.id.tv_rank_list_rank);
        mAvatarSiv = view.findViewById(R.id.siv_rank_list_icon);
        mNameTv = view.findViewById(R.id.tv_rank_list_name);
        mCityInfoTv = view.findViewById(R.id.tv_rank_list_city);
        mActivityValueTv = view.findViewById(R.id.tv_rank_activity_list_score);
        mActiveTv = view.findViewById(R.id.view_rank_list_active);
        myProgressBar = view.findViewById(R.id.myprogressbar_activity_bar);
        // Both progress-bar flags are set once at inflation, and setData never changes them.
        myProgressBar.setDrawValueLeft(true);
        myProgressBar.setStartLeft(true);
    }

    /**
     * A null model leaves the row unchanged. Unlike the achievement row, no label array is passed
     * in; the progress comes from the model's own point fields.
     */
    public void setData(RankPlayerModel data, int rank, boolean isPK) {
        if (data == null) {
            return;
        }
        mAvatarSiv.setImageURI(TextUtils.isEmpty(data.avatar) ? null : BaseApp.getProxy().getProxyUrl(data.avatar));
        mNameTv.setText(data.nickname);
        displayRankIco(mRankTv, rank, isPK);
        displayCityInfo(mCityInfoTv, data);
        mActiveTv.setText(String.format("Lv.%s", data.activityLevel));
        // The bar's maximum is the points needed to upgrade and its progress is the points already
        // earned. The label prints both, so 30 of 100 gives "30/100"; %d needs both fields to hold
        // integral values.
        myProgressBar.setMax(data.activityUpgradePoints);
        myProgressBar.setProcess(data.activityPoints);
        mActivityValueTv.setText(String.format( "%d/%d",data.activityPoints,data.activityUpgradePoints));
    }

    /**
     * Outside PK, rank is 0-based: 0 to 2 get medal images and no text, rank 9 shows "10", and 100
     * and above show "99+". In PK mode the number is shown unchanged, with the same cap. The
     * numeric cases clear the background so that a medal from an earlier bind does not remain.
     */
    protected void displayRankIco(TextView rankTv, int rank, boolean isPK) {
        if (!isPK) {
            switch (rank) {
                case 0:
                    rankTv.setText(null);
                    rankTv.setBackgroundResource(R.mipmap.ic_1st);
                    break;
                case 1:
                    rankTv.setText(null);
                    rankTv.setBackgroundResource(R.mipmap.ic_2nd);
                    break;
                case 2:
                    rankTv.setBackgroundResource(R.mipmap.ic_3rd);
                    rankTv.setText(null);
                    break;
                default:
                    if (rank >= 100) {
                        rankTv.setText("99+");
                    } else {
                        rankTv.setText(String.valueOf(rank + 1));
                    }
                    rankTv.setBackground(null);
                    break;
            }
        } else {
            if (rank >= 100) {
                rankTv.setText("99+");
            } else {
                rankTv.setText(String.valueOf(rank));
            }
            rankTv.setBackground(null);
        }
    }

    /**
     * Hides the city line with GONE when regionId is null or empty; otherwise it shows the city
     * name for that region id.
     */
    protected void displayCityInfo(TextView rankView, RankPlayerModel data) {
        if (TextUtils.isEmpty(data.regionId)) {
            rankView.setVisibility(GONE);
        } else {
            rankView.setVisibility(VISIBLE);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(data.regionId)) {
                builder.append(BaseInfoHelper.getCityName(data.regionId, true));
            }
            rankView.setText(builder.toString());
        }
    }

}
