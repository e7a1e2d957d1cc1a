package com.ts.zys.ui.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 有输入时显示清除键，空时显示语音键 */
class SearchTextWatcher implements TextWatcher {

    private final SearchDiseaseActivity activity;

    SearchTextWatcher(SearchDiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Exactly one of the two buttons is visible. GONE also frees the hidden button's space.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only length matters here. A single space counts as input and shows the clear button.
        boolean empty = s.length() == 0;
        activity.clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        activity.speechButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
