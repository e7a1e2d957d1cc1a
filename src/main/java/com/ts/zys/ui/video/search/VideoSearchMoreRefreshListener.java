package com.ts.zys.ui.video.search;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 更多结果页上拉加载下一页（下拉刷新已关闭）
 */
class VideoSearchMoreRefreshListener implements OnRefreshLoadMoreListener {

    private final VideoSearchMoreResultActivity activity;

    VideoSearchMoreRefreshListener(VideoSearchMoreResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Page advanced before loading; the keyword is read again from the box each time.
        activity.page++;
        activity.loadMore(activity.searchEditText.getText().toString().trim());
    }
}
