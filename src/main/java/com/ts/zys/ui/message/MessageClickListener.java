package com.ts.zys.ui.message;

import android.view.View;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * 语音消息的"转文字"：把该语音交给语音转文字接口
 */
class MessageClickListener implements View.OnClickListener {
    private final ChatRoomActivity activity;

    MessageClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // List positions include header views, so the headers are subtracted to index messages.
        int position = activity.listView.getPositionForView(v) - activity.listView.getHeaderViewsCount();
        // A view not found in the list, or a header, gives a position out of range and is ignored.
        if (position < 0 || position >= activity.messages.size()) {
            return;
        }
        ChatRoomMessage message = activity.messages.get(position);
        // Only audio messages with a file attachment have a path to transcribe.
        if (message.getMsgType() == MsgTypeEnum.audio && message.getAttachment() instanceof FileAttachment) {
            activity.requestAudioToText(((FileAttachment) message.getAttachment()).getPath());
        }
    }
}
