/*
 * Shows a ranked list of players by activity, with an optional line giving the current user's
 * standing, and lets the user filter by region and birth year. On activity creation it attaches an
 * ActivityRankListAdapter, reads the user's birthday and region, and sends activity-list requests
 * through RankHelper. Responses come back through mRankHelperCallback, are moved to the main
 * thread and are passed to showResult. Toggling the age or area button updates a filter flag and
 * requeries through onClickSelectAction, carrying along the type from the previous response.
 * Results either fill the list and the summary line or switch to the empty layout.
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
public class ActiveRankFragment extends BaseNewFragment {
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

    protected ActivityRankListAdapter mRankListAdapter;



    /**
     * Bound to the main looper so that every callback result touches views only on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());





    /**
     * Filter flags kept in step with the selected state of the area and age buttons. They decide
     * whether mCityId and mBirthdayYear are sent with the next request.
     */
    protected boolean isSelectCity;
    protected boolean isSelectBirthday;
    protected String mBirthdayYear;
    protected String mCityId;

    /**
     * Type returned with the last response, or null before any response. It is sent back unchanged
     * with each filter request.
     */
    protected String mCurrentType;
    protected RankModel mRankModel;

    protected RankHelper mRankHelper;

    /**
     * Each callback posts to mHandler, shows its result and then dismisses the progress dialog
     * opened in onClickSelectAction.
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

    public static ActiveRankFragment newInstance() {
        ActiveRankFragment fragment = new ActiveRankFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before any request goes out, because showResult and showEmpty use it as soon as
        // a response or a network failure arrives.
        mRankListAdapter = new ActivityRankListAdapter(getActivity(), null);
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

        // Posting to the view's queue delays the offline warning until after the current setup
        // pass.
        mAreaBtn.post(new Runnable() {
            @Override
            public void run() {
                if (!TelephoneUtils.isNetworkAvailable()) {
                    TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
                }
            }
        });

        // The helper is created after initData has filled the region and birthday fields used by
        // later requests.
        mRankHelper = new RankHelper(getActivity());
        mRankHelper.setRankHelperCallback(mRankHelperCallback);
        // getActivityNormalList runs regardless of network state, while the filtered list is
        // requested only when online. The first request sends no region, no birthday and an empty
        // type.
        mRankHelper.getActivityNormalList();

        if (TelephoneUtils.isNetworkAvailable()) {
            mRankHelper.getActivityRankList(null, null, "");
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
        // Toggles selection and the matching flag together, then queries again. Pressing the
        // button a second time removes the filter.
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
        // Offline: warns, clears the list and shows the empty layout rather than leaving rows that
        // no longer match the filters.
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
            showEmpty();
            return;
        }

        // A filter value is sent only while its flag is set; otherwise null goes in its place.
        mRankHelper.getActivityRankList(isSelectCity ? mCityId : null, isSelectBirthday ? mBirthdayYear : null, mCurrentType);
        TipHelper.showProgressDialog(getActivity(), R.string.LOADING, true);
    }

    protected void updatePlayerRankInfo() {
        // The summary line is hidden when there is no model, or when it has neither a rank nor a
        // beat value.
        if (mRankModel == null || (mRankModel.getRank() == null && mRankModel.getBeat() == null)) {
            mPlayerRankInfo.setText(null);
            mPlayerRankInfo.setVisibility(View.GONE);
            return;
        }

        mPlayerRankInfo.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        builder.append("你的");
        // A rank takes priority over the beat value. The region is named when isLikeCity is set, a
        // same-age phrase is added when isLikeBirthday is set, and an all-players phrase is used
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
            // The beat fraction is turned into a whole percentage by shifting two decimal places
            // and truncating. For example, 0.42 becomes 42, followed by a percent sign and a
            // same-age or all-players suffix.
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

        // The region id is cut to its first two characters and padded with "0000". For example,
        // "440305" becomes "440000" before the province name lookup.
        return BaseInfoHelper.getProvinceName(cityId.substring(0, 2) + "0000");
    }

    protected void showResult(RankModel rankModel, String type) {
        // Stored before the emptiness check, so the returned type is reused by later filter
        // requests even when the list is empty.
        mRankModel = rankModel;
        mCurrentType = type;

        if (rankModel == null) {
            showEmpty();
        } else if (rankModel.getItems() == null || rankModel.getItems().isEmpty()) {
            showEmpty();
        } else {
            // This branch does not set the summary line's visibility itself; updatePlayerRankInfo
            // shows or hides it.
            mRankListAdapter.replaceAll(rankModel.getItems());
            mListView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            updatePlayerRankInfo();
        }
    }

    /**
     * Shared by the empty-result path and the offline path. It clears the adapter and leaves only
     * the empty layout visible.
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
