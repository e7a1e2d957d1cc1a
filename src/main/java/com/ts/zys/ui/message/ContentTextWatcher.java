package com.ts.zys.ui.message;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 描述输入：显示还差几个字到20字
 */
class ContentTextWatcher implements TextWatcher {
    private final AskOfflineActivity activity;

    ContentTextWatcher(AskOfflineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Leading and trailing spaces don't count. For example, 15 characters leave 5, which shows
        // "还需输入5字". At 20 or more the hint is cleared.
        int left = 20 - s.toString().trim().length();
        activity.leftInputNumberView.setText(left > 0 ? "还需输入" + left + "字" : "");
    }
}
