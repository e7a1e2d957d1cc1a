package com.ts.zys.ui.mother;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** 键盘搜索键：关键词非空时搜索 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    private final MotherSearchActivity activity;

    EditorActionListener(MotherSearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Acts on the search action, or on any call that carries a key event.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
            String kw = activity.searchEditText.getText().toString().trim();
            // An empty or whitespace-only keyword does not search.
            if (!TextUtils.isEmpty(kw)) {
                activity.keyword = kw;
                activity.doSearch();
            }
            // Consumed even when nothing is searched, so the keyboard does not run its default
            // action.
            return true;
        }
        return false;
    }
}
