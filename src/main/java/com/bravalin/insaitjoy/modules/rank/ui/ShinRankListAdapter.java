/*
 * Supplies a list of RankPlayerModel rows to a list view through AbsBaseAdapter. It creates a
 * ShinRankItemView for each new row and binds the player and position into it. Binding always uses
 * medal mode, so the first three positions show medal badges and the rest show position + 1.
 */
package com.bravalin.insaitjoy.modules.rank.ui;

import android.content.Context;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoy.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.BaseApp;

import java.util.List;

public class ShinRankListAdapter extends AbsBaseAdapter<RankPlayerModel, AbsBaseAdapter.ViewHolder> {


    protected HttpProxyCacheServer mProxyCacheServer;



    public ShinRankListAdapter(Context context, List<RankPlayerModel> list) {
        super(context, list);
        mProxyCacheServer = BaseApp.getProxy();
    }

    @Override
    protected View getConvertView(int viewType) {
        return new ShinRankItemView(getContext());
    }

    @Override
    protected void convert(ViewHolder holder, RankPlayerModel rankPlayerModel, int position) {
        // The base class's convert runs first, and only then is the row filled with this player's
        // data.
        super.convert(holder, rankPlayerModel, position);
        ShinRankItemView view = (ShinRankItemView) holder.getConvertView();
        view.setData(rankPlayerModel, position, false);
    }
}
