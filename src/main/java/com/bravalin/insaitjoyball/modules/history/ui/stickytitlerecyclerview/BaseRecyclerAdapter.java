package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Base adapter for the video list: inflates the subclass's layout per view type, builds the holder
 * through getHolder and binds each row with the current edit (delete button) state.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    protected List<T> mList;
    protected VideoInfoListOnItemClickListener mOnItemClickListener;
    /**
     * In edit mode every row shows its delete button.
     */
    protected boolean isEdit = false;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    public abstract BaseViewHolder getHolder(View view, int itemtype, VideoInfoListOnItemClickListener onItemClickListener);

    public abstract int getLayoutId(int viewType);

    public void setOnItemClickListener(VideoInfoListOnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        // The listener is read when the holder is made, so it must be set before the list shows.
        return getHolder(view, viewType, mOnItemClickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindViewHolder(mList.get(position), isEdit);
    }
}
