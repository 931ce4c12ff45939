/*
 * Shows a ranked list of players, with an optional line giving the current user's own standing,
 * and lets the user narrow the list by region and by birth year. On activity creation it attaches
 * a RankListAdapter, reads the user's birthday and region, and asks RankHelper for data.
 * RankHelper answers through mRankHelperCallback, which moves to the main thread and passes the
 * result to showResult. The age and area buttons toggle filter flags and rerun the query through
 * onClickSelectAction, reusing the type returned with the last response. showResult either fills
 * the list and builds the summary text in updatePlayerRankInfo, or falls back to the empty layout.
 */
package com.bravalin.insaitjoyball.modules.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.rank.entity.PlayerTrainModel;
import com.bravalin.insaitjoyball.modules.rank.entity.RankModel;
import com.bravalin.insaitjoyball.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.modules.rank.helper.RankHelper;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank)
public class AchievementRankFragment extends BaseNewFragment {
    protected static final String TAG = "FootballRankFragment";

    @ViewInject(R.id.listView_rank_content)
    protected ListView mListView;

    @ViewInject(R.id.layout_record_empty)
    protected View mEmptyLayout;

    @ViewInject(R.id.tv_rank_player_rankInfo)
    protected TextView mPlayerRankInfo;

    @ViewInject(R.id.tv_rank_age_btn)
    protected RankTypeButton mAgeBtn;
    @ViewInject(R.id.tv_rank_area_btn)
    protected RankTypeButton mAreaBtn;

    protected RankListAdapter mRankListAdapter;



    /**
     * Bound to the main looper so that callback results are applied to views on the UI thread,
     * whichever thread RankHelper calls back on.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());





    /**
     * Filter flags that mirror the selected state of the area and age buttons. They decide whether
     * mCityId and mBirthdayYear are sent with the next request.
     */
    protected boolean isSelectCity;
    protected boolean isSelectBirthday;
    protected String mBirthdayYear;
    protected String mCityId;

    /**
     * Type returned with the last response, or null before any response arrives. It is passed back
     * unchanged on every filter request, so the server's choice persists across toggles.
     */
    protected String mCurrentType;
    protected RankModel mRankModel;

    protected RankHelper mRankHelper;

