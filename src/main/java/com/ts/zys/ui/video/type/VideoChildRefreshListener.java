package com.ts.zys.ui.video.type;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 子分类列表的下拉刷新和上拉加载
 */
class VideoChildRefreshListener implements OnRefreshLoadMoreListener {

    private final VideoChildTypeActivity activity;

    VideoChildRefreshListener(VideoChildTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.page = 1;
        activity.loadFirstPage();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.page++;
        activity.loadNextPage();
    }
}
