/*
 * Fills one leaderboard row, inflated from view_rank_list_item, from a RankPlayerModel: avatar,
 * nickname, rank badge, city, attainment label and activity level. Every constructor runs
 * initView, so the child views are found once, before setData or setRankTvColor use them. On each
 * bind, setData hands the rank badge and the city line to two protected helpers.
 */
package com.bravalin.insaitjoyball.modules.rank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;
import com.bravalin.insaitjoyball.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

public class AchievementRankItemView extends LinearLayout {
    private AlternateBoldTextView mRankTv;
    private SimpleDraweeView mAvatarSiv;
    private TextView mNameTv;
    private TextView mCityInfoTv;
    private TextView mScoreTv;
    private TextView mActiveTv;
    private ImageView mActiveImg;

    public AchievementRankItemView(Context context) {
        super(context);
        initView();
    }

    public AchievementRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AchievementRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflating with attachToRoot true adds the layout's children under this LinearLayout and
        // returns this view, so the lookups below search this row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_rank_list_item, this, true);
        mRankTv = view.findViewById(R.id.tv_rank_list_rank);
        mAvatarSiv = view.findViewById(R.id.siv_rank_list_icon);
        mNameTv = view.findViewById(R.id.tv_rank_list_name);
        mCityInfoTv = view.findViewById(R.id.tv_rank_list_city);
        mScoreTv = view.findViewById(R.id.tv_rank_list_score);

        mActiveTv = view.findViewById(R.id.view_rank_list_active);
        mActiveImg = view.findViewById(R.id.img_rank_list_active);
    }

    /**
     * A null model returns at once and leaves the row showing its previous content.
     * attainmentLevels must be non-null because its length is read; it holds the labels indexed by
     * attainment level minus one.
     */
    public void setData(RankPlayerModel data, int rank, String[] attainmentLevels, boolean isPK) {
        if (data == null) {
            return;
        }
        // An empty avatar clears the image with a null URI; any other value goes through the app
        // proxy first.
        mAvatarSiv.setImageURI(TextUtils.isEmpty(data.avatar) ? null : BaseApp.getProxy().getProxyUrl(data.avatar));
        mNameTv.setText(data.nickname);
        displayRankIco(mRankTv, rank, isPK);
        displayCityInfo(mCityInfoTv, data);

        // attainmentLevel is 1-based: level 3 with five labels shows attainmentLevels[2]. Level 0,
        // a negative level or one above the array length clears the text instead of indexing out
        // of range.
        if (data.attainmentLevel > 0 && data.attainmentLevel <= attainmentLevels.length) {
            mScoreTv.setText(attainmentLevels[data.attainmentLevel - 1]);
        } else {
            mScoreTv.setText(null);
        }
        // The small icon is chosen from attainmentLevel, while the text beside it shows
        // activityLevel, so 4 gives "Lv.4".
        mActiveImg.setImageResource(BaseTrainHelper.getUserActiveLevelMiniResId(data.attainmentLevel));
        mActiveTv.setText(String.format("Lv.%s", data.activityLevel));
    }

    /**
     * Outside PK, rank is 0-based: 0, 1 and 2 show the first, second and third medal images with
     * no text, rank 5 shows "6", and 100 or more shows "99+". In PK mode the value is printed as
     * given, so 7 shows "7", with the same "99+" cap. The numeric cases clear the background so
     * that a medal from an earlier bind of this view does not remain.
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
     * A null or empty regionId hides the view with GONE so it takes no space; otherwise it shows
     * the city name looked up from the region id.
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

    /**
     * colorId is a color resource id, resolved against this view's context before it is applied to
     * the rank text.
     */
    public void setRankTvColor(int colorId) {
        mRankTv.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }
}
