/*
 * Lists the recorded training videos stored in the local database for the current device type, in
 * a two-column grid with full-width title rows. Tapping a video opens the matching result screen.
 * In edit mode a video can be deleted after the user confirms. Loading runs on a background thread
 * and posts to mHandler, which copies the rows into mList; mList is shared by the adapter, the
 * span lookup, the click handlers and the divider decoration. A deletion removes the database rows
 * and the video file, then reloads the list.
 */
package com.bravalin.insaitjoyball.modules.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.insait.common.dialog.MessageAlert;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.bravalin.insaitbasketball.httpclient.BHttpTypeUtil;
import com.bravalin.insaitbasketball.modules.history.BHistoryEntity;
import com.bravalin.insaitbasketball.modules.history.BTrainResultActivity;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview.GridDividerItemDecoration;
import com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview.VideoInfoEntity;
import com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview.VideoInfoListOnItemClickListener;
import com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview.VideoListRecyclerViewAdapter;
import com.bravalin.insaitjoyball.modules.train.TrainResultActivity;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.TrainVideoModel;
import com.bravalin.insaitjoyball.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_videoinfo_list)
public class VideoInfoListFragment extends BaseNewFragment {

    @ViewInject(R.id.layout_videolist_contain)
    protected LinearLayout mContainView;

    @ViewInject(R.id.layout_videolist_empty)
    protected View mEmptyLayout;

    @ViewInject(R.id.recycler_videoinfo_list)
    protected RecyclerView mRecyclerView;

    @ViewInject(R.id.btn_record_edit)
    private Button mEditBtn;

    protected VideoListRecyclerViewAdapter mVideoListRecyclerViewAdapter;

    protected VideoInfoDbHelper mVideoInfoDbHelper;

    /**
     * The single list shared by the adapter, the span lookup, the click handlers and the divider.
     * It is refilled in place and not reassigned after onActivityCreated.
     */
    private List<VideoInfoEntity> mList;

    private GridLayoutManager mLayoutManager;

    protected GridDividerItemDecoration mGridDividerItemDecoration;

    /**
     * Mirrors the adapter's edit mode and decides which way the edit button toggles.
     */
    private boolean isEdit = false;

    public static VideoInfoListFragment newInstance(){
        VideoInfoListFragment fragment = new VideoInfoListFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mVideoInfoDbHelper = new VideoInfoDbHelper(getContext());
        // Must exist before initData, because the adapter and the span lookup keep this instance.
        mList = new ArrayList<>();
        initData();
        // The null check allows a layout without the edit button.
        if (mEditBtn != null) {
            mEditBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's mode changes first, then setEdit flips the flag and restyles
                    // the button. From false, tapping enters edit mode and the button changes to
                    // show "complete".
                    if (!isEdit) {
                        onVideoListStartEdit();
                    } else {
                        onVideoListEndEdit();
                    }
                    setEdit(!isEdit);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, which is also where the first load happens, after initData has
        // prepared the grid.
        loadData();
    }

    private void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (isEdit) {
            mEditBtn.setText(R.string.button_complete);
            mEditBtn.setTextColor(ContextCompat.getColor(mEditBtn.getContext(), R.color.white));
            mEditBtn.setBackgroundResource(R.drawable.sl_btn_3764e1);
        } else {
            mEditBtn.setText(R.string.button_edit);
            mEditBtn.setTextColor(ContextCompat.getColor(mEditBtn.getContext(), R.color.white_alpha50));
            mEditBtn.setBackgroundResource(R.drawable.sl_btn_stroke_2a2c49);
        }
    }

    public void onVideoListStartEdit() {
        if (mVideoListRecyclerViewAdapter != null) {
            mVideoListRecyclerViewAdapter.setEdit(true);
        }
    }

    public void onVideoListEndEdit() {
        if (mVideoListRecyclerViewAdapter != null) {
            mVideoListRecyclerViewAdapter.setEdit(false);
        }
    }

