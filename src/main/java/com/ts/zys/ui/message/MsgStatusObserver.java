package com.ts.zys.ui.message;

import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * 聊天室消息发送状态变化：按uuid更新列表中的消息
 */
class MsgStatusObserver implements Observer<ChatRoomMessage> {
    private final ChatRoomActivity activity;

    MsgStatusObserver(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(ChatRoomMessage message) {
        // Matched by uuid, not by identity. Only the first match is updated, and messages not in
        // the list are ignored.
        for (ChatRoomMessage item : activity.messages) {
            if (TextUtils.equals(item.getUuid(), message.getUuid())) {
                // Both send status and attachment status are copied before the redraw.
                item.setStatus(message.getStatus());
                item.setAttachStatus(message.getAttachStatus());
                activity.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
