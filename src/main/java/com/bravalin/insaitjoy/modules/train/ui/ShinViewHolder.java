package com.bravalin.insaitjoy.modules.train.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base holder for the shin guard attribute cards; keeps the context for resource lookups.
 */
public class ShinViewHolder extends RecyclerView.ViewHolder {
    protected Context mContext;

    public ShinViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }
}