    protected void initData() {

        mVideoListRecyclerViewAdapter = new VideoListRecyclerViewAdapter(getActivity(), mList);
        // The grid has two spans: title rows take both spans and videos take one. A list of title,
        // v1, v2, v3 lays out as a full-width title, then v1 and v2 side by side, then v3 on its
        // own.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                VideoInfoEntity mBean = mList.get(position);
                return mBean.isTitle() ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mVideoListRecyclerViewAdapter);
        mVideoListRecyclerViewAdapter.setOnItemClickListener(new VideoInfoListOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mList directly, since the adapter was built on the same
                // list. Taps on title rows do nothing.
                VideoInfoEntity videoInfoEntity = mList.get(position);
                if (videoInfoEntity.isTitle()) {
                } else {
                    // Basketball videos open the basketball result screen. The type is mapped
                    // through BHttpTypeUtil and the mode is the string form of the train time
                    // type. Other device types open TrainResultActivity with a video-only
                    // HistoryEntity whose uuid is the train id.
                    if (videoInfoEntity.geteTrainType().deviceType == EDeviceType.BASKETBALL) {
                        BHistoryEntity videoHistoryEntity = new BHistoryEntity();
                        videoHistoryEntity.type = BHttpTypeUtil.typeWithETrainType(videoInfoEntity.geteTrainType());
                        videoHistoryEntity.mode = videoInfoEntity.getTrainTimeType().toString();
                        videoHistoryEntity.videoId = videoInfoEntity.videoId;
                        videoHistoryEntity.trainingId = videoInfoEntity.trainId;
                        BTrainResultActivity.redirectTo(getActivity(), videoHistoryEntity);
                    } else {
                        HistoryEntity historyEntity = new HistoryEntity(videoInfoEntity.geteTrainType(), videoInfoEntity.getTrainTimeType());
                        historyEntity.isOnlyVideo = true;
                        historyEntity.uuid = videoInfoEntity.trainId;
                        historyEntity.setVideoIds(videoInfoEntity.videoId);
                        TrainResultActivity.redirectTo(getActivity(), historyEntity);
                    }
                }
            }

            @Override
            public void onDeleteClick(View view, final int position) {
                // The entity is read at tap time, so confirming deletes that entity even if the
                // list is reloaded before the user confirms.
                final VideoInfoEntity deleteEntity = mList.get(position);
                MessageAlert messageAlert = new MessageAlert(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVideo(deleteEntity);
                    }
                });
                messageAlert.setTitle(R.string.delete_video_title);
                messageAlert.setMessage(R.string.delete_video_tip);
                messageAlert.show();
            }
        });
    }

    private void deleteVideo(final VideoInfoEntity videoInfoEntity) {
        // Database and file work run off the UI thread. The loadData call at the end starts its
        // own thread and posts back to mHandler, so calling it from this worker thread is fine.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (videoInfoEntity != null) {
                    TrainVideoModel model = mVideoInfoDbHelper.queryModelById(videoInfoEntity.videoId);
                    if (null != model) {
                        // Database rows are removed only when a model is found, but the file is
                        // deleted on its own check, so a video with no database entry still loses
                        // its file. The result of delete() is not checked.
                        mVideoInfoDbHelper.deleteAllByModel(model);
                    }
                    File videoFile = new File(FileUtils.getVideoPath(videoInfoEntity.videoId));
                    if (videoFile.exists()) {
                        videoFile.delete();
                    }
                    loadData();
                }
            }
        }).start();
    }

    protected void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filters by the device type that is current at load time.
                final List<VideoInfoEntity> list = mVideoInfoDbHelper.queryAllList(DeviceModuleHelper.getCurrentDeviceType());
                // Views and the shared list are touched only inside this posted runnable, never on
                // the loading thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared and refilled as one block while holding its monitor.
                        synchronized (mList) {
                            mList.clear();
                            mList.addAll(list);
                        }
                        if (mList.size() == 0) {
                            mContainView.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyLayout.setVisibility(View.GONE);
                            mContainView.setVisibility(View.VISIBLE);
                            // The decoration is added only once, and later loads just pass it the
                            // list, so repeated loads do not stack decorations.
                            if (mGridDividerItemDecoration == null) {
                                mGridDividerItemDecoration = new GridDividerItemDecoration(getActivity(), mList);
                                mRecyclerView.addItemDecoration(mGridDividerItemDecoration);
                            } else {
                                mGridDividerItemDecoration.setList(mList);
                            }
                            // The adapter is refreshed only when there are items; an empty result
                            // just hides the container.
                            mVideoListRecyclerViewAdapter.replaceAll(mList);
                        }
                    }
                });
            }
        }).start();
    }
}
