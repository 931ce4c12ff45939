/*
 * Renders one medal cell: its name, a coloured or grey badge, and a row of three to five star
 * slots showing progress within that medal. setActiveLevel drives all of it from two numbers, the
 * user's attainment total and this cell's level index. getLevelCount gives how many slots a level
 * has, and getCurrentLevel subtracts the slots of every earlier level to find how many of this
 * level's slots are filled. Every image is set again on each bind because holders are reused
 * across positions.
 */
package com.bravalin.insait.modules.setting.medal;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.modules.home.helper.BaseTrainHelper;

public class MedalViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "MedalViewHolder";

    protected Context mContext;

    private ImageView mActiveLevelImgV;
    private ImageView mLevelImgV1;
    private ImageView mLevelImgV2;
    private ImageView mLevelImgV3;
    private ImageView mLevelImgV4;
    private ImageView mLevelImgV5;
    private TextView mLevelNameTv;


    public MedalViewHolder(Context context, View convertView) {
        super(convertView);
        this.mContext = context;
        mActiveLevelImgV = (ImageView)convertView.findViewById(R.id.img_medal_level);
        mLevelNameTv = (TextView) convertView.findViewById(R.id.tv_medal_level);
        mLevelImgV1 = (ImageView)convertView.findViewById(R.id.img_medal_level1);
        mLevelImgV2 = (ImageView)convertView.findViewById(R.id.img_medal_level2);
        mLevelImgV3 = (ImageView)convertView.findViewById(R.id.img_medal_level3);
        mLevelImgV4 = (ImageView)convertView.findViewById(R.id.img_medal_level4);
        mLevelImgV5 = (ImageView)convertView.findViewById(R.id.img_medal_level5);
    }

    public void setActiveLevel(int attainment, int level, String attainmentName) {
        mLevelNameTv.setText(attainmentName);
        // The coloured badge is shown when the helper's level for this attainment reaches this
        // cell's index; otherwise the badge is grey.
        if (BaseTrainHelper.getRealActiveLevel(attainment) >= level) {
            mActiveLevelImgV.setImageResource(BaseTrainHelper.getUserActiveLevel(level));
        } else {
            mActiveLevelImgV.setImageResource(BaseTrainHelper.getUserActiveLevelGray(level));
        }

        // Slots 1 to 3 are always shown and only slots 4 and 5 toggle: levels 0-2 have 3 slots,
        // 3-5 have 4, and 6-8 have 5.
        switch (getLevelCount(level))
        {
            case 5:
                mLevelImgV4.setVisibility(View.VISIBLE);
                mLevelImgV5.setVisibility(View.VISIBLE);
                break;
            case 4:
                mLevelImgV4.setVisibility(View.VISIBLE);
                mLevelImgV5.setVisibility(View.GONE);
                break;
            case 3:
                mLevelImgV4.setVisibility(View.GONE);
                mLevelImgV5.setVisibility(View.GONE);
                break;
        }

        // Every slot is reset to the empty star before filling, since a recycled holder may still
        // show filled stars from another position.
        mLevelImgV1.setImageResource(R.mipmap.ic_medal_rg_n);
        mLevelImgV2.setImageResource(R.mipmap.ic_medal_rg_n);
        mLevelImgV3.setImageResource(R.mipmap.ic_medal_rg_n);
        mLevelImgV4.setImageResource(R.mipmap.ic_medal_rg_n);
        mLevelImgV5.setImageResource(R.mipmap.ic_medal_rg_n);

        // Filled-slot count for this level. Zero or a negative value leaves all slots empty, and a
        // value above the slot count fills them all.
        int current = getCurrentLevel(attainment, level);
        Log.d(TAG, "setActiveLevel: current = "+current);
        if (current >= 1) {
            mLevelImgV1.setImageResource(R.mipmap.ic_medal_rg_s);
        }
        if (current >= 2) {
            mLevelImgV2.setImageResource(R.mipmap.ic_medal_rg_s);
        }
        if (current >= 3) {
            mLevelImgV3.setImageResource(R.mipmap.ic_medal_rg_s);
        }
        if (current >= 4) {
            mLevelImgV4.setImageResource(R.mipmap.ic_medal_rg_s);
        }
        if (current >= 5) {
            mLevelImgV5.setImageResource(R.mipmap.ic_medal_rg_s);
        }
    }

    /**
     * Subtracts the slot counts of levels 0..level-1 from the attainment. E.g. attainment 10 at
     * level 2: 10 - (3 + 3) = 4, so all three of level 2's slots fill. At level 3: 10 - 9 = 1, so
     * one slot fills.
     */
    public int getCurrentLevel(int attainment, int level) {
        int count = 0;
        for (int i = 0; i < level; ++i) {
            count += getLevelCount(i);
        }
        return attainment - count;
    }

    /**
     * Integer division raises the slot count by one every three levels: levels 0-2 give 3, 3-5
     * give 4, and 6-8 give 5.
     */
    public static int getLevelCount(int level) {
        return level/3+3;
    }
}