    /**
     * Both callbacks post their work to mHandler and dismiss the progress dialog only after the
     * result is shown. This pairs with the showProgressDialog call in onClickSelectAction.
     */
    protected RankHelper.RankHelperCallback mRankHelperCallback = new RankHelper.RankHelperCallback() {
        @Override
        public void onResponseRankList(final RankModel rankModel, final String type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showResult(rankModel, type);
                    TipHelper.dismissProgressDialog();
                }
            });
        }

        @Override
        public void onResponsePlayerTrain(final PlayerTrainModel playerTrainModel) {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToPlayerDetail(playerTrainModel);
                    TipHelper.dismissProgressDialog();
                }
            });
        }
    };

    public static AchievementRankFragment newInstance() {
        AchievementRankFragment fragment = new AchievementRankFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before any request is sent, because showResult and showEmpty use
        // it as soon as a response or a network failure arrives.
        mRankListAdapter = new RankListAdapter(getActivity(), null);
        mListView.setAdapter(mRankListAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RankPlayerModel playerModel = mRankListAdapter.getItem(position);
            }
        });

        initData();

        // Posted to the view's queue, so the offline warning appears after the current setup pass
        // rather than during it.
        mAreaBtn.post(new Runnable() {
            @Override
            public void run() {
                if (!TelephoneUtils.isNetworkAvailable()) {
                    TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
                }
            }
        });

        // The helper is created after initData, so later requests can read the user's region and
        // birthday fields.
        mRankHelper = new RankHelper(getActivity());
        mRankHelper.setRankHelperCallback(mRankHelperCallback);
        // getNormalList runs whether or not the network is up, while the filtered list below is
        // requested only when it is. The first request sends no region, no birthday and an empty
        // type.
        mRankHelper.getNormalList();

        if (TelephoneUtils.isNetworkAvailable()) {
            mRankHelper.getRankList(null, null, "");
        }
    }

    protected void initData() {
        mBirthdayYear = BaseApp.getInstance().getUserInfo().getBirthday();
        mCityId = BaseApp.getInstance().getUserInfo().getRegionId();

        mAgeBtn.setButtonTitle(R.string.rank_select_age);
        mAreaBtn.setButtonTitle(R.string.rank_select_area);
        // A button is hidden when the user has no birthday or region on record, so that filter can
        // never be switched on.
        mAgeBtn.setVisibility((TextUtils.isEmpty(mBirthdayYear)) ? View.GONE : View.VISIBLE);
        mAreaBtn.setVisibility((TextUtils.isEmpty(mCityId)) ? View.GONE : View.VISIBLE);

        mCurrentType = null;
    }

    @Event(value = R.id.tv_rank_area_btn, type = View.OnClickListener.class)
    private void onClickAreaBtn(View view) {
        // Each click flips the button's selection and the matching flag together, then queries
        // again. Two clicks return to the unfiltered list.
        if (mAreaBtn.isSelected()) {
            mAreaBtn.setSelectType(false);
            isSelectCity = false;
        } else {
            mAreaBtn.setSelectType(true);
            isSelectCity = true;
        }
        onClickSelectAction();
    }

    @Event(value = R.id.tv_rank_age_btn, type = View.OnClickListener.class)
    private void onClickAgeBtn(View view) {
        if (mAgeBtn.isSelected()) {
            mAgeBtn.setSelectType(false);
            isSelectBirthday = false;
        } else {
            mAgeBtn.setSelectType(true);
            isSelectBirthday = true;
        }
        onClickSelectAction();
    }

    protected void onClickSelectAction() {
        // When offline, the list is cleared and the empty layout is shown instead of keeping stale
        // rows under the new filter state.
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
            showEmpty();
            return;
        }

        // A filter value is sent only while its flag is set; otherwise null goes in its place.
        mRankHelper.getRankList(isSelectCity ? mCityId : null, isSelectBirthday ? mBirthdayYear : null, mCurrentType);
        TipHelper.showProgressDialog(getActivity(), R.string.LOADING, true);
    }

    protected void updatePlayerRankInfo() {
        // The summary line is hidden when there is no model, or when the model carries neither a
        // rank nor a beat value.
        if (mRankModel == null || (mRankModel.getRank() == null && mRankModel.getBeat() == null)) {
            mPlayerRankInfo.setText(null);
            mPlayerRankInfo.setVisibility(View.GONE);
            return;
        }

        mPlayerRankInfo.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        builder.append("你的");
        // A rank takes priority over the beat value. The text names the region when isLikeCity is
        // set, adds a same-age phrase when isLikeBirthday is set, and uses an all-players phrase
        // when neither is set.
        if (mRankModel.getRank() != null) {
            builder.append("在");
            if (mRankModel.isLikeBirthday() || mRankModel.isLikeCity()) {
                if (mRankModel.isLikeCity()) {
                    builder.append(getCityValueById(mCityId));
                    builder.append("地区");
                    if (mRankModel.isLikeBirthday()) {
                        builder.append("同年龄");
                    }
                    builder.append("中");
                } else if (mRankModel.isLikeBirthday()) {
                    builder.append("同年龄");
                    builder.append("中");
                }
            } else {
                builder.append("所有球员中");
            }
            builder.append(String.format("排第%s名", mRankModel.getRank()));
        } else {
            if (mRankModel.isLikeCity()) {
                builder.append("在");
                builder.append(getCityValueById(mCityId));
                builder.append("地区");
            }
            // The beat fraction becomes a whole percentage by shifting the decimal point two
            // places and dropping the fraction. For example, 0.856 becomes 85.6 and then 85,
            // followed by a percent sign and a same-age or all-players suffix.
            builder.append(String.format("击败了%d",
                    new BigDecimal(mRankModel.getBeat().toString()).movePointRight(2).intValue()));
            if (mRankModel.isLikeBirthday()) {
                builder.append("%的同龄人");
            } else {
                builder.append("%的球员");
            }
        }
        mPlayerRankInfo.setText(builder.toString());
    }

    protected String getCityValueById(String cityId) {
        if (TextUtils.isEmpty(cityId)) {
            return "";
        }

        // The first two characters of the region id are kept and padded with four zeros to form a
        // province-level id. For example, "310115" becomes "310000" before the name lookup. Ids
        // shorter than two characters are not expected here.
        return BaseInfoHelper.getProvinceName(cityId.substring(0, 2) + "0000");
    }

    protected void showResult(RankModel rankModel, String type) {
        // The model and type are stored even when the result is null or empty, so later filter
        // requests still reuse the returned type.
        mRankModel = rankModel;
        mCurrentType = type;

        if (rankModel == null) {
            showEmpty();
        } else if (rankModel.getItems() == null || rankModel.getItems().isEmpty()) {
            showEmpty();
        } else {
            mRankListAdapter.replaceAll(rankModel.getItems());
            mListView.setVisibility(View.VISIBLE);
            // The summary line is made visible here, but updatePlayerRankInfo may hide it again
            // when the model has no rank or beat.
            mPlayerRankInfo.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            updatePlayerRankInfo();
        }
    }

    /**
     * Clears the adapter and shows only the empty layout. It is used both for empty results and
     * for the offline path.
     */
    protected void showEmpty() {
        mRankListAdapter.clear();
        mPlayerRankInfo.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Logs an error when no model arrives. A non-null model has no visible effect in this method.
     */
    protected void showToPlayerDetail(PlayerTrainModel playerTrainModel) {
        if (playerTrainModel == null) {
            Logger.e(TAG, "查看球员表现失败！playerTrainModel=null");
        }
    }
}
