package com.ts.zys.ui.search;

import android.view.View;

/** 疾病搜索列表底部（加载出错时）点击：再取下一页 */
class SearchDiseaseFooterListener implements View.OnClickListener {

    private final SearchDiseaseActivity activity;

    SearchDiseaseFooterListener(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listView.showFooterView(1);
        // The footer switches to state 1 before loadPage starts the request.
        SearchDiseaseActivity.loadPage(activity, 1, false);
    }
}
