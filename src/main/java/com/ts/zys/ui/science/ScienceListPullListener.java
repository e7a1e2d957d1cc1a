package com.ts.zys.ui.science;

import com.ixvivel.libs.views.jkyrefresh.PullableViewListener;

/**
 * 下拉刷新第一页，上拉加载下一页
 */
final class ScienceListPullListener implements PullableViewListener {

    private final ScienceListFragment fragment;

    ScienceListPullListener(ScienceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Pulling down reloads from the first page; pulling up asks the fragment for the next
        // page.
        fragment.loadList();
    }

    @Override
    public void onLoadMore() {
        fragment.loadMore();
    }
}
