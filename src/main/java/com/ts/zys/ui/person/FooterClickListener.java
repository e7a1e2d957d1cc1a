package com.ts.zys.ui.person;

import android.view.View;

/** 收藏列表底部“网络错误，点击重试”：加载下一页 */
class FooterClickListener implements View.OnClickListener {
    private final MyAttentionActivity activity;

    FooterClickListener(MyAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The footer is reset before loadPage, so the retry footer does not stay up while
        // reloading.
        activity.listView.showFooterView(1);
        activity.loadPage();
    }
}
