/*
 * Supplies one grid cell per entry of the section_attainments string array. Each cell inflates
 * item_medal, and its MedalViewHolder is given the user's attainment value, the cell's position as
 * its level, and that entry's name.
 */
package com.bravalin.insait.modules.setting.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;

public class MedalRecyclerAdapter extends RecyclerView.Adapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private int mLevel;

    /**
     * Medal names are read once in the constructor; their count sets getItemCount, and position
     * indexes into them.
     */
    private String[] mAttainments;


    public MedalRecyclerAdapter(Context mContext, int mLevel) {
        mAttainments = BaseApp.getInstance().getResources().getStringArray(R.array.section_attainments);

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mLevel = mLevel;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getItemCount() {
        return mAttainments.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = getInflater();
        View view = layoutInflater.inflate(R.layout.item_medal, parent, false);
        MedalViewHolder viewHolder = new  MedalViewHolder(mContext, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast; onCreateViewHolder only ever creates MedalViewHolder, so every holder
        // is bound. mLevel goes in as the attainment and position as the level.
        if (holder instanceof MedalViewHolder) {
            ((MedalViewHolder)holder).setActiveLevel(mLevel, position, mAttainments[position]);
        }
    }
}
