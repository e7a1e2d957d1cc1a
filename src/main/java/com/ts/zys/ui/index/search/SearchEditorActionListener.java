package com.ts.zys.ui.index.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘的搜索键：把输入框的文字当作手动搜索
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed; other IME actions return false so their default
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimmed, so input of only spaces searches with an empty keyword.
            activity.keyword = v.getText().toString().trim();
            activity.isVoice = "2";//手动搜索
            activity.sendRequest4search();
            return true;
        }
        return false;
    }
}
