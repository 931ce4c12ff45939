/*
 * Shows the introduction video for one ETrainType passed in the launching intent. onCreate finds
 * the first locally saved TrainVideo whose type string matches the enum's toString and closes the
 * screen when no match or no video exists. Otherwise it plays that entry's first video through the
 * proxy and loads its thumbnail. The player gets the first chance to handle the back key, and
 * onPause releases every player. The scroll listener and autoPlayVideo share the firstVisible and
 * visibleCount fields to start the first fully visible list player.
 */
package com.bravalin.insaitjoyball.modules.train;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.common.BaseInfoHelper;
import com.bravalin.insaitjoyball.modules.common.TrainVideo;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.ui.VideoPlayView;
import com.bravalin.insaitjoyball.modules.train.ui.adapter.VideoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_list)
public class ListVideoActivity extends BaseActivity {
    /**
     * The extra carries a Serializable ETrainType; redirectTo is the way to set it.
     */
    protected static final String EXTRA_TRAIN_TYPE = "EXTRA_TRAIN_TYPE";
    @ViewInject(R.id.video_list)
    protected ListView listView;

    @ViewInject(R.id.videoPlayView_video)
    protected VideoPlayView mJZVideoPlayerStandard;

    private JZVideoPlayerStandard currPlayer;
    private VideoAdapter adapter;
    private ArrayList<TrainVideo.VideoModel> datas;
    /**
     * These two fields are written by onScroll and read by autoPlayVideo to bound its walk over
     * the list's children.
     */
    private int firstVisible;   //item第一个位置
    private int visibleCount; // 可视的item个数
    private AbsListView.OnScrollListener onScrollListener;
    @ViewInject(R.id.tv_title)
    protected TextView mTitleTv;

    protected List<TrainVideo> mTrainVideoList;

    public static void redirectTo(Context context, ETrainType eTrainType) {
        Intent intent = new Intent(context, ListVideoActivity.class);
        intent.putExtra(EXTRA_TRAIN_TYPE, eTrainType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a train type nothing can be looked up, so the activity finishes and returns
        // before any view work.
        ETrainType eTrainType = (ETrainType) getIntent().getSerializableExtra(EXTRA_TRAIN_TYPE);
        if (eTrainType == null) {
            finish();
            return;
        }

        BaseInfoHelper.getIntroduceVideoList();
        mTrainVideoList = BaseInfoHelper.getLocalSaveTrainVideos();
        TrainVideo trainVideo = null;
        if (mTrainVideoList != null && mTrainVideoList.size() > 0) {
            for (TrainVideo item : mTrainVideoList) {
                // The first match wins; later entries with the same type are ignored.
                if (item.type.equals(eTrainType.toString())) {
                    trainVideo = item;
                    break;
                }
            }
        }

        if (null == trainVideo || trainVideo.videos.isEmpty()) {
            finish();
            return;
        }
        String title = getResources().getString(eTrainType.labelRes);
        mTitleTv.setText(title);
        // Only the first video of the type is played; an empty videos list closes the screen above. The
        // url goes through the proxy, while the thumbnail is loaded directly.
        TrainVideo.VideoModel videoModel = trainVideo.videos.get(0);
        String proxyUrl = BaseApp.getProxy().getProxyUrl(videoModel.url);
        mJZVideoPlayerStandard.setUp(proxyUrl, 0);
        Glide.with(getApplicationContext()).load(videoModel.thumb).into(mJZVideoPlayerStandard.thumbImageView);
        // The battery indicators are hidden on this player.
        mJZVideoPlayerStandard.batteryLevel.setVisibility(View.GONE);
        mJZVideoPlayerStandard.batteryTimeLayout.setVisibility(View.GONE);

        mJZVideoPlayerStandard.backButton.setImageResource(R.mipmap.ic_close_white);
        mJZVideoPlayerStandard.autoQuitFullscreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Event(value = {R.id.back}, type = View.OnClickListener.class)
    private void onClickClose1Btn(View view) {
        finish();
    }

    private void initListener() {
        onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {//当不滚动时
                    autoPlayVideo(absListView);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // visibleCount is refreshed only when the first visible position changes, so a
                // change in count alone at the same top item is not recorded.
                if (firstVisible == firstVisibleItem) {
                    return;
                }
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
            }
        };
        listView.setOnScrollListener(onScrollListener);
    }

    /**
     * Walks children 0 to visibleCount - 1 and acts on the first player that is fully on screen.
     * For a 200px-tall player, getLocalVisibleRect giving top 0 and bottom 200 counts as fully
     * shown, while a top clipped to 20 does not. If no child qualifies, the loop ends and all
     * players are released.
     */
    private void autoPlayVideo(AbsListView view) {
        for (int i = 0; i < visibleCount; i++) {
            if (view != null && view.getChildAt(i) != null) {
                if (view.getChildAt(i).findViewById(R.id.videoplayer) != null) {
                    currPlayer = (JZVideoPlayerStandard) view.getChildAt(i).findViewById(R.id.videoplayer);
                    Rect rect = new Rect();
                    //获取view的可见区域放到rect中
                    currPlayer.getLocalVisibleRect(rect);
                    int videoheight = currPlayer.getHeight();
                    //view完全显示时才处理
                    if (rect.top == 0 && rect.bottom == videoheight) {
                        //没有播放或出错时，直接播放
                        if (currPlayer.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL || currPlayer.currentState == JZVideoPlayer.CURRENT_STATE_ERROR) {
                            // Playback starts only from the normal or error state, by clicking the
                            // player's own start button. A player that is already playing is left
                            // alone, and the method still returns.
                            currPlayer.startButton.performClick();
                        }
                        return;
                    }
                }
            }
        }
        JZVideoPlayer.releaseAllVideos();  //划过去或者划太下面看不见，也或者高度没有完全显示，都停止播放
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress reports that it handled the key, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops playback whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
