/*
 * Shows the shin guard player ranking, the current user's own row, and two filter buttons for the
 * user's region and birthday. On creation it sets up an empty adapter and builds the user's row
 * model from the user info and the best locally stored score. It then asks ShinRankHelper for the
 * cached composite list and, when the network is available, for a fresh one. Helper responses are
 * posted to the main thread, where they replace the list or show the empty view, place the user's
 * row and dismiss the progress dialog. Filter clicks toggle their flags and request the list again
 * with the current score type.
 */
package com.bravalin.insaitjoy.modules.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoy.modules.rank.entity.PlayerTrainModel;
import com.bravalin.insaitjoy.modules.rank.entity.RankModel;
import com.bravalin.insaitjoy.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoy.modules.rank.entity.RankScoreType;
import com.bravalin.insaitjoy.modules.rank.ui.ShinRankItemView;
import com.bravalin.insaitjoy.modules.rank.ui.ShinRankListAdapter;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.rank.RankTypeButton;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 球员排名
 */
@ContentView(R.layout.shin_fragment_rank)
public class ShinRankFragment extends BaseNewFragment {

    protected static final String TAG = "ShinRankFragment";
    @ViewInject(R.id.shin_rank_age_btn)
    protected RankTypeButton mAgeBtn;
    @ViewInject(R.id.shin_rank_area_btn)
    protected RankTypeButton mAreaBtn;
    @ViewInject(R.id.shin_rank_contain_current)
    protected LinearLayout mCurrentContain;
    @ViewInject(R.id.shin_rank_item_current)
    protected ShinRankItemView mCurrentItem;
    @ViewInject(R.id.shin_rank_content_lv)
    protected ListView mListView;
    @ViewInject(R.id.layout_shin_rank_contain)
    protected LinearLayout mContainView;
    @ViewInject(R.id.shin_rank_empty_layout)
    protected View mEmptyLayout;
    /**
     * Whether the region and birthday filters are on; they are toggled by the two buttons and read
     * when a request is built.
     */
    protected boolean isSelectCity;
    protected boolean isSelectBirthday;
    /**
     * Copied from the user info once in initData; an empty value blocks the matching filter
     * button.
     */
    protected String mCityId;
    protected String mBirthdayYear;
    /**
     * 适配器
     */
    protected AbsBaseAdapter mRankListAdapter;
    /**
     * Main-thread handler; helper results are posted through it before any view is touched.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected ShinRankHelper mShinRankHelper;
    protected RankModel mRankModel;
    protected RankScoreType mCurrentType;
    /**
     * 当前用户排名信息
     */
    protected RankPlayerModel mUserPlayerModel;

