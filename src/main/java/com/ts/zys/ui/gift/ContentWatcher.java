package com.ts.zys.ui.gift;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 感谢内容为空时隐藏清除按钮
 */
class ContentWatcher implements TextWatcher {
    private final ThankDoctorGiftActivity activity;

    ContentWatcher(ThankDoctorGiftActivity activity) {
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
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift as
        // text appears or disappears.
        activity.clearButton.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }
}
