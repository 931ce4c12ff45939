/*
 * Shows a single row of a ranking list: avatar, name, location, rank badge and score level. The
 * row layout is inflated once in initView, which caches the child views. setData then fills them
 * from a RankPlayerModel, leaving the rank badge to displayRankIco and the location text to
 * displayCityInfo. A row may be rebound to another player, so each branch sets every property it
 * touches, and no value from the earlier player survives.
 */
package com.bravalin.insaitjoy.modules.rank.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.common.ShinConstant;
import com.bravalin.insaitjoy.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

public class ShinRankItemView extends LinearLayout {

    private AlternateBoldTextView mRankTv;
    private SimpleDraweeView mAvatarSiv;
    private TextView mNameTv;
    private TextView mCityInfoTv;
    private AlternateBoldTextView mActivityValueTv;
    private ImageView mActiveImg;
    private View mEmptyView;

    public ShinRankItemView(Context context) {
        super(context);
        initView();
    }

    public ShinRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShinRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor. The -1, -1 layout params mean MATCH_PARENT in both directions,
     * and the child views found here are kept in fields for setData.
     */
    public void initView() {
        this.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        View v = LayoutInflater.from(getContext()).inflate(R.layout.shin_view_rank_list_item,
                this, true);

        mRankTv = v.findViewById(R.id.tv_rank_list_rank);
        mAvatarSiv = v.findViewById(R.id.siv_rank_list_icon);
        mNameTv = v.findViewById(R.id.tv_rank_list_name);
        mCityInfoTv = v.findViewById(R.id.tv_rank_list_city);
        mActivityValueTv = v.findViewById(R.id.tv_rank_list_score);
        mActiveImg = v.findViewById(R.id.img_rank_list_active);
        mEmptyView = v.findViewById(R.id.view_empty);
    }

    /**
     * A null model returns early and leaves the previous contents on screen. index is the row
     * position and is passed on to the rank badge. isPlainRank selects plain numbering without
     * medals.
     */
    public void setData(RankPlayerModel model, int index, boolean isPlainRank) {
        if(model == null) {
            return;
        }

        // An empty avatar sets a null URI, which clears the image. Otherwise the URL is rewritten
        // through the app's proxy before it is loaded.
        mAvatarSiv.setImageURI(TextUtils.isEmpty(model.avatar) ? null : BaseApp.getProxy().getProxyUrl(model.avatar));
        mNameTv.setText(model.name);

        displayRankIco(mRankTv, index, isPlainRank);

        displayCityInfo(mCityInfoTv, model);

        // Only a positive score gets a level icon from ShinConstant.getScoreLevel and "/score"
        // text, so 85 shows "/85". A score of zero or less clears both and shows the empty
        // placeholder instead.
        if(model.score > 0) {
            mActiveImg.setImageResource(ShinConstant.getScoreLevel(model.score));

            mActivityValueTv.setText(String.format("/%s", model.score));

            mEmptyView.setVisibility(GONE);
        } else {
            // Resource 0 clears any level icon left from an earlier binding.
            mActiveImg.setImageResource(0);
            mActivityValueTv.setText("");

            mEmptyView.setVisibility(VISIBLE);
        }
    }

    /**
     * In medal mode, positions 0 to 2 show the first, second and third medal backgrounds with no
     * text. Other positions show position + 1, so index 5 reads "6" and index 99 reads "100". In
     * plain mode the index is shown as given, so index 5 reads "5". Both modes show "99+" from
     * index 100 upward.
     */
    protected void displayRankIco(TextView view, int index, boolean isPlainRank) {
        if(!isPlainRank) {
            switch (index) {
                case 0:
                    view.setText(null);
                    view.setBackgroundResource(R.mipmap.ic_1st);
                    break;
                case 1:
                    view.setText(null);
                    view.setBackgroundResource(R.mipmap.ic_2nd);
                    break;
                case 2:
                    view.setBackgroundResource(R.mipmap.ic_3rd);
                    view.setText(null);
                    break;
                default:
                    if(index >= 100) {
                        view.setText("99+");
                    } else {
                        view.setText(String.valueOf(index + 1));
                    }
                    // Clears any medal background the row may still carry from an earlier binding.
                    view.setBackground(null);
                    break;
            }
        } else {
            if(index >= 100) {
                view.setText("99+");
            } else {
                view.setText(String.valueOf(index));
            }
            view.setBackground(null);
        }
    }

    /**
     * The city and region names are appended without a separator. With neither identifier present
     * the text is empty, but the view stays visible.
     */
    protected void displayCityInfo(TextView view, RankPlayerModel model) {
        view.setVisibility(VISIBLE);
        StringBuilder sb = new StringBuilder();

        if(!TextUtils.isEmpty(model.cityId)) {
            sb.append(BaseInfoHelper.getCityName(model.cityId, true));
        }

        if(!TextUtils.isEmpty(model.regionId)) {
            sb.append(BaseInfoHelper.getCityName(model.regionId, true));
        }

        view.setText(sb.toString());
    }
}
