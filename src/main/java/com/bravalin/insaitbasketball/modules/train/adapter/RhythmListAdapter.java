/*
 * Fills a list of rhythm training entries, one row per ETrainType. Each row looks up that type's
 * SongInfo through RhythmTypeHelper, then shows a padded index, the type's image, the song length
 * formatted by TimeUtil, and one to three note icons for the song's difficulty.
 */
package com.bravalin.insaitbasketball.modules.train.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.AbsBaseAdapter;
import com.bravalin.insaitbasketball.modules.train.helper.RhythmTypeHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.SongInfo;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.List;

public class RhythmListAdapter extends AbsBaseAdapter<ETrainType, AbsBaseAdapter.ViewHolder> {


    public RhythmListAdapter(Context context, List<ETrainType> objects) {
        super(context, objects);
    }

    @Override protected View getConvertView(int position) {
        // Inflated without a parent, so the row's root gets no layout parameters from the list;
        // the cast to LinearLayout only checks the root type.
        return (LinearLayout) View.inflate(getContext(), R.layout.item_train_list_music, null);
    }

    @Override protected void convert(ViewHolder holder, ETrainType type, int position) {
        super.convert(holder, type, position);
        // songInfo is read for both the duration and the difficulty below with no null check, so
        // the helper must return a SongInfo for every type placed in this list.
        SongInfo songInfo = RhythmTypeHelper.songInfoWithType(type);

        TextView tvNumber = (TextView) holder.getView(R.id.tv_music_number);
        ImageView img = (ImageView) holder.getView(R.id.img_music_option);
        TextView time = (TextView) holder.getView(R.id.tv_music_duration);
        ImageView img1 = (ImageView) holder.getView(R.id.img_note_1);
        ImageView img2 = (ImageView) holder.getView(R.id.img_note_2);
        ImageView img3 = (ImageView) holder.getView(R.id.img_note_3);

        // The index is a literal 0 followed by the 1-based position: position 0 shows "01" and
        // position 9 shows "010".
        tvNumber.setText(String.format("0%d", position + 1));
        img.setImageResource(type.imgRes);
        time.setText(TimeUtil.stringToMMss(songInfo.continuedTime));
        // Difficulty 3 shows notes 3, 2 and 1, difficulty 2 shows notes 2 and 1 and hides note 3,
        // and difficulty 1 shows note 1 and hides notes 2 and 3. Any other value changes none of them.
        switch (songInfo.difficulty) {
            case 3:
                img3.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                break;
            case 2:
                img3.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                break;
            case 1:
                img3.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img1.setVisibility(View.VISIBLE);
                break;
        }
    }
}
