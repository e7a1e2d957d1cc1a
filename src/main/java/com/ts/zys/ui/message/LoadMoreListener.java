package com.ts.zys.ui.message;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * 提问记录上拉加载下一页
 */
class LoadMoreListener implements OnLoadMoreListener {
    private final AskRecordActivity activity;

    LoadMoreListener(AskRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Nothing here ends the load-more indicator; that is left to loadMore.
        activity.loadMore();
    }
}
