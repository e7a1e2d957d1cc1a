package com.ts.zys.ui.search.disease;

import android.view.View;

/**
 * 问题列表底部“网络错误，点击重试”：加载下一页
 */
class ProblemFooterClickListener implements View.OnClickListener {

    private final ProblemActivity activity;

    ProblemFooterClickListener(ProblemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Move the footer off the retry hint first, then request the next page again.
        activity.listView.showFooterView(1);
        activity.loadPage(1, false);
    }
}
