package com.ts.zys;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 聊天输入面板的延时打开：消息1打开表情面板，消息0打开"更多"面板
 */
class ChatPanelHandler extends Handler {
    private final BaseChatActivity activity;

    ChatPanelHandler(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1 also switches the emoji button to a keyboard icon. Any other value is ignored.
        if (msg.what == 1) {
            activity.faceLayout.setVisibility(View.VISIBLE);
            activity.emojiButton.setImageResource(R.drawable.ic_icon_chat_keyboard);
        } else if (msg.what == 0) {
            activity.moreLayout.setVisibility(View.VISIBLE);
        }
    }
}
