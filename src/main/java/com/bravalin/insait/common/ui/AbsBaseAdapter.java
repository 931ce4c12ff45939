package com.bravalin.insait.common.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items. Subclasses build the row view in getConvertView and fill
 * it in convert; the row's child views are looked up once per row through its ViewHolder.
 */
public abstract class AbsBaseAdapter<T, VH extends AbsBaseAdapter.ViewHolder> extends BaseAdapter {

    private final Context mContext;
    private List<T> mDatas;

    /**
     * The items are copied, so a null list gives an empty adapter and later changes to the
     * caller's list do not show until replaceAll.
     */
    public AbsBaseAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
    }

    public Context getContext() {
        return mContext;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * The adapter's own list; sorting it in place reorders the rows on the next redraw.
     */
    public List<T> getDataList() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean contains(T item) {
        return mDatas.contains(item);
    }

    public void add(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows a copy of the given items instead of the current ones; null empties the list.
     */
    public void replaceAll(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            convertView = getConvertView(position);
            holder = (VH) new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    /**
     * Builds a new row view; it is reused for other positions afterwards.
     */
    protected abstract View getConvertView(int position);

    /**
     * Fills the row of the given position.
     */
    protected void convert(VH holder, T item, int position) {
    }

    /**
     * Keeps a row view and the child views already looked up in it.
     */
    public static class ViewHolder {
        private final View mConvertView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View convertView) {
            mConvertView = convertView;
        }

        public View getConvertView() {
            return mConvertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mConvertView.findViewById(id);
                mViews.put(id, view);
            }
            return (V) view;
        }
    }
}
