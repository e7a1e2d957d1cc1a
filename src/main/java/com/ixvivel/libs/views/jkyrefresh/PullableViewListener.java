package com.ixvivel.libs.views.jkyrefresh;

/**
 * 下拉刷新、上拉加载更多监听
 */
public interface PullableViewListener {
    void onRefresh();

    void onLoadMore();
}
