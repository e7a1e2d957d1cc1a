package com.ts.zys.ui.mine;

import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;

/**
 * 我的免费提问列表的下拉刷新、上拉加载
 */
final class AdvisoryPullListener implements PullableViewListener {
    private final FreeAdvisoryFragment fragment;

    AdvisoryPullListener(FreeAdvisoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Pull-down always restarts from page one.
        fragment.loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        // Pull-up asks for the page after the last one loaded.
        fragment.loadNextPage();
    }
}
