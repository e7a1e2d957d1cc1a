package com.ts.zys.views;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 输入框有非空白文字时才启用它的按钮（setViewBtn 给出的按钮）
 */
class ViewTextWatcher implements TextWatcher {
    private final ButtonEnableListenerEditText editText;

    ViewTextWatcher(ButtonEnableListenerEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Does nothing until a button has been set.
        if (editText.viewBtn != null) {
            // Trimmed, so input of spaces only keeps the button disabled. Runs after every edit,
            // programmatic ones included.
            editText.viewBtn.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
        }
    }
}
