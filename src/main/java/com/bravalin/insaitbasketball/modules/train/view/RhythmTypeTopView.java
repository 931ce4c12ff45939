/*
 * Fills a vertical header with one song's details, found through the helper from the entity's
 * train type. It shows a two-digit song number, the type's detail image, the duration formatted by
 * TimeUtil, one to three difficulty notes and the drum count. The constructor stores the entity
 * and device type before calling initData, which reads mTrainTypeEntity, so that assignment must
 * come first.
 */
package com.bravalin.insaitbasketball.modules.train.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitbasketball.modules.train.helper.RhythmTypeHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.SongInfo;
import com.bravalin.insaitjoyball.modules.train.entity.TrainTypeEntity;
import com.bravalin.insaitjoyball.utils.TimeUtil;

//用于展示type详情顶部视图
public class RhythmTypeTopView extends LinearLayout {
    private final static String TAG = "RhythmTypeTopView";
    // 歌曲ID
    protected TextView mNumberTv;
    protected ImageView mOptionImgV;
    // 节奏时间
    protected TextView mDurationTv;
    // 难度音符图标
    protected ImageView mNoteImgV_1;
    protected ImageView mNoteImgV_2;
    protected ImageView mNoteImgV_3;
    // 音符个数
    protected TextView mNoteCountTv;

    // 设备类型
    private EDeviceType mDeviceType;

    public RhythmTypeTopView(Context context, TrainTypeEntity entity) {
        super(context);
        mTrainTypeEntity = entity;
        mDeviceType = entity.getTrainType().deviceType;
        initData();
    }

    protected TrainTypeEntity mTrainTypeEntity;

    protected void initData() {
        this.setOrientation(VERTICAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // Attaching to this view adds the inflated children directly, so the views below are
        // looked up on the returned root.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_train_introduce_rhythm, this, true);

        mNumberTv = view.findViewById(R.id.tv_music_number);
        mOptionImgV = view.findViewById(R.id.img_music_option);
        mDurationTv = view.findViewById(R.id.tv_music_duration);
        mNoteImgV_1 = view.findViewById(R.id.img_note_1);
        mNoteImgV_2 = view.findViewById(R.id.img_note_2);
        mNoteImgV_3 = view.findViewById(R.id.img_note_3);
        mNoteCountTv = view.findViewById(R.id.tv_music_node_count);

        ETrainType eTrainType = mTrainTypeEntity.getTrainType();
        //数字，图标，时长
        SongInfo songInfo = RhythmTypeHelper.songInfoWithType(eTrainType);
        // Pads to two digits, so identifier 7 shows as "07".
        mNumberTv.setText(String.format("%02d", songInfo.identifier));
        mOptionImgV.setImageResource(eTrainType.detailImgRes);
        mDurationTv.setText(TimeUtil.stringToMMss(songInfo.continuedTime));

        //节奏点难度
        switch (songInfo.difficulty){
            case 3:
                mNoteImgV_3.setVisibility(VISIBLE);
            case 2:
                mNoteImgV_2.setVisibility(VISIBLE);
            case 1:
                mNoteImgV_1.setVisibility(VISIBLE);
        }

        mNoteCountTv.setText(String.format("%d",songInfo.drumsNum));
    }
}
