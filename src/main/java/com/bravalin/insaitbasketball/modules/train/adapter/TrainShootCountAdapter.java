/*
 * Drives a RecyclerView of shot rounds, one row per TrainShootRound, showing a hit or miss ball
 * icon and the round number. The number's colour and a tip marker show each round's state;
 * replaceAll swaps the content by clearing and refilling the same list object the caller passed
 * in, then rebinding every row.
 */
package com.bravalin.insaitbasketball.modules.train.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitbasketball.modules.train.entity.TrainShootRound;

import java.util.List;

public class TrainShootCountAdapter extends RecyclerView.Adapter<TrainShootCountAdapter.ViewHolder> {


    Context                   context;
    List<TrainShootRound> datas;

    public TrainShootCountAdapter(Context context, List<TrainShootRound> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root gets no layout parameters from the
        // RecyclerView.
        ConstraintLayout inflate = (ConstraintLayout) View.inflate(context, R.layout.item_shoot_count, null);
        return new ViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The bounds check skips positions past the list, leaving such a row as it was last bound.
        if (position < datas.size()) {
            TrainShootRound round = datas.get(position);
            holder.ballImgV.setImageResource(round.hit ? R.mipmap.ic_basketball_hit : R.mipmap.ic_basketball_lose);
            holder.numberTv.setText(String.valueOf(round.round));
            // Starts at half-transparent white for rounds not yet shot; current is checked before
            // shot, so a round that is both shows yellow.
            @ColorRes int colorRes = R.color.white_alpha50;
            if (round.current){
                colorRes = R.color.yellow_FFFB00;
            } else if (round.shot) {
                colorRes = R.color.white;
            }
            holder.numberTv.setTextColor(ContextCompat.getColor(context,colorRes));
            // Set on every bind because holders are recycled; only the current round shows the
            // tip.
            holder.tipView.setVisibility(round.current?View.VISIBLE:View.GONE);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ballImgV;
        TextView  numberTv;
        View      tipView;

        public ViewHolder(View itemView) {
            super(itemView);

            ballImgV = (ImageView) itemView.findViewById(R.id.img_item_ball);
            numberTv = (TextView) itemView.findViewById(R.id.tv_item_number);
            tipView = itemView.findViewById(R.id.item_curernt_tip);
        }
    }

    public void replaceAll(List list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }
}
