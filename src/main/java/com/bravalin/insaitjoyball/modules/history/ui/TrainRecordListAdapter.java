/*
 * Binds each HistoryEntity to one list row. The row shows text fields for name, duration type,
 * value, unit and creation time, plus three star icons with an activity text and a video marker.
 * The base adapter gets rows from getConvertView and calls convert per position, which hands off
 * to displayItem. Each bind sets every star image and the marker visibility in all branches, so a
 * reused row keeps nothing from the previous item.
 */
package com.bravalin.insaitjoyball.modules.history.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.train.ui.fragment.result.TrainResultFragment;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;
import com.bravalin.sdk.ble.model.ScanBleDevice;

import java.io.File;
import java.util.List;

public class TrainRecordListAdapter extends AbsBaseAdapter<HistoryEntity, AbsBaseAdapter.ViewHolder> {


    private TrainRecordListAdapterListener mTrainRecordListAdapterListener;

    /**
     * Drawable ids for unfilled and filled stars, shared by every row.
     */
    private int starEmptyResId = R.mipmap.ic_star_blank;
    private int starFullResId = R.mipmap.ic_star;

    public TrainRecordListAdapter(Context context, List<HistoryEntity> items) {
        super(context, items);
    }


    @Override
    protected View getConvertView(int viewType) {
        // Inflates with no parent, so the inflater does not apply layout params from the item's
        // root element.
        return View.inflate(getContext(), R.layout.item_trian_record_list, null);
    }


    @Override
    protected void convert(ViewHolder holder, HistoryEntity item, int position) {
        // Lets the base class bind first, then fills this row's views.
        super.convert(holder, item, position);

        displayItem(holder, item);

    }

    public void displayItem(ViewHolder holder, final HistoryEntity item) {
        TextView tvTrainRecordName = ((TextView) holder.getView(R.id.tv_train_record_name));
        AlternateBoldTextView tvTrainRecordTime = ((AlternateBoldTextView) holder.getView(R.id.tv_train_record_time));
        AlternateBoldTextView tvTrainRecordValue = ((AlternateBoldTextView) holder.getView(R.id.tv_train_record_value));
        TextView tvTrainTimeValue = ((TextView) holder.getView(R.id.tv_time_value));
        TextView tvTrainValueUnit = ((TextView) holder.getView(R.id.tv_train_value_unit));
        ImageView imgtrainVideoTag = ((ImageView) holder.getView(R.id.tv_train_record_video));//视频标记
        tvTrainRecordName.setText(item.trainName);
        // The duration text includes seconds, and mETrainTimeType must be non-null.
        tvTrainRecordTime.setText(String.format("%s", item.mETrainTimeType.typeStringWithSecond()));
        tvTrainRecordValue.setText(String.valueOf(item.trainValue));
        tvTrainValueUnit.setText(item.unitName);
        // createTime is shown only as hour and minute.
        tvTrainTimeValue.setText(TimeUtil.timeToHHmm(item.createTime));

        displayStarViews(holder, item);
        displayVideoTag(imgtrainVideoTag, item);

    }

    public void displayStarViews(ViewHolder holder, HistoryEntity item) {
        ImageView ivstar1 = (ImageView) holder.getView(R.id.img_record_star1);
        ImageView ivstar2 = (ImageView) holder.getView(R.id.img_record_star2);
        ImageView ivstar3 = (ImageView) holder.getView(R.id.img_record_star3);
        AlternateBoldTextView tvTrainRecordActive = (AlternateBoldTextView) holder.getView(R.id.tv_train_record_active);
        // A star count of 3, 2 or 1 fills that many icons from the left. Any other value,
        // including 0, negatives or values above 3, shows all three empty. For example, starNumber
        // 2 gives full, full, empty.
        switch (item.starNumber) {
            case 3:
                ivstar1.setImageResource(starFullResId);
                ivstar2.setImageResource(starFullResId);
                ivstar3.setImageResource(starFullResId);
                break;
            case 2:
                ivstar1.setImageResource(starFullResId);
                ivstar2.setImageResource(starFullResId);
                ivstar3.setImageResource(starEmptyResId);
                break;
            case 1:
                ivstar1.setImageResource(starFullResId);
                ivstar2.setImageResource(starEmptyResId);
                ivstar3.setImageResource(starEmptyResId);
                break;
            default:
                ivstar1.setImageResource(starEmptyResId);
                ivstar2.setImageResource(starEmptyResId);
                ivstar3.setImageResource(starEmptyResId);
                break;
        }
        // Passes the raw starNumber, not the clamped icon count, together with the difficulty of
        // mETrainType, which must be non-null.
        tvTrainRecordActive.setText(TrainResultFragment.getActiveValue(item.starNumber, item.mETrainType.difficulty));
    }

    /**
     * 检查本地文件是否存在视频
     */
    protected void displayVideoTag(ImageView tvTrainRecordVideo, HistoryEntity item) {


        // videoIds is a comma-separated list. A null or empty value skips the search and hides the
        // marker. The marker shows if any id maps to an existing file at FileUtils.getVideoPath,
        // and the loop stops at the first hit. For "a,b" where only b's file exists, the loop
        // checks a, then b, then sets the flag.
        boolean isHasVideo = false;
        if (!TextUtils.isEmpty(item.videoIds)) {
            String videoIds[] = item.videoIds.split(",");

            for (String videoId : videoIds) {
                File file = new File(FileUtils.getVideoPath(videoId));
                if (file.exists()) {
                    isHasVideo = true;
                    break;
                }
            }

        }
        // GONE rather than INVISIBLE, so an absent marker takes no space in the row.
        if (isHasVideo) {
            tvTrainRecordVideo.setVisibility(View.VISIBLE);
        } else {
            tvTrainRecordVideo.setVisibility(View.GONE);
        }
    }


    public void setTrainRecordListAdapterListener(TrainRecordListAdapterListener listener) {
        this.mTrainRecordListAdapterListener = listener;
    }

    public interface TrainRecordListAdapterListener {
        void onClickListItem(ScanBleDevice item);
    }
}
