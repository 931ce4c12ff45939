/*
 * Adapts RankPlayerModel entries for the activity ranking list, giving each row an
 * ActivenessRankItemView. It relies on AbsBaseAdapter to request a row view through getConvertView
 * and to bind data through convert, and it loads the attainments string array and the app's proxy
 * cache server when it is constructed.
 */
package com.bravalin.insaitjoyball.modules.rank;

import android.content.Context;
import android.view.View;

import com.danikula.videocache.HttpProxyCacheServer;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.rank.entity.RankPlayerModel;
import com.bravalin.insaitjoyball.modules.rank.view.ActivenessRankItemView;

import java.util.List;

public class ActivityRankListAdapter extends AbsBaseAdapter<RankPlayerModel, AbsBaseAdapter.ViewHolder> {
    protected String[] attainmentTypes;
    protected HttpProxyCacheServer mProxyCacheServer;

    public ActivityRankListAdapter(Context context, List<RankPlayerModel> items) {
        super(context, items);

        attainmentTypes = context.getResources().getStringArray(R.array.attainments);
        mProxyCacheServer = BaseApp.getProxy();
    }

    @Override
    protected View getConvertView(int position) {
        // A new item view is built each time the base adapter asks for one.
        return new ActivenessRankItemView(getContext());
    }

    @Override
    protected void convert(ViewHolder viewHolder, RankPlayerModel item, int position) {
        // The base binding runs first, and then the row's own view is cast back and given the item
        // and its position.
        super.convert(viewHolder, item, position);
        ActivenessRankItemView convertView = (ActivenessRankItemView) viewHolder.getConvertView();
        convertView.setData(item, position, false);

    }
}
