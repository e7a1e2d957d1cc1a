package com.ts.zys.ui.index.search;

import com.ixvivel.libs.views.pullableview.PullToRefreshLayout;

/**
 * 结果页上拉加载下一页（下拉刷新已关闭）
 */
final class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
    private final SearchActivity activity;

    RefreshListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshLayout layout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout layout) {
        SearchActivity.loadMore(activity);
    }
}
