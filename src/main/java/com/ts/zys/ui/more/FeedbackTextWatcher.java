package com.ts.zys.ui.more;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 反馈内容有文字时才显示“清空”
 */
class FeedbackTextWatcher implements TextWatcher {

    private final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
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
        // Text made only of whitespace counts as empty. INVISIBLE keeps the button's space in the
        // layout.
        activity.clearButton.setVisibility(s.toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
