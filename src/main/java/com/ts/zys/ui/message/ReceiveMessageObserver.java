package com.ts.zys.ui.message;

import android.view.View;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到聊天室消息：只取本聊天室的，通知类消息按类型更新聊天室状态后移除；在底部时滚到最新，
 * 否则累计到新消息数
 */
class ReceiveMessageObserver implements Observer<List<ChatRoomMessage>> {
    private final ChatRoomActivity activity;

    ReceiveMessageObserver(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(List<ChatRoomMessage> incoming) {
        // The "account" extra is the room id. Messages from other rooms are dropped, and
        // getSessionId must be non-null.
        String roomId = activity.getIntent().getStringExtra("account");
        List<ChatRoomMessage> roomMessages = new ArrayList<ChatRoomMessage>();
        for (ChatRoomMessage message : incoming) {
            if (message.getSessionId().equals(roomId)) {
                roomMessages.add(message);
            }
        }
        // true marks these as incoming; history passes false.
        activity.filterNotificationMessages(roomMessages, true);
        activity.messages.addAll(roomMessages);
        activity.adapter.notifyDataSetChanged();
        // At the bottom, the list follows new messages. Otherwise only the messages left after
        // filtering are counted, and the new-message hint is shown.
        if (activity.atBottom) {
            activity.listView.setSelection(activity.listView.getBottom());
        } else if (!roomMessages.isEmpty()) {
            activity.newMessageCount += roomMessages.size();
            activity.newText.setVisibility(View.VISIBLE);
        }
    }
}
