package com.ts.zys.ui.search;

import android.view.KeyEvent;
import android.widget.TextView;

/** 输入法的搜索键：同点“搜索” */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final SearchDiseaseActivity activity;

    SearchEditorActionListener(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action is treated as search. Returning true stops the default action.
        activity.searchTextView.performClick();
        return true;
    }
}
