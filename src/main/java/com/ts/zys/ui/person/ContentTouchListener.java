package com.ts.zys.ui.person;

import android.view.MotionEvent;
import android.view.View;

/** 点输入框时收起表情面板 */
class ContentTouchListener implements View.OnTouchListener {
    private final MessageDetailActivity activity;

    ContentTouchListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.hideEmojiPanel();
        }
        // Returns false so the input box still gets the touch and can take focus.
        return false;
    }
}
