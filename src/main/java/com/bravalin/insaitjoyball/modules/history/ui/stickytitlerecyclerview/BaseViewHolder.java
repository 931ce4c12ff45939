/*
 * Base row holder for the history video list: it keeps the click listener and item type, looks up
 * the title text view for type-1 rows, and forwards whole-row clicks with the adapter position,
 * while subclasses fill their views in bindViewHolder.
 */
package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.insaitjoyball.R;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener{
    //title布局
    protected TextView mTitleTV;

    protected VideoInfoListOnItemClickListener mOnItemClickListener;


    protected int mItemType;

    /**
     * ViewHolder构造函数
     * @param itemView 视图
     * @param itemtype 视图类型
     * @param onItemClickListener 按键监听回调
     */
    public BaseViewHolder(View itemView, int itemtype, VideoInfoListOnItemClickListener onItemClickListener) {
        super(itemView);
        mOnItemClickListener = onItemClickListener;
        // Only type 1 rows look up the title view, so mTitleTV stays null for every other type.
        if (itemtype == 1) {
            mTitleTV = (TextView) itemView.findViewById(R.id.title_textview);
        }
        mItemType = itemtype;
        itemView.setOnClickListener(this);
    }

    /**
     * 绑定数据元素
     * @param entity 每项元素
     */
    public abstract void bindViewHolder(T entity,boolean isShowDeleteButton);


    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while an update is pending, so
            // the listener may receive -1.
            mOnItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }


}
