/*
 * Supplies the rank list rows: each row is a new BasketballRankItemView, and convert fills it from
 * one BRankModel after the base class's own binding. Rows are bound with currentUser false, so
 * ranks 1 to 3 get medal images.
 */
package com.bravalin.insaitbasketball.modules.rank;

import android.content.Context;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoyball.BaseApp;

import java.util.List;

public class BasketballRankAdapter extends AbsBaseAdapter<BRankModel, AbsBaseAdapter.ViewHolder> {

    protected HttpProxyCacheServer mProxyCacheServer;

    public BasketballRankAdapter(Context context, List<BRankModel> list) {
        super(context, list);
        this.mProxyCacheServer = BaseApp.getProxy();
    }

    @Override
    protected View getConvertView(int i) {
        return new BasketballRankItemView(getContext());
    }

    @Override
    protected void convert(ViewHolder viewHolder, BRankModel entity, int position) {
        super.convert(viewHolder, entity, position);
        BasketballRankItemView itemView = (BasketballRankItemView) viewHolder.getConvertView();
        itemView.setData(entity, false);
    }
}
