package com.ts.zys.ui.mother;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/** 搜索结果上拉加载下一页 */
final class LoadMoreListener implements OnLoadMoreListener {
    private final MotherSearchActivity activity;

    LoadMoreListener(MotherSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pull-up appends the next page of search results.
        MotherSearchActivity.loadMore(activity);
    }
}
