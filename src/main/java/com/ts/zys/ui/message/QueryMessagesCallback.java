package com.ts.zys.ui.message;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 测试会话的历史消息：去掉不显示的类型后放到列表前面
 */
class QueryMessagesCallback extends RequestCallbackWrapper<List<IMMessage>> {
    private final ChatMessageActivity activity;

    QueryMessagesCallback(ChatMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, List<IMMessage> result, Throwable exception) {
        // A null result leaves the list unchanged. The code is not checked.
        if (result == null) {
            return;
        }
        // Older messages go in front, and setData hands the whole list to the adapter.
        activity.messages.addAll(0, ChatMessageActivity.filterMessages(activity, result, false));
        activity.adapter.setData(activity.messages);
    }
}
