package com.ts.zys.view;

import android.view.View;

/**
 * WaderListView 底部加载视图的点击：交给调用方设置的监听器（网络错误时点击重试）
 */
class LoadingFooterClickListener implements View.OnClickListener {

    private final WaderListView listView;

    LoadingFooterClickListener(WaderListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // Both listeners may be set. The plain click listener runs first, then loadMore with the
        // current footer type.
        if (listView.footerClicklistener != null) {
            listView.footerClicklistener.onClick(v);
        }
        if (listView.onFooterClickListener != null) {
            listView.onFooterClickListener.loadMore(listView, listView.getFooterType());
        }
    }
}
