package com.ts.zys.ui.message;

import android.view.View;

/**
 * 聊天室消息长按：消费掉，不弹出菜单
 */
class MessageLongClickListener implements View.OnLongClickListener {
    private final ChatRoomActivity activity;

    MessageLongClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no other long-click handling runs.
        return true;
    }
}
