package com.ts.zys.ui.message;

import android.text.TextUtils;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;

/**
 * 聊天室附件上传/下载进度：列表中有该消息时重绘
 */
class AttachmentProgressObserver implements Observer<AttachmentProgress> {
    private final ChatRoomActivity activity;

    AttachmentProgressObserver(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(AttachmentProgress progress) {
        // Linear scan by uuid. One match redraws the whole list once; progress for messages not in
        // the list does nothing.
        for (ChatRoomMessage item : activity.messages) {
            if (TextUtils.equals(item.getUuid(), progress.getUuid())) {
                activity.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
