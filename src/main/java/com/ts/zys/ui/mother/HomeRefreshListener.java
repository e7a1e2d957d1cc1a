package com.ts.zys.ui.mother;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 育儿首页下拉刷新第一页，上拉加载下一页宝妈帖子
 */
class HomeRefreshListener implements OnRefreshLoadMoreListener {
    private final MotherHomeActivity activity;

    HomeRefreshListener(MotherHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-down reloads from the first page.
        activity.loadData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Pull-up appends the next page of posts.
        MotherHomeActivity.loadMore(activity);
    }
}
