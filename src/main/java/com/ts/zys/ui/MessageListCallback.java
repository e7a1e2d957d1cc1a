package com.ts.zys.ui;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 极速问诊：群里最后一条消息是结束消息（或没有消息）时重新提问，否则回到进行中的群聊
 */
final class MessageListCallback implements RequestCallback<List<IMMessage>> {
    private final APPWebActivity activity;
    private final String groupId;

    MessageListCallback(APPWebActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    @Override
    public void onSuccess(List<IMMessage> messages) {
        // With no history there is no open consultation, so a new question is started.
        if (messages == null || messages.isEmpty()) {
            Navigator.toFastAsk(activity, activity.application.userInfo.groupId);
            return;
        }
        // Only the last element of the list decides, as the newest message.
        IMMessage last = messages.get(messages.size() - 1);
        // Attachment messages are judged by their JSON and plain messages by their text.
        String content = last.getAttachment() != null ? last.getAttachment().toJson(false) : last.getContent();
        if (APPWebActivity.isEndMessage(content)) {
            Navigator.toFastAsk(activity, activity.application.userInfo.groupId);
        } else {
            activity.openTeamChat(groupId);
        }
    }

    @Override
    public void onFailed(int code) {
        // Any failure falls back to starting a new question.
        Navigator.toFastAsk(activity, activity.application.userInfo.groupId);
    }

    @Override
    public void onException(Throwable exception) {
        Navigator.toFastAsk(activity, activity.application.userInfo.groupId);
    }
}
