/*
 * Shows the football ranking screen, with an achievement list and an activity list that can each
 * be filtered by the user's own region and birthday year. On creation it reads the current user's
 * profile into filter values and a player model, installs the achievement adapter, wires the tab
 * switch, and asks RankHelper for a default list and, when online, an unfiltered ranking. Each
 * filter tap, reload or tab change goes through onClickSelectAction, which picks the request by
 * the adapter's class and shows a progress dialog. RankHelper answers through mRankHelperCallback,
 * whose work is posted to the main thread, where showResult fills the list and updateCurrentData
 * shows the user's own row with a rank.
 */
package com.bravalin.insaitjoyball.modules.rank;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.user.entity.UserInfo;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.bravalin.insaitjoyball.modules.rank.entity.PlayerTrainModel;
import com.bravalin.insaitjoyball.modules.rank.entity.RankModel;
import com.bravalin.insaitjoyball.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.modules.rank.helper.RankHelper;
import com.bravalin.insaitjoyball.modules.rank.view.AchievementRankItemView;
import com.bravalin.insaitjoyball.modules.rank.view.ActivenessRankItemView;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TelephoneUtils;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.bravalin.insaitjoyball.view.SwitchButton;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 足球-排行榜页面
 */
@ContentView(R.layout.foot_fragment_rank)
public class FootballRankFragment extends BaseNewFragment {

	protected static final String TAG = "FootballRankFragment";

	@ViewInject(R.id.foot_rank_area_btn)
	protected RankTypeButton mAreaBtn;
	@ViewInject(R.id.foot_rank_age_btn)
	protected RankTypeButton mAgeBtn;
	@ViewInject(R.id.foot_rank_contain)
	protected LinearLayout mContainLayout;
	@ViewInject(R.id.foot_rank_content_lv)
	protected ListView mListView;
	@ViewInject(R.id.foot_rank_empty_layout)
	protected View mEmptyLayout;

	@ViewInject(R.id.rank_achievement_current)
	protected AchievementRankItemView mAchievementRankItemView;
	@ViewInject(R.id.rank_activeness_current)
	protected ActivenessRankItemView mActivenessRankItemView;

	@ViewInject(R.id.tl_rank_type_tab)
	private SwitchButton mSwitchButton;
	@ViewInject(R.id.rank_septal_line)
	protected View mSeptalLine;

	protected AbsBaseAdapter mRankListAdapter;// 列表数据适配Adapter
	protected RankPlayerModel mUserPlayerModel;// 当前用户模型

	protected boolean isSelectCity;// 是否选择城市
	protected String mCityId;// 个人的城市id
	protected boolean isSelectBirthday;// 是否选择生日
	protected String mBirthdayYear;// 个人的生日id
	/**
	 * Starts null, is replaced by the type each response reports, and is sent back unchanged with
	 * the next request.
	 */
	protected String mCurrentType;
	protected boolean showArchievement;

	/**
	 * Bound to the main looper so RankHelper responses update views only on the UI thread,
	 * whatever thread they arrive on.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	protected RankHelper mRankHelper;
	protected RankModel mRankModel;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts on the achievement tab to match the RankListAdapter installed next;
		// updateCurrentData reads this flag to pick which row of the current user to show.
		showArchievement = true;
		mRankListAdapter = new RankListAdapter(getActivity(), null);
		mListView.setAdapter(mRankListAdapter);
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		initData();

		configSegmentTabLayout();

		// Deferred with post until the button's view is attached, so the offline tip appears after
		// layout rather than during creation.
		mAreaBtn.post(new Runnable() {

			@Override
			public void run() {
				if (!TelephoneUtils.isNetworkAvailable()) {
					TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
				}
			}
		});

		mRankHelper = new RankHelper(getActivity());
		// The callback is set before the requests below so their responses have a receiver.
		mRankHelper.setRankHelperCallback(mRankHelperCallback);
		//获取默认数据
		mRankHelper.getNormalList();
		if (TelephoneUtils.isNetworkAvailable()) {
			// The first ranking has no region or birthday filter and an empty type string;
			// offline, only the default list is requested.
			mRankHelper.getRankList(null, null, "");
		}
	}

	/**
	 * Filter values come from the stored user profile; an empty region or birthday later blocks
	 * the matching filter button with a warning.
	 */
	protected void initData() {
		mBirthdayYear = BaseApp.getInstance().getUserInfo().getBirthday();
		mCityId = BaseApp.getInstance().getUserInfo().getRegionId();

		mAgeBtn.setButtonTitle(R.string.rank_select_age);
		mAreaBtn.setButtonTitle(R.string.rank_select_area);
		mCurrentType = null;

		initUserPlayerModel();
	}

