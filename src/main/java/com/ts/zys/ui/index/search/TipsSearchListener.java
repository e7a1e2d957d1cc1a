package com.ts.zys.ui.index.search;

import com.ts.zys.adapter.SearchTipsAdapter;

/**
 * 点一条搜索记录或联想词：手动搜索它
 */
final class TipsSearchListener implements SearchTipsAdapter.OnSearchListener {
    private final SearchActivity activity;

    TipsSearchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(String keyword) {
        activity.keyword = keyword;
        activity.searchEdit.setText(keyword);
        // The cursor moves after the picked text, which is searched untrimmed and flagged as
        // manual.
        activity.searchEdit.setSelection(keyword.length());
        activity.isVoice = "2";//手动搜索
        activity.sendRequest4search();
    }
}
