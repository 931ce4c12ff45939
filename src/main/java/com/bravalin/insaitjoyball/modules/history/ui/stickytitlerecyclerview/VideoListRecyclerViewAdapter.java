/*
 * Binds VideoInfoEntity rows into the history list through the hooks of BaseRecyclerAdapter, with
 * one item layout and view type 0 for every row. ClassViewHolder fills title rows with their name.
 * It fills video rows with a Fresco thumbnail from the video file, a duration from
 * getVideoDuration, the train type label and a creation time formatted by locale. Row clicks and
 * delete-button clicks both go to the same VideoInfoListOnItemClickListener with the adapter
 * position.
 */
package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.io.File;
import java.util.List;

public class VideoListRecyclerViewAdapter extends BaseRecyclerAdapter<VideoInfoEntity> {
    /**
     * One retriever is reused for every duration lookup and pointed at each file in turn.
     */
    protected MediaMetadataRetriever mmr = new MediaMetadataRetriever();

    public VideoListRecyclerViewAdapter(Context context, List<VideoInfoEntity> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder getHolder(View view, int itemtype, VideoInfoListOnItemClickListener onItemClickListener) {
        return new VideoListRecyclerViewAdapter.ClassViewHolder(view, itemtype, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, and getLayoutId ignores its argument and returns one
        // layout.
        return 0;
    }



    @Override
    public int getLayoutId(int viewType) {
        return R.layout.view_list_videoinfo_item;
    }

    public void replaceAll(List<VideoInfoEntity> elements) {
        // Swaps the reference and redraws everything; the decorations keep their own list and need
        // setList with the same list to stay aligned.
        mList = elements;
        notifyDataSetChanged();
    }

    private class ClassViewHolder extends BaseViewHolder<VideoInfoEntity> {
        protected SimpleDraweeView mVideoThumbnailImgV;
        protected TextView mTypeTv;
        protected TextView mDurationTv;

        protected TextView mTimeTv;
        protected ImageButton mDeleteBtn;

        protected View mItemView;
        protected String mVideoDir;

        public ClassViewHolder(View itemView, int itemtype, VideoInfoListOnItemClickListener onItemClickListener) {
            super(itemView, itemtype, onItemClickListener);
            mItemView = itemView;

            mVideoThumbnailImgV = itemView.findViewById(R.id.img_list_videoinfo_thumbnail);

            mDurationTv = itemView.findViewById(R.id.tv_videoinfo_duration);
            mDeleteBtn  = itemView.findViewById(R.id.btn_videoinfo_delete);
            mTypeTv = itemView.findViewById(R.id.tv_videoinfo_type);
            mTimeTv = itemView.findViewById(R.id.tv_videoinfo_time);
            // Directory prefix for video files; video ids are appended to it with no separator
            // added.
            mVideoDir = FileUtils.getDirByType(3);


            if (mDeleteBtn != null) {
                mDeleteBtn.  setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onDeleteClick(itemView,getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public void bindViewHolder(VideoInfoEntity entity,boolean isShowDeleteButton) {

            if (entity.isTitle()) {
                // BaseViewHolder sets mTitleTV only for item type 1.
                mTitleTV.setText(entity.getName());
            } else {
                // The path is the directory and video id joined as they are, and the thumbnail is
                // requested from that local file.
                String videoPath = mVideoDir + entity.videoId;
                ImageRequest request = ImageRequest.fromFile(new File(videoPath));
                mVideoThumbnailImgV.setImageRequest(request);
                mDurationTv.setText(getVideoDuration(videoPath));
                // INVISIBLE keeps the button's space, so a row keeps the same layout whether or
                // not delete mode is on.
                mDeleteBtn.setVisibility(isShowDeleteButton?View.VISIBLE:View.INVISIBLE);
                ETrainType eTrainType = entity.geteTrainType();
                ETrainTimeType eTrainTimeType = entity.getTrainTimeType();
                String typeInfo = String.format("%s %s",itemView.getResources().getString(eTrainType.labelRes),eTrainTimeType.typeStringWithSecond());
                mTypeTv.setText(typeInfo);

                // Chinese locales get a month and day pattern with Chinese characters, and other
                // locales get month and day joined by a dash.
                if(DeviceUtil.isChineseLocale()) {
                    mTimeTv.setText(TimeUtil.formatByType(entity.createTime,"MM月dd日 HH:mm"));
                }
                else {
                    mTimeTv.setText(TimeUtil.formatByType(entity.createTime,"MM-dd HH:mm"));
                }
            }
        }
    }

    /**
     * 获取视频时长
     *
     * @param filePath 视频路径
     * @return 时长
     */
    public String getVideoDuration(String filePath) {
        String duration = "";
        // Duration metadata is a millisecond string, e.g. "65000" parses to 65000 before
        // formatting. Any failure, such as an unreadable file or absent metadata that makes
        // parseLong throw, leaves the result as an empty string.
        try {
            mmr.setDataSource(filePath);
            duration = TimeUtil.stringToMMss(Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));

        } catch (Exception ignored) {
        }
        return duration;
    }
}
