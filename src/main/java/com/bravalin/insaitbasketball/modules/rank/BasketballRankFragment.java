/*
 * Shows a basketball leaderboard with four tabs and a pinned row for the signed-in user. Picking a
 * tab stores its type code in mCurrentType and asks BRankHelper for that board. The helper answers
 * through mRankHelperCallback: the list goes to showResult and the user's own entry goes to
 * updateCurrentData. Each reply carries its type and is applied only while it matches
 * mCurrentType. With no network or no usable list, showEmpty hides the list and resets the user
 * row to a placeholder.
 */
package com.bravalin.insaitbasketball.modules.rank;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitbasketball.httpclient.BRankHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.SwitchButton;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_rank_basketball)
public class BasketballRankFragment extends BaseNewFragment {

    protected static final String TAG = "BasketballRankFragment";

    @ViewInject(R.id.tl_rank_type_tab)
    private SwitchButton mSwitchButton;

    @ViewInject(R.id.lv_rank_content)
    protected ListView mListView;

    @ViewInject(R.id.rank_contain)
    protected LinearLayout mContainLayout;

    @ViewInject(R.id.rank_divider_line)
    protected View           mDividerLine;
    @ViewInject(R.id.rank_empty_layout)
    protected View           mEmptyLayout;

    protected BasketballRankAdapter mRankListAdapter;

    @ViewInject(R.id.item_rank_current)
    protected BasketballRankItemView mUserItemView;

    protected BRankHelper     mRankHelper;
    // rank types: 4 skill, 5 shoot, 6 rhythm, 7 challenge
    protected byte            mCurrentType = 4;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter starts with a null list; rows appear only once showResult calls replaceAll.
        mRankListAdapter = new BasketballRankAdapter(getActivity(), null);
        mListView.setAdapter(mRankListAdapter);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);

        configSegmentTabLayout();

        mRankHelper = new BRankHelper(getActivity());
        // The callback is set before the first fetch below, whose reply it handles.
        mRankHelper.setRankHelperCallback(mRankHelperCallback);

        if (TelephoneUtils.isNetworkAvailable()) {
            // The first load uses type 4, which matches the initial mCurrentType, and shows no
            // progress dialog; offline, nothing is fetched here.
            mRankHelper.fetchRank((byte) 4);
        }
    }

    @Event(R.id.reload_btn)
    private void onClickReload(View view) {
        onClickSelectAction();
    }

    /**
     * Shared by the reload button and tab changes. Offline it warns and shows the empty state;
     * otherwise it fetches the current tab and shows a progress dialog that onResponseRankList
     * dismisses.
     */
    protected void onClickSelectAction() {
        if (!TelephoneUtils.isNetworkAvailable()) {
            TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
            showEmpty();
            return;
        }

        mRankHelper.fetchRank(mCurrentType);
        TipHelper.showProgressDialog(getActivity(), R.string.LOADING, true);
    }

    protected BRankHelper.RankHelperCallback mRankHelperCallback = new BRankHelper.RankHelperCallback() {
        @Override
        public void onResponseRankList(List<BRankModel> jsonArray, byte type) {
            showResult(jsonArray, type);
            TipHelper.dismissProgressDialog();
        }

        @Override
        public void onResponsePlayerRank(final BRankModel entity, final byte type) {
            // A user-rank reply for a tab the user has since left is dropped; a matching one is
            // applied on the main looper.
            if (mCurrentType == type) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCurrentData(entity);
                    }
                });
            }

        }
    };

    protected void showResult(List<BRankModel> list, byte type) {
        // A null list, or a list whose type differs from mCurrentType, takes the empty path, which
        // also resets the user row to its placeholder.
        if (list != null && mCurrentType == type) {
            mRankListAdapter.replaceAll(list);

            mContainLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
        else {
            showEmpty();
        }
    }

    protected void showEmpty(){
        mRankListAdapter.clear();
        mContainLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        // Passing null makes updateCurrentData build a placeholder entry for the signed-in user.
        updateCurrentData(null);
    }

    private void configSegmentTabLayout() {
        String[] titles = { this.getResources().getString(R.string.title_rank_skill),
                this.getResources().getString(R.string.title_rank_shoot),
                this.getResources().getString(R.string.title_rank_rhythm),
                this.getResources().getString(R.string.title_rank_challenge) };

        mSwitchButton.setButtonTitles(titles);
        mSwitchButton.showAlternateText(16);
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton sb, int index) {
                // Tab indexes 0 to 3 map to type codes 4 to 7; for example, the third tab (index
                // 2) selects 6. Any other index leaves mCurrentType unchanged but still refetches.
                switch (index) {
                    case 0: {
                        mCurrentType = 4;
                    }
                        break;
                    case 1: {
                        mCurrentType = 5;
                    }
                        break;
                    case 2: {
                        mCurrentType = 6;
                    }
                        break;
                    case 3: {
                        mCurrentType = 7;
                    }
                        break;
                }

                onClickSelectAction();
            }
        });
    }

    protected void updateCurrentData(BRankModel entity) {
        // getContext is null once the fragment is detached, so a late posted update stops here.
        if (getContext()==null){
            return;
        }

        // When the app's close-rank flag for EDeviceType.FOOTBALL is set, the user row is hidden
        // and not filled.
        if (!BaseApp.getInstance().getIsCloseRank(EDeviceType.FOOTBALL)) {
            mUserItemView.setVisibility(View.VISIBLE);
        }else {
            mUserItemView.setVisibility(View.GONE);
            return;
        }

        if (entity == null) {
            // Placeholder with rank 100 and score 0, using the signed-in user's id, name and
            // avatar; the item view draws rank 100 as "99+".
            entity = new BRankModel();
            UserInfo userInfo = BaseApp.getInstance().getUserInfo();
            entity.setUserId(userInfo.getUserId());
            entity.setNickName(userInfo.getName());
            entity.setAvatar(userInfo.getAvatar());
            entity.setRank(100);
            entity.setScore(0);
        }
        mUserItemView.setData(entity, true);
    }

}
