package com.ts.zys;

import android.view.View;

/**
 * 输入框获得焦点时收起"更多"面板
 */
class InputFocusListener implements View.OnFocusChangeListener {
    private final BaseChatActivity activity;

    InputFocusListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on gaining focus. The emoji panel is left unchanged.
        if (hasFocus) {
            activity.moreLayout.setVisibility(View.GONE);
        }
    }
}
