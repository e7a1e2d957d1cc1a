// Stand-in for SmartRefreshLayout's RefreshLayout (not served), with the 1.1 names the callers use
// and the two 1.0 names (finishLoadmore, setLoadmoreFinished) one screen uses.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setNoMoreData(boolean noMoreData);

    /** 1.0 name of finishLoadMore. */
    RefreshLayout finishLoadmore();

    /** 1.0 name of setNoMoreData. */
    RefreshLayout setLoadmoreFinished(boolean finished);
}
