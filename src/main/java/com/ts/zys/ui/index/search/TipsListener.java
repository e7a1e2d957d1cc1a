package com.ts.zys.ui.index.search;

import com.ts.zys.views.TipsEditText;

/**
 * 搜索页持有的提示监听
 */
final class TipsListener implements TipsEditText.OnTipsListener {
    private final SearchActivity activity;

    TipsListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTips(String text) {
        // Each tips event from the edit text sends a suggestion request for that text.
        activity.sendRequest4tips(text);
    }
}
