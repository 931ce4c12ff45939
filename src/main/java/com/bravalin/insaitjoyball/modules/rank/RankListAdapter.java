/*
 * Binds RankPlayerModel entries to achievement-style rows. Each row view is an
 * AchievementRankItemView, and convert hands it the item, its zero-based position and attainment
 * names read once from resources.
 */
package com.bravalin.insaitjoyball.modules.rank;

import android.content.Context;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.modules.rank.view.AchievementRankItemView;

import java.util.List;

/******************************************
 *类名称：RankListAdapter
 *类描述：排行列表数据适配
 ******************************************/
public class RankListAdapter extends AbsBaseAdapter<RankPlayerModel, AbsBaseAdapter.ViewHolder> {

	protected String[] attainmentTypes;

	protected HttpProxyCacheServer mProxyCacheServer;

	public RankListAdapter(Context context, List<RankPlayerModel> dataList) {
		super(context, dataList);

		// Loaded once here and shared by every row, so the context must be non-null at
		// construction.
		attainmentTypes = context.getResources().getStringArray(R.array.attainments);

		mProxyCacheServer = BaseApp.getProxy();
	}

	@Override
	protected View getConvertView(int i) {
		// The position is ignored: every row uses the same view type.
		return new AchievementRankItemView(getContext());
	}

	@Override
	protected void convert(ViewHolder holder, RankPlayerModel itemBean, int position) {
		super.convert(holder, itemBean, position);

		AchievementRankItemView pv = (AchievementRankItemView) holder.getConvertView();
		// false marks a list row; the fragment passes true with a one-based rank for the current
		// user's own row.
		pv.setData(itemBean, position, attainmentTypes,false);
	}
}
