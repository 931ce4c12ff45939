/*
 * Binds each TrainVideo.VideoModel into an item holding a JZVideoPlayerStandard. The video URL
 * goes through the app's proxy before it is handed to the player. The thumbnail is loaded with
 * Glide into the player's own thumbnail image.
 */
package com.bravalin.insaitjoyball.modules.train.ui.adapter;

import android.content.Context;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.TrainVideo;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class VideoAdapter extends CommonAdapter<TrainVideo.VideoModel> {
    private Context mContext;

    public VideoAdapter(Context context, List<TrainVideo.VideoModel> videoList, int itemLayoutId) {
        super(context, itemLayoutId, videoList);
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder viewHolder, TrainVideo.VideoModel item, int position) {
        // The player receives the proxy's URL instead of the raw item URL.
        String proxyUrl = BaseApp.getProxy().getProxyUrl(item.url);
        JZVideoPlayerStandard videoplayer = (JZVideoPlayerStandard) viewHolder.getView(R.id.videoplayer);
        videoplayer.setUp(proxyUrl, 0);
        // Using the application context keeps the Glide load from being tied to the hosting
        // activity's lifecycle.
        Glide.with(mContext.getApplicationContext()).load(item.thumb).into(videoplayer.thumbImageView);
    }
}
