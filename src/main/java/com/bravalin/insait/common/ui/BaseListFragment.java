package com.bravalin.insait.common.ui;

import android.view.View;
import android.widget.ListView;

import com.bravalin.insait.httpclient.ErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseFragment whose layout holds a ListView with the id android.R.id.list. The optional header
 * and footer are added to it, then the adapter made by makeAdapterInstance is set.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseListFragment extends BaseFragment {

    protected ListView mListView;

    protected AbsBaseAdapter mAdapter;

    /**
     * Assigns mAdapter.
     */
    protected abstract void makeAdapterInstance();

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mListView = mCacheView.findViewById(android.R.id.list);
        View headerView = getListHeaderView();
        if (headerView != null) {
            mListView.addHeaderView(headerView);
        }
        addFootView();
        makeAdapterInstance();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Adds the view from getListFooterView, if any, below the list.
     */
    protected void addFootView() {
        View footView = getListFooterView();
        if (footView != null) {
            mListView.addFooterView(footView);
        }
    }

    protected View getListHeaderView() {
        return null;
    }

    protected View getListFooterView() {
        return null;
    }

    /**
     * Loads the list again; subclasses start their query here.
     */
    protected void reload() {
    }

    /**
     * Shows loaded items: a refresh replaces the rows, otherwise they are appended. Null data
     * leaves the list as it is.
     */
    public void onLoadFinished(boolean isRefresh, ErrorCode code, List data) {
        if (mAdapter == null || data == null) {
            return;
        }
        if (isRefresh) {
            mAdapter.replaceAll(data);
        } else {
            List all = new ArrayList(mAdapter.getDataList());
            all.addAll(data);
            mAdapter.replaceAll(all);
        }
    }
}
