package com.ts.zys.ui.advisory;

import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;

/**
 * 下拉刷新详情（不显示加载页）；详情没有更多页
 */
class DetailRefreshListener implements PullableViewListener {
    private final FreeAskDetailsActivity activity;

    DetailRefreshListener(FreeAskDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Reloads quietly. The pull-to-refresh view shows the progress itself.
        FreeAskDetailsActivity.reloadDetail(activity);
    }

    /**
     * Left empty because the detail has no further pages to load.
     */
    @Override
    public void onLoadMore() {
    }
}
