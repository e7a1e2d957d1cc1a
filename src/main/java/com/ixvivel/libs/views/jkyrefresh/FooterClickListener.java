package com.ixvivel.libs.views.jkyrefresh;

import android.view.View;

/**
 * 点击底部加载更多
 */
class FooterClickListener implements View.OnClickListener {
    private final JKYRefreshListView listView;

    FooterClickListener(JKYRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // No busy check here. Every click calls startLoadMore.
        listView.startLoadMore();
    }
}