	/**
	 * 创建当前用户player模型
	 */
	protected void initUserPlayerModel() {
		UserInfo userInfo = BaseApp.getInstance().getUserInfo();
		// The activity model may be null, in which case the level and point fields keep their
		// defaults.
		UserActiveModel userActiveModel = BaseApp.getInstance().getUserInfo().getUserActiveModel();

		RankPlayerModel playerModel = new RankPlayerModel();
		playerModel.nickname = userInfo.getNickname();
		playerModel.avatar = userInfo.getAvatar();
		playerModel.birthday = userInfo.getBirthday();
		playerModel.regionId = userInfo.getRegionId();

		// Each part is checked on its own, so a user with only attainment data keeps default
		// activity values, and the other way round.
		if (userActiveModel != null) {
			if (userActiveModel.attainment != null) {
				playerModel.attainmentLevel = userActiveModel.attainment.level;
			}
			if (userActiveModel.activity != null) {
				playerModel.activityLevel = userActiveModel.activity.level;
				playerModel.activityPoints = userActiveModel.activity.points;
				playerModel.activityUpgradePoints = userActiveModel.activity.upgradePoints;
			}
		}

		mUserPlayerModel = playerModel;
	}

	/**
	 * 选择地区面板
	 * 
	 * @param view
	 */
	@Event(R.id.foot_rank_area_btn)
	private void onClickAreaBtn(View view) {
		// With no region id there is nothing to filter by, so the tap only warns and leaves the
		// selection as it was.
		if (TextUtils.isEmpty(mCityId)) {
			TipHelper.showWarnTip(getActivity(), getResources().getString(R.string.error_ranking_area));
			return;
		}
		// The button's selected state is the toggle; setSelectType also selects the button itself,
		// so isSelected() reports the new state on the next tap, and isSelectCity mirrors it.
		if (mAreaBtn.isSelected()) {
			mAreaBtn.setSelectType(false);
			isSelectCity = false;
		} else {
			mAreaBtn.setSelectType(true);
			isSelectCity = true;
		}
		onClickSelectAction();

	}

	/**
	 * 选择生日面板
	 * 
	 * @param view
	 */
	@Event(R.id.foot_rank_age_btn)
	private void onClickAgeBtn(View view) {
		// Same rule as the area button: without a birthday the age filter cannot be turned on.
		if (TextUtils.isEmpty(mBirthdayYear)) {
			TipHelper.showWarnTip(getActivity(), getResources().getString(R.string.error_ranking_age));
			return;
		}
		if (mAgeBtn.isSelected()) {
			mAgeBtn.setSelectType(false);
			isSelectBirthday = false;
		} else {
			mAgeBtn.setSelectType(true);
			isSelectBirthday = true;
		}
		onClickSelectAction();
	}

	/**
	 * 重新加载动作
	 * 
	 * @param view
	 */
	@Event(R.id.foot_rank_tips_iv)
	private void onClickReload(View view) {
		onClickSelectAction();
	}

	/**
	 * Offline, the list is cleared and the empty layout shown instead of sending a request.
	 */
	protected void onClickSelectAction() {
		if (!TelephoneUtils.isNetworkAvailable()) {
			TipHelper.showWarnTip(getActivity(), R.string.error_no_network);
			showEmpty();
			return;
		}

		if (mRankListAdapter instanceof RankListAdapter) {
			// A filter is sent only while its button is selected, otherwise null; for example,
			// area on and age off gives getRankList(mCityId, null, mCurrentType).
			mRankHelper.getRankList(isSelectCity ? mCityId : null, isSelectBirthday ? mBirthdayYear : null, mCurrentType);
		} else if (mRankListAdapter instanceof ActivityRankListAdapter) {
			mRankHelper.getActivityRankList(isSelectCity ? mCityId : null, isSelectBirthday ? mBirthdayYear : null, mCurrentType);
		} else {
			// Any other adapter type returns here, which also skips the progress dialog, so the
			// dialog only opens when a request went out; the callback dismisses it.
			return;
		}
		// 显示数据加载中...
 		TipHelper.showProgressDialog(getActivity(), R.string.LOADING, true);
	}

	/**
	 * Keeps the first two characters of the id and appends "0000" to look up the province, so
	 * "110105" becomes "110000"; null or empty gives "", and a non-empty id needs at least two
	 * characters for substring.
	 */
	protected String getCityValueById(String cityId) {
		if (TextUtils.isEmpty(cityId)) {
			return "";
		}
		return BaseInfoHelper.getProvinceName(cityId.substring(0, 2) + "0000");
	}

