package com.ts.zys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 有文字时以"发送"代替"更多"按钮；智能小医会话始终显示"发送"
 */
class InputTextWatcher implements TextWatcher {
    private final BaseChatActivity activity;

    InputTextWatcher(BaseChatActivity activity) {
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
        // Sessions whose type starts with ext_zhineng keep their buttons as they are. A null type
        // is treated as ordinary.
        if (activity.sessionType != null && activity.sessionType.startsWith("ext_zhineng")) {
            return;
        }
        // Exactly one of send and more is visible at a time.
        boolean hasText = s.length() > 0;
        activity.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        activity.moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }
}
