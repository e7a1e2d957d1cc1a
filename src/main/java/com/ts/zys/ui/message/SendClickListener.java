package com.ts.zys.ui.message;

import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * 发送失败的聊天室消息点击重发，移到列表末尾
 */
class SendClickListener implements View.OnClickListener {
    private final ChatRoomActivity activity;

    SendClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Header views are subtracted to get the message index. Out-of-range positions are
        // ignored.
        int position = activity.listView.getPositionForView(v) - activity.listView.getHeaderViewsCount();
        if (position < 0 || position >= activity.messages.size()) {
            return;
        }
        ChatRoomMessage message = activity.messages.get(position);
        // Only failed messages are resent; clicks on other messages do nothing.
        if (message.getStatus() == MsgStatusEnum.fail) {
            NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
            // The message moves to the end so the resend shows as newest. Its later status updates
            // find it by uuid.
            activity.messages.remove(position);
            activity.messages.add(message);
            activity.adapter.notifyDataSetChanged();
            activity.listView.setSelection(activity.listView.getBottom());
        }
    }
}
