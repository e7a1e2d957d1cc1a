package com.ts.zys.ui.mother;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/** 用户输入时请求联想词；输入清空时回到搜索历史 */
final class SearchTextWatcher implements TextWatcher {
    private final MotherSearchActivity activity;

    SearchTextWatcher(MotherSearchActivity activity) {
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
        // Set while the field is changed from code, so that change does not request suggestions.
        if (activity.suppressTextWatch) return;
        String kw = s.toString().trim();
        if (TextUtils.isEmpty(kw)) {
            // Clearing the text shows history only when it has entries. Suggestions are not
            // cleared here.
            if (activity.historyList.size() > 0) activity.historyLayout.setVisibility(View.VISIBLE);
        } else {
            MotherSearchActivity.loadSearchTips(activity, kw);
        }
    }
}
