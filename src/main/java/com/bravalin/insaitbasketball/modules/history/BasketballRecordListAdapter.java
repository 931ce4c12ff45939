/*
 * Binds each BHistoryEntity to an item_record_basketball row. A row shows a type label, the start
 * time, a video marker, and a result whose icon, value and unit depend on the record's source.
 * displayItem fills the row, and displayVideoTag shows the marker only when at least one of the
 * comma-separated ids in videoId has a file on disk.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitbasketball.httpclient.BHttpTypeUtil;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.FileUtils;
import com.bravalin.insaitjoyball.utils.TimeUtil;
import com.bravalin.insaitjoyball.view.fonts.AlternateBoldTextView;

import java.io.File;
import java.util.List;

public class BasketballRecordListAdapter extends AbsBaseAdapter<BHistoryEntity, AbsBaseAdapter.ViewHolder> {
    private Context context;

    public BasketballRecordListAdapter(Context context, List<BHistoryEntity> data) {
        super(context, data);
        this.context = context;
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.item_record_basketball, null);
    }

    @Override
    protected void convert(ViewHolder viewHolder, BHistoryEntity item, int position) {
        super.convert(viewHolder, item, position);
        displayItem(viewHolder, item);
    }


    public void displayItem(ViewHolder viewHolder, BHistoryEntity entity) {
        final TextView typeNameTextView = (TextView) viewHolder.getView(R.id.tv_train_record_name);
        final TextView startTimeTextView = (TextView) viewHolder.getView(R.id.tv_time_value);
        final ImageView videoFlagImageView = (ImageView) viewHolder.getView(R.id.tv_train_record_video);

        final AlternateBoldTextView trainRecordTime = (AlternateBoldTextView) viewHolder.getView(R.id.tv_train_record_time);
        final TextView trainRecordUnit = (TextView) viewHolder.getView(R.id.tv_train_record_unit);
        final ImageView recordImageView = (ImageView) viewHolder.getView(R.id.img_record_icon);
        final TextView recordTextView = (TextView) viewHolder.getView(R.id.tv_train_record_value);

        // The type string is mapped to an ETrainType, and that type's label resource gives the
        // row's name.
        ETrainType eTrainType =  BHttpTypeUtil.trainTypeWithString(entity.type);
        typeNameTextView.setText(context.getResources().getString( eTrainType.labelRes));
        startTimeTextView.setText(TimeUtil.timeToHHmm(entity.startTime));

        displayVideoTag(videoFlagImageView, entity);


        // A layout without the record icon skips the whole result section. The time view is hidden
        // first, and only the "skill" case shows it again, so a reused row does not keep an old
        // time.
        if (null != recordImageView) {
            trainRecordTime.setVisibility(View.GONE);
            // A switch on a String throws if source is null. A source outside the four cases
            // leaves the icon, value and unit as the reused view last had them.
            switch (entity.source) {
                case "skill":
                    recordImageView.setImageResource(R.mipmap.icon_skilling);
                    recordTextView.setText(String.valueOf(entity.count));
                    trainRecordUnit.setVisibility(View.VISIBLE);
                    trainRecordUnit.setText(getString(R.string.unit_times));
                    trainRecordTime.setVisibility(View.VISIBLE);
                    // mode must not be null. An empty mode clears the time text.
                    if (!entity.mode.isEmpty()) {
                        ETrainTimeType timeType = ETrainTimeType.getTrainTimeTypeByName(entity.mode);
                        trainRecordTime.setText(String.format("%s", timeType.typeStringWithSecond()));
                    } else {
                        trainRecordTime.setText("");
                    }
                    break;
                case "shooting":
                    recordImageView.setImageResource(R.mipmap.icon_shoot);
                    // The hit rate is shown with a literal "%" as its unit.
                    recordTextView.setText(String.valueOf(entity.hitRate));
                    trainRecordUnit.setVisibility(View.VISIBLE);
                    trainRecordUnit.setText("%");
                    break;
                case "rhythm":
                    recordImageView.setImageResource(R.mipmap.icon_rhythm);
                    // Rhythm and star records both show the score with the unit hidden.
                    recordTextView.setText(String.valueOf(entity.score));
                    trainRecordUnit.setVisibility(View.GONE);
                    break;
                case "star":
                    recordImageView.setImageResource(R.mipmap.icon_challenge);
                    recordTextView.setText(String.valueOf(entity.score));
                    trainRecordUnit.setVisibility(View.GONE);
                    break;
            }
        }
    }

    protected void displayVideoTag(ImageView videoFlagImageView, BHistoryEntity entity) {
        boolean videExist = false;
        if (!TextUtils.isEmpty(entity.videoId)) {
            // Example: for videoId "a,b", the path from FileUtils.getVideoPath("a") is checked
            // first, then the one for "b". The loop stops at the first file that exists.
            String videoPaths[] = entity.videoId.split(",");
            for (String videoId : videoPaths) {
                File videoFile = new File(FileUtils.getVideoPath(videoId));
                if (videoFile.exists()) {
                    videExist = true;
                    break;
                }
            }
        }
        // Both branches set visibility, because rows are reused and would otherwise keep the
        // previous row's marker.
        if (videExist) {
            videoFlagImageView.setVisibility(View.VISIBLE);
        } else {
            videoFlagImageView.setVisibility(View.GONE);
        }
    }
}
