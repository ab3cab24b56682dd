// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh:SmartRefreshLayout): the RefreshLayout
// interface, with only the members this app uses.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends a refresh started by a pull down or autoRefresh(). */
    RefreshLayout finishRefresh();

    /** Ends a load started at the end of the list or by autoLoadMore(). */
    RefreshLayout finishLoadMore();

    /** Ends the load and marks that there is no more data (no further onLoadMore calls). */
    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);

    /** Starts a refresh as a pull down would; false when one cannot start now. */
    boolean autoRefresh();

    /** Starts a load as reaching the end of the list would; false when one cannot start now. */
    boolean autoLoadMore();
}
