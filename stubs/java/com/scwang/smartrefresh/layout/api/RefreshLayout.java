// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by the
// registry): what a refresh/load-more listener uses to end the pull state.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
