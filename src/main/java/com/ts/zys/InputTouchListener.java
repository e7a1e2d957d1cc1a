package com.ts.zys;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击输入框时收起表情和"更多"面板，触摸继续交给输入框
 */
class InputTouchListener implements View.OnTouchListener {
    private final BaseChatActivity activity;

    InputTouchListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs once per touch, on ACTION_DOWN only, and also resets the emoji icon.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.faceLayout.setVisibility(View.GONE);
            activity.moreLayout.setVisibility(View.GONE);
            activity.emojiButton.setImageResource(R.drawable.ic_icon_chat_emoji);
        }
        // Returning false lets the EditText still handle the touch, placing the cursor and raising
        // the keyboard.
        return false;
    }
}