	/**
	 * The model and type are stored even when the model is null; a null model clears the list
	 * through showEmpty, otherwise the items replace the whole list.
	 */
	protected void showResult(RankModel rankModel, String currentType) {
		mRankModel = rankModel;
		mCurrentType = currentType;

		if (rankModel != null) {
			mRankListAdapter.replaceAll(rankModel.getItems());

			mContainLayout.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);
		} else {
			showEmpty();
		}
	}

	/**
	 * Also hides the current user's row and the separator line through updateCurrentData(null, 0).
	 */
	protected void showEmpty() {
		mRankListAdapter.clear();
		mContainLayout.setVisibility(View.GONE);
		mEmptyLayout.setVisibility(View.VISIBLE);

		updateCurrentData(null, 0);
	}

	protected void showToPlayerDetail(PlayerTrainModel playerTrainModel) {
		if (playerTrainModel == null) {
			Logger.e(TAG, "查看球员表现失败！playerTrainModel=null");
		}
	}

	protected RankHelper.RankHelperCallback mRankHelperCallback = new RankHelper.RankHelperCallback() {

		@Override
		public void onResponseRankList(final RankModel rankModel, final String currentType) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					showResult(rankModel, currentType);

					// This runs only for a non-null model and reads getItems().size() directly, so
					// a response's item list must not be null.
					if (rankModel != null) { // 判断当前用户在不在排行名单里
						String userId = BaseApp.getInstance().getUserInfo().getUserId();
						int size = rankModel.getItems().size();
						// A user who is not in the list keeps 100 and is shown as rank 101; a
						// match at position 0 becomes rank 1.
						int index = 100;

						List<RankPlayerModel> items = rankModel.getItems();
						for (int i = 0; i < size; i++) {
							RankPlayerModel model = items.get(i);
							if (model.userId != null && model.userId.equals(userId)) {
								index = i;
								break;
							}
						}
						// The rank is one-based, and the row always shows mUserPlayerModel built
						// at startup, not the matching list entry.
						updateCurrentData(mUserPlayerModel, index + 1);
					}

					// Dismissed after the UI update whether or not a model arrived.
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

	/**
	 * Tab 0 is the achievement list and any other position is the activity list.
	 */
	private void configSegmentTabLayout() {

		String achieveStr = getResources().getString(R.string.button_title_achieve_rank);
		String activeStr = getResources().getString(R.string.button_title_active_rank);
		String[] tabSelectTitles = { achieveStr, activeStr };
		mSwitchButton.setButtonTitles(tabSelectTitles);
	    mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton switchButton, int position) {
				// Hides the user's row until the new tab's response arrives.
				updateCurrentData(null, 0);
				if (position==0){
					showArchievement = true;
					// A new empty adapter replaces the old one, and its class makes
					// onClickSelectAction send the matching request with the current filters.
					mRankListAdapter = new RankListAdapter(getActivity(), null);
					mListView.setAdapter(mRankListAdapter);
					onClickSelectAction();
				}else {
					showArchievement = false;
					mRankListAdapter = new ActivityRankListAdapter(getActivity(), null);
					mListView.setAdapter(mRankListAdapter);
					onClickSelectAction();
				}
			}
		});
	}

	/**
	 * Returns early when the fragment has no context, such as a late response after detach.
	 */
	protected void updateCurrentData(RankPlayerModel model, int index) {
		Context context = getContext();
		if(context == null) {
			return;
		}
		// The argument only decides between showing and hiding; the row itself is filled from
		// mUserPlayerModel.
		if (model != null) {
			mSeptalLine.setVisibility(View.VISIBLE);
			String[] attainmentTypes = context.getResources().getStringArray(R.array.attainments);
			if (showArchievement==true) {
				// When the football ranking is marked closed, the user's row is hidden on both
				// tabs while the separator line stays visible.
				if(BaseApp.getInstance().getIsCloseRank(EDeviceType.FOOTBALL)) {
					mAchievementRankItemView.setVisibility(View.GONE);
				} else {
					mAchievementRankItemView.setVisibility(View.VISIBLE);
					mAchievementRankItemView.setData(mUserPlayerModel, index, attainmentTypes, true);
				}
				mActivenessRankItemView.setVisibility(View.GONE);
			} else {
				mAchievementRankItemView.setVisibility(View.GONE);
				if(BaseApp.getInstance().getIsCloseRank(EDeviceType.FOOTBALL)) {
					mActivenessRankItemView.setVisibility(View.GONE);
				} else {
					mActivenessRankItemView.setVisibility(View.VISIBLE);
					mActivenessRankItemView.setData(mUserPlayerModel, index, true);
				}
			}
		} else {
			mAchievementRankItemView.setVisibility(View.GONE);
			mActivenessRankItemView.setVisibility(View.GONE);
			mSeptalLine.setVisibility(View.GONE);
		}
	}
}
