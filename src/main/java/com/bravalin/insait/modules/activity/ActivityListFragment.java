/*
 * Shows the activity list with pull-to-refresh and load-more. The presenter owns mActivities, and
 * both the adapter and the click handler read from it. After every presenter callback the adapter
 * is given the current list and redrawn. Only a refresh re-checks whether the empty placeholder
 * should show. Tapping a row opens the activity's web detail page for the current device type.
 */
package com.bravalin.insait.modules.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseNewFragment;
import com.bravalin.insait.modules.activity.adapter.ActivityRecyclerAdapter;
import com.bravalin.insait.modules.activity.entity.ActivityModel;
import com.bravalin.insait.modules.activity.presenter.ActivityListPresenter;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insait.modules.home.helper.DeviceModuleHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_activity_list)
public class ActivityListFragment extends BaseNewFragment implements OnLoadMoreListener, OnRefreshListener {

    @ViewInject(R.id.recycler_activity)
    protected RecyclerView mRecyclerView;

    @ViewInject(R.id.layout_activity_none)
    protected ConstraintLayout mNullView;

    @ViewInject(R.id.refreshLayout)
    protected SmartRefreshLayout mRefreshLayout;

    protected ActivityRecyclerAdapter mAdapter;
    /**
     * Created in onActivityCreated; its mActivities list is the single source of the rows.
     */
    protected ActivityListPresenter mPresenter;

    public static ActivityListFragment newInstance() {
        return new ActivityListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPresenter = new ActivityListPresenter(getActivity());

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds 10 px above and below each row, so adjacent rows end up 20 px apart.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 10, 0, 10);
            }
        });
        // The device type is read once here, and the adapter hands it back on each click.
        mAdapter = new ActivityRecyclerAdapter(getActivity(), mPresenter.mActivities, DeviceModuleHelper.getCurrentDeviceType());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ActivityRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index, EDeviceType deviceType) {
                // Ignores a click whose index is no longer inside the list, for example after a
                // refresh has shrunk it.
                if (mPresenter.mActivities.size() > index) {
                    ActivityModel activity = mPresenter.mActivities.get(index);
                    DetailWebActivity.redirectTo(getActivity(), activity, deviceType);
                }
            }
        });

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // Sets the placeholder for whatever list the presenter starts with, then loads the first
        // page. It passes no extra callback because no pull gesture is in progress to finish.
        checkActivities();
        refresh(null);
    }

    /**
     * The placeholder is visible only while the list has zero items.
     */
    private void checkActivities() {
        if (mPresenter.mActivities.size() > 0) {
            mNullView.setVisibility(View.GONE);
        } else {
            mNullView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The optional listener runs after the list and placeholder are updated, so a pull gesture
     * ends only once the new data is shown.
     */
    private void refresh(ActivityListPresenter.PresenterLinsenter linsenter) {
        mPresenter.headerRefresh(new ActivityListPresenter.PresenterLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                checkActivities();
                mAdapter.replaceAll(mPresenter.mActivities);
                mAdapter.notifyDataSetChanged();
                if (linsenter != null) {
                    linsenter.completionBlock(success);
                }
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more skips checkActivities, so the placeholder stays as the last refresh left it.
        // finishLoadMore is called whether or not the load succeeded.
        mPresenter.loadMore(new ActivityListPresenter.PresenterLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                mAdapter.replaceAll(mPresenter.mActivities);
                mAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the pull-to-refresh animation on both success and failure.
        refresh(new ActivityListPresenter.PresenterLinsenter() {
            @Override
            public void completionBlock(boolean success) {
                refreshLayout.finishRefresh();
            }
        });
    }
}
