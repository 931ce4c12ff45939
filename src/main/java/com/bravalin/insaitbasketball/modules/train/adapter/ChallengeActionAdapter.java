/*
 * Drives a RecyclerView that lists StarAction items as numbered rows, each showing the action's
 * instruction text and image plus an "X<count>" badge when the action repeats. The adapter keeps
 * the list it was given by reference, so replaceAll and the caller share one list object;
 * replaceAll empties and refills it, then asks for a full rebind.
 */
package com.bravalin.insaitbasketball.modules.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.modules.train.entity.StarAction;

import java.util.List;

public class ChallengeActionAdapter extends RecyclerView.Adapter<ChallengeActionAdapter.ViewHolder> {
    Context    context;
    List<StarAction> datas;

    public ChallengeActionAdapter(Context context, List<StarAction> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout
        // parameters while leaving the attach to RecyclerView itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_challenge_action_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < datas.size()) {
            StarAction action = datas.get(position);
            // Numbers are 1-based: the row at position 0 shows "1".
            holder.numberTv.setText(String.format("%d", position+1));
            holder.nameTv.setText(context.getResources().getString(action.instruction));
            holder.actionImgV.setImageResource(action.imageRes);
            // Both branches set visibility because holders are recycled; a count of 1 or less
            // hides the badge, and INVISIBLE keeps its space so rows line up.
            if (action.count > 1) {
                holder.countTv.setVisibility(View.VISIBLE);
                holder.countTv.setText(String.format("X%d", action.count));
            } else {
                holder.countTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView  numberTv;
        TextView  nameTv;
        ImageView actionImgV;
        TextView  countTv;

        public ViewHolder(View itemView) {
            super(itemView);

            numberTv = (TextView) itemView.findViewById(R.id.tv_action_number);
            nameTv = (TextView) itemView.findViewById(R.id.tv_action_name);
            actionImgV = (ImageView) itemView.findViewById(R.id.img_challenge_action);
            countTv = (TextView) itemView.findViewById(R.id.tv_action_count);
        }
    }

    public void replaceAll(List list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }
}
