/*
 * Fills a basketball rhythm row from an ActivityModel. setData resolves the model's train type,
 * fetches the matching SongInfo through RhythmTypeHelper, and shows the type's detail image along
 * with the song's length, a one-to-three note difficulty display and its drum count. After those
 * come the activity name, the time window and the status. getResource names the layout that
 * ActivityRecyclerAdapter inflates for this holder.
 */
package com.bravalin.insait.modules.activity.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insaitbasketball.modules.train.helper.RhythmTypeHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.SongInfo;
import com.bravalin.insaitjoyball.utils.TimeUtil;

public class ActivityRhythmHolder extends RecyclerView.ViewHolder {
    private TextView nameTv;
    private TextView timeTv;
    private TextView stateTv;
    private ImageView stateImgV;
    /**
     * Protected, unlike the four fields above, so subclasses and classes in this package can also
     * reach the music widgets.
     */
    protected ImageView mOptionImgV;
    protected TextView mDurationTv;
    protected ImageView mNoteImgV_1;
    protected ImageView mNoteImgV_2;
    protected ImageView mNoteImgV_3;
    protected TextView mNoteCountTv;


    public ActivityRhythmHolder(@NonNull View itemView) {
        super(itemView);
        nameTv = itemView.findViewById(R.id.item_activity_name);
        timeTv = itemView.findViewById(R.id.item_activity_time);
        stateTv = itemView.findViewById(R.id.item_activity_state);
        stateImgV = itemView.findViewById(R.id.item_activity_state_img);

        mOptionImgV = itemView.findViewById(R.id.img_music_option);
        mDurationTv = itemView.findViewById(R.id.tv_music_duration);
        mNoteImgV_1 = itemView.findViewById(R.id.img_note_1);
        mNoteImgV_2 = itemView.findViewById(R.id.img_note_2);
        mNoteImgV_3 = itemView.findViewById(R.id.img_note_3);
        mNoteCountTv = itemView.findViewById(R.id.tv_music_node_count);
    }

    /**
     * A null model leaves the row as it was.
     */
    public void setData(Context context, ActivityModel model) {
        if (model != null) {
            ETrainType type = model.getTrainType();
            SongInfo songInfo = RhythmTypeHelper.songInfoWithType(type);
            mOptionImgV.setImageResource(type.detailImgRes);

            // continuedTime is passed to TimeUtil.stringToMMss unchanged, so that helper decides
            // how the length is written.
            mDurationTv.setText(TimeUtil.stringToMMss(songInfo.continuedTime));
            // Shows one note for each difficulty level; a difficulty outside 1 to 3 leaves the
            // notes as the previous bind set them.
            switch (songInfo.difficulty) {
                case 1:
                    mNoteImgV_3.setVisibility(View.GONE);
                    mNoteImgV_2.setVisibility(View.GONE);
                    mNoteImgV_1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mNoteImgV_3.setVisibility(View.GONE);
                    mNoteImgV_2.setVisibility(View.VISIBLE);
                    mNoteImgV_1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mNoteImgV_3.setVisibility(View.VISIBLE);
                    mNoteImgV_2.setVisibility(View.VISIBLE);
                    mNoteImgV_1.setVisibility(View.VISIBLE);
                    break;
            }
            // String.format without a Locale writes the count with the default locale's digits.
            mNoteCountTv.setText(String.format("%d", songInfo.drumsNum));
            nameTv.setText(model.name);

            String aryStr = TimeUtil.formatByType(model.beginTime, "yyyy/MM/dd HH:mm");
            String dptStr = TimeUtil.formatByType(model.endTime, "yyyy/MM/dd HH:mm");
            String timeStr = String.format("%s %s - %s", context.getString(R.string.title_activity_time), aryStr, dptStr);
            timeTv.setText(timeStr);

            // Status handling matches the other holders: NOT_START and ENDED get their own text
            // and icon, and anything else shows the starting state.
            int state = R.string.tip_activity_starting;
            int stateImg = R.mipmap.ic_activity_state_ready;
            if (model.status.equals("NOT_START")) {
                state = R.string.tip_activity_not_start;
                stateImg = R.mipmap.ic_activity_state_normal;
            } else if (model.status.equals("ENDED")) {
                state = R.string.tip_activity_end;
                stateImg = R.mipmap.ic_activity_state_end;
            }
            stateTv.setText(state);
            stateImgV.setImageResource(stateImg);
        }
    }

    public static int getResource() {
        return R.layout.item_activity_rhythm;
    }
}
