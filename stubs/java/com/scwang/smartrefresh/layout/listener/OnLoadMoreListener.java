// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served by the
// registry): called when the content is pulled up past the trigger distance at its end.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