    // 排名数据返回监听
    protected ShinRankHelper.RankHelperCallback mRankHelperCallback = new ShinRankHelper.RankHelperCallback() {

        @Override
        public void onResponseRankList(final RankModel rankModel, final RankScoreType rankType) {
            // Posting keeps view updates on the main thread whichever thread the helper calls
            // from. For the cached load, getNormalList calls this synchronously, and the update
            // runs after onActivityCreated returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showResult(rankModel, rankType);
                    // 当前用户排名
                    if (rankModel != null) {
                        String userId = BaseApp.getInstance().getUserInfo().getUserId();
                        int itemSize = rankModel.getItems().size();
                        List<RankPlayerModel> rankPlayerModels = rankModel.getItems();
                        // If the user's id is not in the list, position stays 100 and the row
                        // shows 101. Otherwise the row shows the index plus one, so index 0 shows
                        // 1.
                        int position = 100;
                        for (int i = 0; i < itemSize; i++) {
                            RankPlayerModel model = rankPlayerModels.get(i);
                            if (model.playerId != null && model.playerId.equals(userId)) {
                                position = i;
                                break;
                            }
                        }
                        updateCurrentData(mUserPlayerModel, position + 1);
                    }
                    // Also runs after the cached load, which opens no dialog.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRankListAdapter = new ShinRankListAdapter(getActivity(), null);
        mListView.setAdapter(mRankListAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // 加载数据
        initData();
        mShinRankHelper = new ShinRankHelper(getActivity());
        // The callback must be set before getNormalList, which reports its result only to a
        // callback already registered.
        mShinRankHelper.setRankHelperCallback(mRankHelperCallback);
        // 加载缓存数据
        mShinRankHelper.getNormalList();
        if (TelephoneUtils.isNetworkAvailable()) {
            // 获取默认综合排行榜
            mShinRankHelper.getRankList(null, null, RankScoreType.COMPOSITE);
        }
    }

    protected void initData() {
        // 初始化变量
        UserInfo userInfo = BaseApp.getInstance().getUserInfo();
        mBirthdayYear = userInfo.getBirthday();
        mCityId = userInfo.getRegionId();
        // 选择按钮默认值设置
        mAgeBtn.setButtonTitle(R.string.rank_select_age);
        mAreaBtn.setButtonTitle(R.string.rank_select_area);
        mCurrentType = RankScoreType.COMPOSITE;
        // 初始化用户信息排名模型
        initUserPlayerModel();
    }

    /**
     * 初始化用户排名信息
     */
    protected void initUserPlayerModel() {
        UserInfo userInfo = BaseApp.getInstance().getUserInfo();
        // 用户模型
        RankPlayerModel userModel = new RankPlayerModel();
        userModel.name = userInfo.getNickname();
        userModel.avatar = userInfo.getAvatar();
        userModel.birthday = userInfo.getBirthday();
        userModel.regionId = userInfo.getRegionId();
        // 最佳评分
        ShinTrainModel trainModel = new ShinResultDbHelper(BaseApp.getInstance()).queryBestScoreModel();
        if (trainModel != null) {
            userModel.score = trainModel.getScore();
        }
        mUserPlayerModel = userModel;
    }

    @Event(R.id.shin_rank_area_btn)
    private void onClickAreaBtn(View view) {
        // Without a region the click only shows a warning, and the button and filter stay
        // unchanged.
        if (TextUtils.isEmpty(mCityId)) {
            String pleaseSetCityTip = getResources().getString(R.string.error_ranking_area);
            TipHelper.showWarnTip(getActivity(), pleaseSetCityTip);
            return;
        }
        // The button and the flag toggle together, then the list is requested again with the new
        // filter set.
        if (mAreaBtn.isSelected()) {
            mAreaBtn.setSelected(false);
            isSelectCity = false;
        } else {
            mAreaBtn.setSelected(true);
            isSelectCity = true;
        }
        onClickSelectAction();
    }

    @Event(R.id.shin_rank_age_btn)
    private void onClickAgeBtn(View view) {
        if (TextUtils.isEmpty(mBirthdayYear)) {
            String pleaseSetAgeTip = getResources().getString(R.string.error_ranking_age);
            TipHelper.showWarnTip(getActivity(), pleaseSetAgeTip);
            return;
        }
        if (mAgeBtn.isSelected()) {
            mAgeBtn.setSelected(false);
            isSelectBirthday = false;
        } else {
            mAgeBtn.setSelected(true);
            isSelectBirthday = true;
        }
        onClickSelectAction();
    }

    /**
     * Reruns the current filter request.
     */
    @Event(2131297218)
    private void onClickReload(View view) {
        onClickSelectAction();
    }

    /**
     * 选择按钮方法
     */
    protected void onClickSelectAction() {
        // When offline, the list is cleared and the empty view is shown instead of keeping stale
        // rows.
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(getActivity(), R.string.rank_load_error);
            showEmpty();
            return;
        }
        String city;
        String age;
        // Filters that are off send null, which the helper leaves out of the request.
        if (isSelectCity) {
            city = mCityId;
        } else {
            city = null;
        }
        if (isSelectBirthday) {
            age = mBirthdayYear;
        } else {
            age = null;
        }
        mShinRankHelper.getRankList(city, age, mCurrentType);
        // The rank list callback dismisses this dialog.
        TipHelper.showProgressDialog(getActivity(), R.string.loading_process, true);
    }

    /**
     * Keeps the first two characters and appends four zeros, e.g. "440305" becomes "440000", then
     * returns the province name for that code. Empty or null input gives "", and a value shorter
     * than two characters throws StringIndexOutOfBoundsException.
     */
    protected String getCityValueById(String val) {
        String city = "";
        if (TextUtils.isEmpty(val)) {
            return city;
        }
        city = val.substring(0, 2) + "0000";
        city = BaseInfoHelper.getProvinceName(city);
        return city;
    }

    protected void showResult(RankModel rankModel, RankScoreType rankScoreType) {
        mRankModel = rankModel;
        // The response's type becomes the type that later filter requests use.
        mCurrentType = rankScoreType;
        if (rankModel != null) {
            // 设置列表数据
            mRankListAdapter.replaceAll(rankModel.getItems());
            mContainView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        } else {
            showEmpty();
        }
    }

    protected void showEmpty() {
        mRankListAdapter.clear();
        mContainView.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
    }

    protected void showToPlayerDetail(PlayerTrainModel playerTrainModel) {
        if (playerTrainModel == null) {
            Logger.e(TAG, "查看球员表现失败！playerTrainModel=null");
        }
    }

    protected void updateCurrentData(final RankPlayerModel rankPlayerModel, final int position) {
        // 是否关闭排行榜
        if (BaseApp.getInstance().getIsCloseRank(EDeviceType.SHINGUARD)) {
            mCurrentItem.setVisibility(View.GONE);
        } else {
            mCurrentItem.setData(rankPlayerModel, position, true);
        }
    }
}
