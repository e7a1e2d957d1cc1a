package com.ts.zys.ui.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 消息0：滚到最新消息并清掉新消息提示
 */
class ChatRoomHandler extends Handler {
    private final ChatRoomActivity activity;

    ChatRoomHandler(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 0 is handled. The scroll, clearing the unread count and hiding the hint happen
        // together.
        if (msg.what == 0) {
            activity.listView.setSelection(activity.listView.getBottom());
            activity.newMessageCount = 0;
            activity.newText.setVisibility(View.GONE);
        }
    }
}
