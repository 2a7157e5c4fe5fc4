// Stands in for SmartRefreshLayout 1.1.x com.scwang.smartrefresh.layout.api.RefreshLayout: what the app calls on a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends loading and refuses further load-more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Starts a refresh as if the user had pulled; false when one is already running. */
    boolean autoRefresh();
}
