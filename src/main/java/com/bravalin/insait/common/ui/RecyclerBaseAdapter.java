package com.bravalin.insait.common.ui;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter with an inflater for its item layouts, fed with a list of Parcelable
 * models.
 */
public abstract class RecyclerBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater mInflater;

    public RecyclerBaseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Shows the given models instead of the current ones.
     */
    public abstract void notifyDataSetChanged(List<Parcelable> dataList);
}
