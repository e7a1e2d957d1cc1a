package com.ts.zys.ui.search.disease;

import android.view.View;

/**
 * 相关文章列表底部“网络错误，点击重试”：加载下一页
 */
class FooterClickListener implements View.OnClickListener {

    private final ArticleActiivty activity;

    FooterClickListener(ArticleActiivty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Move the footer off the retry hint first, then request the next page again.
        activity.articleList.showFooterView(1);
        activity.loadArticles(1, false);
    }
}
